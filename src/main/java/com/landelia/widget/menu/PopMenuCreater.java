/*
 * Factory that holds a context and contextId and builds a fresh PopMenu carrying both on every
 * build call; outside this package it is the only way to get a PopMenu.
 */
package com.landelia.widget.menu;

import android.content.Context;

public class PopMenuCreater {

    private final Context context;
    private final int contextId;

    private PopMenuCreater(Context context, int contextId) {
        this.context = context;
        this.contextId = contextId;
    }

    public static PopMenuCreater create(Context context, int contextId) {
        return new PopMenuCreater(context, contextId);
    }

    public PopMenu build() {
        return new PopMenu(context, contextId);
    }
}
