/*
 * Turns the int codes of game_tag into label strings, then shows them with the same
 * one-line-per-entry rows as DetailCrackAdapter.
 */
package com.landelia.game.detail.adapter;

import android.content.Context;

/**
 * 安全标识：game_tag 每个值一个标签，行与破解说明相同
 */
public class DetailAnQuanAdapter extends DetailCrackAdapter {
    private static final String[] LABELS = {"官方版", "安全", "无病毒", "无广告"};

    public DetailAnQuanAdapter(Context context, int[] game_tag) {
        super(context, labels(game_tag));
    }

    private static String[] labels(int[] tags) {
        // A null tag array gives an empty label array, and so no rows.
        String[] out = new String[tags == null ? 0 : tags.length];
        for (int i = 0; i < out.length; i++) {
            // Codes inside 0..3 pick a label, and anything else becomes an empty string. For
            // example, {0, 2, 7} gives {"官方版", "无病毒", ""}.
            out[i] = tags[i] >= 0 && tags[i] < LABELS.length ? LABELS[tags[i]] : "";
        }
        return out;
    }
}
