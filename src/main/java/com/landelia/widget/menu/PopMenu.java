/*
 * Collects menu entries in two index-aligned lists and, on show, lists the titles in a system
 * AlertDialog. A tap dismisses the dialog and reports the entry's menu id together with the
 * contextId and object given earlier. The constructor is package-private, so outside code obtains
 * instances through PopMenuCreater.
 */
package com.landelia.widget.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/** 菜单弹窗，由 PopMenuCreater 创建；点击回调 (menuId, contextId, object) */
public class PopMenu {

    public interface OnMenuItemClickListener {
        void onItemClick(int menuId, int contextId, Object object);
    }

    private final Context context;
    private final int contextId;
    /**
     * ids and titles stay index-aligned: addItem appends to both, and the dialog's which index
     * looks up the id.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private OnMenuItemClickListener listener;
    private Object object;

    PopMenu(Context context, int contextId) {
        this.context = context;
        this.contextId = contextId;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener l, Object object) {
        this.listener = l;
        this.object = object;
    }

    /** iconRes 未使用 */
    public void addItem(int menuId, int iconRes, String title) {
        ids.add(menuId);
        titles.add(title);
    }

    public void show() {
        new AlertDialog.Builder(context).setItems(titles.toArray(new String[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The listener is optional; without one a tap only closes the dialog.
                if (listener != null) listener.onItemClick(ids.get(which), contextId, object);
            }
        }).show();
    }
}
