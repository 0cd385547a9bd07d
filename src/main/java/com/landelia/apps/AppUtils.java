/*
 * Static helpers with no shared state: logging, Base64 decoding and blank-string checks, size and
 * download-count formatting, keyword highlighting, color blending, status bar height, soft
 * keyboard control, device and app version strings, and a Wi-Fi check.
 */
package com.landelia.apps;

import android.animation.ArgbEvaluator;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.DecimalFormat;

public class AppUtils {

    public static void logE(String tag, String msg) {
        // Concatenating with an empty string turns a null msg into the text "null" instead of
        // passing null to Log.e.
        Log.e(tag, "" + msg);
    }

    public static String decodeBase64(String str) {
        if (str == null) return null;
        // The decoded bytes become a String in the platform default charset. Malformed Base64
        // input makes Base64.decode throw IllegalArgumentException.
        return new String(Base64.decode(str, Base64.DEFAULT));
    }

    public static boolean emptyStr(String s) {
        return s == null || s.trim().length() == 0;
    }

    /** 字节数 → "700 B" / "1.50 KB" / "2.00 MB" / "1.00 GB" */
    public static String formatStr2Size(double bytes) {
        // Values under 1024 are printed as whole bytes, with negatives clamped to 0.
        if (bytes < 1024) return (long) Math.max(bytes, 0) + " B";
        String[] units = {" KB", " MB", " GB"};
        // i starts at -1, so the first division selects KB. The loop stops at GB, so 5 TB prints
        // as 5120.00 GB. Example: 1536 is divided once to 1.5 and prints as 1.50 KB.
        int i = -1;
        while (bytes >= 1024 && i < units.length - 1) {
            bytes /= 1024;
            i++;
        }
        return new DecimalFormat("0.00").format(bytes) + units[i];
    }

    /** "12345" → "1.2万次下载" */
    public static String formatStr2Downloads(String count) {
        long n;
        try {
            // A null, blank or non-numeric count throws inside the try and is read as 0, which
            // gives 0次下载.
            n = Long.parseLong(count.trim());
        } catch (Exception e) {
            n = 0;
        }
        if (n < 10000) return n + "次下载";
        // Example: 12345 / 10000.0 = 1.2345, formatted with one decimal as 1.2万. Counts of
        // 100000000 and above use the 亿 unit, so 123456789 becomes 1.2亿.
        if (n < 100000000) return new DecimalFormat("0.0").format(n / 10000.0) + "万次下载";
        return new DecimalFormat("0.0").format(n / 100000000.0) + "亿次下载";
    }

    /** key 在 text 中第一次出现的位置着色 */
    public static CharSequence stringUtilColor(int color, String text, String key) {
        SpannableString s = new SpannableString(text == null ? "" : text);
        // A blank key skips the search. Only the first match is colored, and the match is
        // case-sensitive.
        int i = emptyStr(key) ? -1 : s.toString().indexOf(key);
        if (i >= 0)
            s.setSpan(new ForegroundColorSpan(color), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static int evaluate(float fraction, int startColor, int endColor) {
        // The fraction is clamped to 0..1 before blending, so out-of-range values return exactly
        // startColor or endColor.
        return (Integer) new ArgbEvaluator().evaluate(Math.max(0f, Math.min(1f, fraction)), startColor, endColor);
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework dimen by name. Returns 0 when the resource is not found.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) return;
        View view = activity.getCurrentFocus();
        // Falls back to the decor view when nothing in the window has focus.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftInput(Activity activity) {
        if (activity == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's window token, so the keyboard closes whichever view in the window
        // holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static String getPhone_model() {
        return Build.MODEL;
    }

    public static String getAppVersion(Context context) {
        try {
            String v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return v == null ? "" : v;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSDKVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when the active network is Wi-Fi and connected. A missing ConnectivityManager
        // or no active network gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI && info.isConnected();
    }
}
