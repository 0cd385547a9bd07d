/*
 * Lists topics: each SubjectBean row shows its title, intro, game count and icon. Tapping a row
 * opens FindTypeActivity in its topic-detail mode. The activity passed in is used to start that
 * screen, while the context given to the base adapter is used for inflation and image loading.
 */
package com.landelia.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.find.FindTypeActivity;
import com.landelia.game.bean.SubjectBean;

/**
 * 专题列表：点击打开专题详情（FindTypeActivity.ZhuantiDetail，extras id、subject）
 */
public class ZhuantiAdapter extends BaseHolderAdapter<SubjectBean, ZhuantiAdapter.ViewHolder> {
    /**
     * Used only to build and start the topic-detail intent.
     */
    private Activity mActivity;

    public ZhuantiAdapter(Context context, Activity activity) {
        super(context);
        mActivity = activity;
    }

    @Override
    protected ViewHolder oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position) {
        return new ViewHolder(inflater.inflate(R.layout.listitem_zhuanti, null));
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        final SubjectBean subject = get(position);
        holder.title.setText(subject.getTitle());
        holder.intro.setText(subject.getIntro());
        // Builds the count text from total: a total of 12 gives "共12款游戏".
        holder.total.setText("共" + subject.getTotal() + "款游戏");
        BitmapLoader.with(getContext()).load(subject.getIcon()).loading(R.drawable.icon_logo_gray_3)
                .error(R.drawable.icon_logo_gray_3).into(holder.icon);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FindTypeActivity.class);
                // The mode, the id and the whole subject travel in the same intent. Putting the
                // bean as an extra requires SubjectBean to be Parcelable or Serializable.
                intent.putExtra(FindTypeActivity.TYPE, FindTypeActivity.ZhuantiDetail);
                intent.putExtra("id", subject.getId());
                intent.putExtra("subject", subject);
                mActivity.startActivity(intent);
            }
        });
    }

    class ViewHolder extends BaseHolderAdapter.ViewHolder {
        View row;
        ImageView icon;
        TextView title, intro, total;

        public ViewHolder(View view) {
            super(view);
            // row is the whole item view and serves as the tap target.
            row = view;
            icon = (ImageView) view.findViewById(R.id.item_zhuanti_icon);
            title = (TextView) view.findViewById(R.id.item_zhuanti_title);
            intro = (TextView) view.findViewById(R.id.item_zhuanti_intro);
            total = (TextView) view.findViewById(R.id.item_zhuanti_total);
        }
    }
}
