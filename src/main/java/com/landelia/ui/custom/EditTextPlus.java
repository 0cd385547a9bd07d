/*
 * EditText with a helper that caps how many characters can be entered.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPlus extends EditText {

    public EditTextPlus(Context context) {
        super(context);
    }

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 最多输入 max 个字符 */
    public void setMaxChar(int max) {
        // This replaces every existing input filter with one length filter, so any earlier filters
        // are lost.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }
}
