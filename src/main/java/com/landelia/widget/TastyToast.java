package com.landelia.widget;

import android.content.Context;
import android.widget.Toast;

/** 带标题的提示，makeText 即显示 */
public class TastyToast {

    public static final int LENGTH_SHORT = 0;
    public static final int LENGTH_LONG = 1;

    public static final int SUCCESS = 1;
    public static final int WARNING = 2;
    public static final int ERROR = 3;
    public static final int INFO = 4;
    public static final int DEFAULT = 5;

    public static Toast makeText(Context context, String msg, String title, int length, int type) {
        Toast toast = Toast.makeText(context, title + "\n" + msg,
                length == LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }
}
