/*
 * Builds one styled text: each non-empty tag is wrapped in brackets and colored with a fixed
 * color, and then the title is appended uncolored. Null tags or a null title add nothing.
 */
package com.landelia.apps;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.List;

public class ViewUtils {

    /** 标签着色后接标题: "[精华][置顶]标题" */
    public static SpannableStringBuilder formatTagString(List<String> tags, String title) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (String tag : tags) {
                if (TextUtils.isEmpty(tag)) continue;
                int start = builder.length();
                builder.append("[").append(tag).append("]");
                builder.setSpan(new ForegroundColorSpan(0xff33b5e5), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder.append(title == null ? "" : title);
    }
}
