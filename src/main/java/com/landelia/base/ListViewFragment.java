/*
 * Uses a plain ListView built in code as the content, with thin wrappers for the adapter, headers
 * and divider.
 */
package com.landelia.base;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 内容是一个 ListView
 */
public abstract class ListViewFragment extends BaseUIFragment {

    /**
     * Package-visible so ListViewRefreshFragment can replace it with the list from its own layout.
     */
    ListView mListView;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        // Built from getActivity(), so the fragment must be attached.
        mListView = new ListView(getActivity());
        return mListView;
    }

    public ListView getListView() {
        return mListView;
    }

    public void setAdapter(ListAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void addHeaderView(View v) {
        mListView.addHeaderView(v);
    }

    public void setdivider() {
        // An opaque light grey line, one pixel high, between rows.
        mListView.setDivider(new ColorDrawable(0xFFE5E5E5));
        mListView.setDividerHeight(1);
    }
}
