/*
 * Dialog whose whole content is a white ListView; the adapter and item-click listener are passed
 * straight to that list. Nothing here dismisses the dialog on a click, so that is left to the
 * listener.
 */
package com.landelia.widget.menu;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.landelia.R;

/** 列表弹窗 */
public class PopListMenu extends Dialog {

    private final ListView list;

    public PopListMenu(Activity activity) {
        super(activity, R.style.app_dialog_theme_light);
        list = new ListView(activity);
        list.setBackgroundColor(0xffffffff);
        setContentView(list);
    }

    public void setAdapter(ListAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        list.setOnItemClickListener(l);
    }
}
