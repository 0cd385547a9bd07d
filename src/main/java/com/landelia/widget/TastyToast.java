/*
 * Shows a plain system toast whose text is the title, a newline, then the message, and returns it
 * already shown; the type argument is not used, and any length other than LENGTH_LONG gives a
 * short toast.
 */
package com.landelia.widget;

import android.content.Context;
import android.widget.Toast;

/** 带标题的提示，makeText 即显示 */
public class TastyToast {

    public static final int LENGTH_LONG = 1;

    public static Toast makeText(Context context, String msg, String title, int length, int type) {
        Toast toast = Toast.makeText(context, title + "\n" + msg,
                length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
