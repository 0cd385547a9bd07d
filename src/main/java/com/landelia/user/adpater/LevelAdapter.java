/*
 * Fills listitem_level rows from LevelIntroBean: one text joins the level and title, and the other
 * shows the credits needed.
 */
package com.landelia.user.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.user.bean.LevelIntroBean;

/**
 * 等级表：等级、称号和所需积分
 */
public class LevelAdapter extends BaseHolderAdapter<LevelIntroBean, LevelAdapter.ViewHolder> {

    public LevelAdapter(Context context) {
        super(context);
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_level, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        LevelIntroBean bean = get(position);
        // Stars "3" and title "Novice" give "LV3 Novice"; both are strings, so nothing is
        // formatted as a number.
        holder.name.setText("LV" + bean.getStars() + " " + bean.getTitle());
        // Credits is also a string: "500" becomes "500 积分".
        holder.credits.setText(bean.getCredits() + " 积分");
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        TextView name, credits;

        public ViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.item_level_name);
            credits = (TextView) view.findViewById(R.id.item_level_credits);
        }
    }
}
