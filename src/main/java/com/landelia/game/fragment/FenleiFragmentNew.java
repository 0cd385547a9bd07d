/*
 * Builds a two-section category screen from one GET to class/gcc. initData picks out the top-level
 * FenLeiBean entries with id 224 and 337 and fills each section's icon, title and sub-category
 * grid. Both sections start hidden and appear only when the response contains their entry. Tapping
 * a section header or a grid cell clears the isSelect flags of that section's list, marks the
 * tapped cell if there is one, and opens FunctionActivity with the section's title, type constant,
 * the whole child list and a position. The title and list fields are shared between initData, the
 * adapters and the click handlers.
 */
package com.landelia.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.BaseUIFragment;
import com.landelia.game.bean.FenLeiBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.FunctionActivity;
import com.landelia.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FenleiFragmentNew extends BaseUIFragment implements View.OnClickListener{

    private TextView mTextPojieTitle, mTextBiantaiTitle;
    private CircleImageView mImageBiantai, mImagePojie;
    private GridView mBiantaiGridView, mPojieGridView;
    private LinearLayout mPjliner, mBtliner;
    /**
     * Cached from the response so the click handlers can pass them on; they stay null until
     * initData sees the matching entry.
     */
    private String mPjTitle, mBtTitle;

    /**
     * Cleared and refilled in place by initData, so the adapters, intents and initSelect all work
     * on these same list objects across refreshes.
     */
    private ArrayList<FenLeiBean> mBiantaiList = new ArrayList<>();
    private ArrayList<FenLeiBean> mPojieList = new ArrayList<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_fenlei_fragment_new, null);

        //标题
        mTextPojieTitle = (TextView) view.findViewById(R.id.fenlei_fragment_text_pojie_title);
        mTextBiantaiTitle = (TextView) view.findViewById(R.id.fenlei_fragment_text_biantai_title);

        //图标
        mImageBiantai = (CircleImageView) view.findViewById(R.id.fenlei_fragment_image_biantai);
        mImagePojie = (CircleImageView) view.findViewById(R.id.fenlei_fragment_image_pojie);

        //网格
        mBiantaiGridView = (GridView) view.findViewById(R.id.fenlei_fragment_biantaiGridview);
        mPojieGridView = (GridView) view.findViewById(R.id.fenlei_fragment_pojieGridview);

        //布局
        mBtliner = (LinearLayout) view.findViewById(R.id.fenlei_fragment_linear_biantai_container);
        mPjliner = (LinearLayout) view.findViewById(R.id.fenlei_fragment_linear_pojie_container);
        // Hidden until initData finds the matching entry, so a response without it leaves that
        // section off the screen.
        mBtliner.setVisibility(View.GONE);
        mPjliner.setVisibility(View.GONE);

        //点击事件
        view.findViewById(R.id.fenlei_fragment_linear_biantai).setOnClickListener(this);
        view.findViewById(R.id.fenlei_fragment_linear_pojie).setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The loading view shows as soon as the view exists; a successful fetch hides it and a
        // failed one switches to the failed indicator.
        setLoadingView(true);
    }

    @Override
    public void onRenew() {
        // Re-fetches everything; initData clears each list before refilling, so a renew does not
        // duplicate sub-categories.
        getData();
    }

    @Override
    protected void onDataInit() {

        getData();
    }

    private void getData() {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.example/v3/")
                .method("class/gcc");
        BzHttp.create(mActivity)
                .list(pBuilder)
                .execute(new HibernateListCallback<FenLeiBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<FenLeiBean>> response) {
                        // initData does nothing on a null body, but the loading view is hidden
                        // either way.
                        initData(response.body());
                        setLoadingView(false);
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // On failure the sections keep whatever an earlier success put in them.
                        setLoadFaildIndicator(true);
                    }
                });
    }

    private void initData(List<FenLeiBean> mData) {
        if (mData != null) {
            // If an id appears more than once, the later entry overwrites that section's icon,
            // title and list.
            for (int i = 0; i < mData.size(); i++) {
                FenLeiBean fenLeiBean = mData.get(i);
                if (fenLeiBean.id == 224) { //破解
                    mPjliner.setVisibility(View.VISIBLE);
                    BitmapLoader.with(mActivity).load(fenLeiBean.icon)
                            .error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(mImagePojie);
                    mPjTitle = fenLeiBean.ll_title;
                    mTextPojieTitle.setText(mPjTitle);
                    mPojieList.clear();
                    if (fenLeiBean.child != null)
                        mPojieList.addAll(fenLeiBean.child);
                    // A fresh adapter carries the section id so its cell clicks know which title
                    // and type constant to send.
                    mPojieGridView.setAdapter(new MyAdapter(mPojieList, fenLeiBean.id));
                } else if (fenLeiBean.id == 337) {//变态
                    mBtliner.setVisibility(View.VISIBLE);
                    BitmapLoader.with(mActivity).load(fenLeiBean.icon)
                            .error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(mImageBiantai);
                    mBtTitle = fenLeiBean.ll_title;
                    mTextBiantaiTitle.setText(mBtTitle);
                    mBiantaiList.clear();
                    if (fenLeiBean.child != null)
                        mBiantaiList.addAll(fenLeiBean.child);
                    mBiantaiGridView.setAdapter(new MyAdapter(mBiantaiList, fenLeiBean.id));
                }
            }
            setLoadingView(false);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mActivity, FunctionActivity.class);
        switch (v.getId()) {
            case R.id.fenlei_fragment_linear_biantai:
                // A header tap clears every flag, so no item is marked and position 0 is sent;
                // cell taps send their index plus one instead.
                initSelect(mBiantaiList);
                intent.putExtra("title", mBtTitle);
                intent.putExtra("type", FunctionActivity.FUN_Biantai);
                intent.putParcelableArrayListExtra("list", mBiantaiList);
                break;
            case R.id.fenlei_fragment_linear_pojie:
                initSelect(mPojieList);
                intent.putExtra("type", FunctionActivity.FUN_Pojie);
                intent.putParcelableArrayListExtra("list", mPojieList);
                intent.putExtra("title", mPjTitle);
                break;
        }
        intent.putExtra("position", 0);
        startActivity(intent);
    }

    /**
     * Grid adapter for one section; it inflates a new cell on every call without reusing
     * convertView, and getItem and getItemId return null and 0, so clicks read beans straight from
     * mList.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<FenLeiBean> mList;
        private int id;

        public MyAdapter(ArrayList<FenLeiBean> mList, int id) {
            this.mList = mList;
            this.id = id;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final FenLeiBean fenLeiBean = mList.get(position);
            final View view = LayoutInflater.from(mActivity).inflate(R.layout.item_fenlei_fragment_gridview, null);
            TextView tv = (TextView) view.findViewById(R.id.item_fenlei_fragment_text);
            tv.setText(fenLeiBean.ll_title);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first leaves exactly one flagged bean in the list handed to
                    // FunctionActivity.
                    initSelect(mList);
                    fenLeiBean.isSelect = true;
                    Intent intent = new Intent(mActivity, FunctionActivity.class);
                    // Any id other than 337 is sent with the 224 section's title and type.
                    if (id == 337) {
                        intent.putExtra("title", mBtTitle);
                        intent.putExtra("type", FunctionActivity.FUN_Biantai);
                    } else {
                        intent.putExtra("title", mPjTitle);
                        intent.putExtra("type", FunctionActivity.FUN_Pojie);
                    }
                    intent.putParcelableArrayListExtra("list", mList);
                    // Offset by one from the header's 0: the first cell (position 0) sends 1, the
                    // third sends 3.
                    intent.putExtra("position", position + 1);
                    startActivity(intent);
                }
            });
            return view;
        }
    }

    /**
     * Resets isSelect on every entry of the given list; since the beans are shared, this also
     * changes the objects held by the section grids.
     */
    private void initSelect(List<FenLeiBean> mList) {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isSelect = false;
        }
    }
}
