/*
 * Backs a list or grid with its own copy of the data and recycles row views through a holder
 * stored in each view's tag. getView either reuses the holder of a recycled view or asks the
 * subclass to create one. It then calls the holder's update hook and the subclass binding, both
 * with the same position. Every data change ends with notifyDataSetChanged so the attached view
 * redraws.
 */
package com.landelia.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 带 ViewHolder 的列表 Adapter：子类创建和绑定 ViewHolder，数据由 setDatas/addToDatas 维护
 */
public abstract class BaseHolderAdapter<T, VH extends BaseHolderAdapter.ViewHolder> extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null: setDatas always installs a fresh ArrayList, so the adapter never shares a
     * caller's list.
     */
    private List<T> list = new ArrayList<>();

    public BaseHolderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract VH oncreateViewHolder(LayoutInflater inflater, ViewGroup parent, int position);

    protected abstract void onBindViewHolder(VH holder, int position);

    public Context getContext() {
        return context;
    }

    /**
     * 越界时返回 null
     */
    public T get(int position) {
        // An out-of-range position such as -1 or size() yields null instead of throwing, and
        // getItem passes that on.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    // 不能用 getCount()：有子类在没有数据时让 getCount() 调用 hasData()
    public boolean hasData() {
        return !list.isEmpty();
    }

    public void setDatas(List<T> datas) {
        // Copies the input so later changes to the caller's list do not reach the adapter; null
        // clears all rows.
        list = datas == null ? new ArrayList<T>() : new ArrayList<>(datas);
        notifyDataSetChanged();
    }

    public void addToDatas(List<T> datas) {
        if (datas != null) {
            // Null is ignored without a redraw; an empty list still triggers notifyDataSetChanged.
            list.addAll(datas);
            notifyDataSetChanged();
        }
    }

    public void addDataToFirst(T item) {
        list.add(0, item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change for every row after an insert such as
        // addDataToFirst.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // A recycled view whose tag is not a ViewHolder is dropped, and a new row is created
        // instead.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = oncreateViewHolder(inflater, parent, position);
            convertView = holder.itemView;
            // Storing the holder in the tag lets the next getView for this recycled view skip
            // oncreateViewHolder.
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        holder.update(position);
        onBindViewHolder(holder, position);
        return convertView;
    }

    public static class ViewHolder {

        public final View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
        }

        /**
         * 每次绑定时调用，子类可在这里刷新
         */
        public void update(int position) {
        }
    }
}
