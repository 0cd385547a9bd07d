/*
 * Shows one must-have group as a grid of selectable games. A boolean array, parallel to the game
 * list, holds each cell's check state. setGames rebuilds it with everything unchecked, a cell
 * click toggles one entry and reports whether all are now checked, and setSelectAll sets every
 * entry. getGameSelect reads the array back into the chosen games, and the fromClick flag lets a
 * caller select all without the listener firing back.
 */
package com.landelia.game.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.game.bean.GameInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 装机必备一组游戏：图标、名称、勾选框。点击一项切换勾选并报告是否全选；
 * fromClick 为真时（全选框发起的 setSelectAll）不回报。
 */
public class BiBeiItemAdapter extends BaseAdapter {

    /**
     * Called after a change with whether every game in the group is now checked.
     */
    public interface OnCheckListener {
        void onItemCheck(boolean all);
    }

    private Context mContext;
    private List<GameInfoBean> mGames = new ArrayList<>();
    /**
     * Same length as mGames, index for index; setGames is the only place it is resized.
     */
    private boolean[] mChecks = new boolean[0];
    private OnCheckListener mListener;
    /**
     * While true, setSelectAll does not call the listener. An item click resets it to false;
     * setSelectAll leaves it unchanged.
     */
    private boolean fromClick;

    public BiBeiItemAdapter(Context context) {
        mContext = context;
    }

    public void setGames(List<GameInfoBean> games) {
        // Null becomes an empty list. The given list is kept, not copied, and mChecks is indexed
        // by its positions, so its size must not change without another setGames call.
        mGames = games == null ? new ArrayList<GameInfoBean>() : games;
        // A new array means every game starts unchecked.
        mChecks = new boolean[mGames.size()];
        notifyDataSetChanged();
    }

    public void setOnCheckListener(OnCheckListener listener) {
        mListener = listener;
    }

    public void setFromClick(boolean fromClick) {
        this.fromClick = fromClick;
    }

    /**
     * Returns true for an empty group, since the loop finds nothing unchecked.
     */
    public boolean isSelectAll() {
        for (boolean check : mChecks) {
            if (!check) return false;
        }
        return true;
    }

    public void setSelectAll(boolean all) {
        for (int i = 0; i < mChecks.length; i++) {
            mChecks[i] = all;
        }
        notifyDataSetChanged();
        // For example, setFromClick(true) followed by setSelectAll(true) checks every game with no
        // callback.
        if (!fromClick && mListener != null) {
            mListener.onItemCheck(all);
        }
    }

    public List<GameInfoBean> getGameSelect() {
        List<GameInfoBean> select = new ArrayList<>();
        for (int i = 0; i < mChecks.length; i++) {
            // Collects games in list order: checks of true, false, true return games 0 and 2.
            if (mChecks[i]) select.add(mGames.get(i));
        }
        return select;
    }

    @Override
    public int getCount() {
        return mGames.size();
    }

    @Override
    public Object getItem(int position) {
        return mGames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell gets all its fields, including the click listener, rebound below, so
        // nothing from its old position remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.griditem_bibei, null);
        }
        GameInfoBean game = mGames.get(position);
        ((TextView) convertView.findViewById(R.id.item_bibei_name)).setText(game.getTitle());
        ((CheckBox) convertView.findViewById(R.id.item_bibei_check)).setChecked(mChecks[position]);
        BitmapLoader.with(mContext).load(game.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into((ImageView) convertView.findViewById(R.id.item_bibei_icon));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured for this bind; a recycled view gets a new listener holding
                // its own position.
                mChecks[position] = !mChecks[position];
                // Clears the flag so that later setSelectAll calls report again.
                fromClick = false;
                notifyDataSetChanged();
                if (mListener != null) {
                    // Reports the whole group's state, not the toggled cell: unchecking one of
                    // three checked games reports false.
                    mListener.onItemCheck(isSelectAll());
                }
            }
        });
        return convertView;
    }
}
