/*
 * Builds the content from a layout holding a SwipeLayout, a header slot and a GridView. Subclasses
 * supply the header through onCreateHeadView and the grid adapter through setAdapter.
 */
package com.landelia.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.landelia.R;
import com.landelia.ui.custom.SwipeLayout;

/**
 * 可选的头部 + 不滚动的 GridView，一起放在 SwipeLayout 里的 ScrollView 中
 */
public abstract class GridViewFragment extends BaseUIFragment {

    private SwipeLayout mSwipe;
    private GridView mGrid;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_gridview, null);
        mSwipe = (SwipeLayout) view.findViewById(R.id.fragment_grid_swipe);
        mGrid = (GridView) view.findViewById(R.id.fragment_grid_grid);
        View head = onCreateHeadView(inflater);
        // With no header the header container stays empty.
        if (head != null) {
            ((ViewGroup) view.findViewById(R.id.fragment_grid_head)).addView(head);
        }
        return view;
    }

    protected View onCreateHeadView(LayoutInflater inflater) {
        return null;
    }

    public void setAdapter(ListAdapter adapter) {
        // Valid only after onCreateContentView has found the grid, since mGrid is set there.
        mGrid.setAdapter(adapter);
    }

    public void setMode(SwipeLayout.Mode mode) {
        // Like setAdapter, requires the content view to exist.
        mSwipe.setMode(mode);
    }
}
