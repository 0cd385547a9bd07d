/*
 * Maps emoji asset files to bracketed text codes and draws those codes as inline images. On first
 * use the singleton scans assets/emoji and sorts the names so the picker order is stable. It fills
 * both the ordered face list and a code-to-file map. getExpressionString then finds each bracketed
 * code in the text and places an ImageSpan over those the map knows.
 */
package com.landelia.forum.input;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.landelia.apps.DisplayUtils;
import com.landelia.imgloader.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：assets/emoji 下的文件 name.png 对应文本中的 "[name]"。
 */
public class FaceUtils {

    public static class FaceMap {
        private final String key, value;

        FaceMap(String key, String value) {
            this.key = key;
            this.value = value;
        }

        /** 文本中的代码，如 "[smile]" */
        public String getKey() {
            return key;
        }

        /** assets/emoji 下的文件名 */
        public String getValue() {
            return value;
        }
    }

    /**
     * Matches a bracket pair with at least one non-bracket character inside, so "[]" never matches
     * and "[a][b]" gives two matches.
     */
    private static final Pattern CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    private static FaceUtils instance;
    private final List<FaceMap> faces = new ArrayList<>();
    private final Map<String, String> files = new HashMap<>();

    private FaceUtils(Context context) {
        String[] names = null;
        try {
            names = context.getAssets().list("emoji");
        } catch (Exception ignored) {
        }
        // A failed or empty listing leaves both collections empty, so no code ever becomes an
        // image.
        if (names == null) return;
        Arrays.sort(names);
        for (String name : names) {
            int dot = name.lastIndexOf('.');
            // Drops only the last extension: "smile.png" becomes "[smile]", "a.b.png" becomes
            // "[a.b]", and a name with no dot, or only a leading dot, keeps the whole name.
            String key = "[" + (dot > 0 ? name.substring(0, dot) : name) + "]";
            faces.add(new FaceMap(key, name));
            files.put(key, name);
        }
    }

    public static synchronized FaceUtils getInstance(Context context) {
        if (instance == null) instance = new FaceUtils(context.getApplicationContext());
        return instance;
    }

    public List<FaceMap> getFaceList() {
        return faces;
    }

    /** 把表情代码换成图片（大小 sizeDp），保留原有的 span */
    public SpannableStringBuilder getExpressionString(Context context, CharSequence text, int sizeDp) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        Matcher m = CODE.matcher(builder);
        // Converted from dp to pixels once and used for every image in the text.
        int size = DisplayUtils.dip2px(context, sizeDp);
        while (m.find()) {
            String file = files.get(m.group());
            BitmapDrawable d = file == null ? null : ImageLoader.create(context).loadAssets("emoji/" + file);
            // Unknown codes and assets that fail to load stay as plain text.
            if (d == null) continue;
            d.setBounds(0, 0, size, size);
            // The span covers the whole code, so the underlying text still holds the codes and
            // sends them unchanged.
            builder.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
