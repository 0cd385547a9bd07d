/*
 * TextView subclass with only the two standard constructors and no behaviour of its own.
 */
package com.landelia.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
