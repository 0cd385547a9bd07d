/*
 * Lists the forum replies written by the user in the "authorid" extra of the host activity's
 * intent, in a pull-to-refresh list. Each request sends a GET to bbs/mt with the current page
 * number. On success the adapter either replaces or extends its rows and the page counter
 * advances, so pull-down restarts at page 1 and pull-up fetches the next page. The inner adapter
 * keeps its rows in this fragment's datas field and draws each one with a view holder: forum icon,
 * avatar, author, time, forum name, the reply text and the post it answered.
 */
package com.landelia.user.fragment;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.forum.input.FaceUtils;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.ui.custom.imageview.RoundedImageView;
import com.landelia.user.bean.HuiTieBean;

import java.util.ArrayList;
import java.util.List;

public class HuiTieFragment extends ListViewRefreshFragment
{
    private ZhuTiAdapter mAdapter;

    /**
     * This is the next page to fetch, counted from 1. It advances only after a successful
     * response, so a failed load leaves it on the same page for the next pull-up or renew.
     */
    private int page = 1;
    /**
     * Backing rows for ZhuTiAdapter. setDatas can replace this field with the response's own list
     * instead of copying into it.
     */
    private List<HuiTieBean> datas = new ArrayList<>();

    @Override
    public void onRenew()
    {
        // Renew reloads with the current page value, which after earlier successes is the next
        // unfetched page rather than page 1.
        request();
    }

    @Override
    protected void onDataInit()
    {
        // The adapter must exist before request(), because both callbacks dereference mAdapter.
        mAdapter = new ZhuTiAdapter();
        setAdapter(mAdapter);
        request();
    }

    @Override
    protected void onPullDown()
    {
        super.onPullDown();
        // Resetting to 1 makes the next success replace every row instead of appending.
        page = 1;
        request();
    }

    @Override
    protected void onPullUp()
    {
        super.onPullUp();
        request();
    }


    private void request()
    {
        // The author id is read again from the intent on every request, so all pages target the
        // same user.
        String bbs_uid = getActivity().getIntent().getStringExtra("authorid");
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.example/v3/")
                .method("bbs/mt")
                .put("mod", "forum_guide")
                .put("view", "my")
                .put("type", "reply")
                .put("uid", bbs_uid)
                .put("page", page);

        BzHttp.create(getActivity())
                .list(pBuilder)
                .execute(new HibernateListCallback<HuiTieBean>()
                {

                    @Override
                    public void onSuccess(SuccessResponse<List<HuiTieBean>> response)
                    {
                        // page == 1 marks a fresh load, so the response replaces all rows; any
                        // later page is appended. For example, after pages 1 and 2 have loaded,
                        // page is 3 and the third response goes after the existing rows.
                        mAdapter.setDatas(page == 1, response.body());
                        setLoadingView(false);
                        setCompeleteRefresh();
                        setCompeleteLoading();
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response)
                    {
                        // The empty state appears only when no rows are loaded yet, so a failed
                        // next-page load keeps the rows already shown.
                        if (!mAdapter.hasData())
                        {
                            setNothing(false);
                        }
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }

    public class ZhuTiAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return datas.size();
        }

        @Override
        public HuiTieBean getItem(int position)
        {
            // This returns null only when the list is empty; otherwise it indexes datas directly
            // by position.
            return datas.size() > 0 ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            HuiTieBean huiTieBean = datas.get(position);
            ViewHolder holder;
            // A row is inflated once and its holder is stored in the view's tag, so recycled views
            // skip the findViewById lookups.
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.message_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.update(position, huiTieBean);
            return convertView;
        }


        public boolean hasData()
        {

            return datas.size() > 0;
        }

        /**
         * isAdd true replaces the rows (the page-1 case) and false appends to them, whatever the
         * parameter name suggests.
         */
        public void setDatas(boolean isAdd, List<HuiTieBean> data)
        {

            if (isAdd)
            {
                // The response list itself becomes the backing list, so later appends go into that
                // same list object.
                datas = data;
            }
            else
            {
                if (datas != null)
                {
                    datas.addAll(data);
                }
            }
            notifyDataSetChanged();
        }

        class ViewHolder
        {
            public View rootView;
            public RoundedImageView userIconIv;
            public TextView userNameTxt;
            public TextView messageTimeTxt;
            public TextView replyTxt;
            public TextView yuanTieTxt;
            public ImageView zhuTiIcon;
            public TextView classicTxt;

            public ViewHolder(View rootView)
            {
                this.rootView = rootView;
                userIconIv = (RoundedImageView) rootView.findViewById(R.id.userIconIv);
                userNameTxt = (TextView) rootView.findViewById(R.id.userNameTxt);
                messageTimeTxt = (TextView) rootView.findViewById(R.id.messageTimeTxt);
                replyTxt = (TextView) rootView.findViewById(R.id.replyTxt);
                yuanTieTxt = (TextView) rootView.findViewById(R.id.yuanTieTxt);
                zhuTiIcon = (ImageView) rootView.findViewById(R.id.zhuTiIcon);
                classicTxt = (TextView) rootView.findViewById(R.id.classicTxt);

            }

            public void update(int position, HuiTieBean huiTieBean)
            {
                BitmapLoader.with(getContext())
                        .load(huiTieBean.getForum_icon())
                        .loading(R.drawable.icon_logo_gray)
                        .error(R.drawable.icon_logo_gray)
                        .into(zhuTiIcon);
                BitmapLoader.with(getContext())
                        .load(huiTieBean.getAvatar())
                        .loading(R.drawable.icon_logo_gray)
                        .error(R.drawable.icon_logo_gray)
                        .into(userIconIv);
                userNameTxt.setText(huiTieBean.getAuthor());
                messageTimeTxt.setText(huiTieBean.getDateline());

                classicTxt.setText(huiTieBean.getFname());

                // The reply text gets the three-character label "回复:" in front before expression
                // conversion.
                String note = "回复:" + huiTieBean.getMessage();

                SpannableString replySpan = new SpannableString(FaceUtils.getInstance(getActivity()).getExpressionString(getActivity(), note, 20));
                // The span covers characters 0 to 3, exactly the three-character label, so only
                // the prefix is coloured and the message keeps the default colour.
                replySpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0ed41a")), 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                replyTxt.setText(replySpan);

                // The quoted post gets the same treatment, with the label "原帖:" and the same 0 to
                // 3 colour range.
                note = "原帖:" + huiTieBean.getParent_msg();
                SpannableString yuanTieSpan = new SpannableString(FaceUtils.getInstance(getActivity()).getExpressionString(getActivity(), note, 20));
                yuanTieSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#0ed41a")),
                        0,
                        3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only an exactly empty parent message hides this row. Visibility is set in both
                // branches so a recycled row never keeps the previous item's state.
                if ("".equals(huiTieBean.getParent_msg()))
                {
                    yuanTieTxt.setVisibility(View.GONE);
                }
                else
                {
                    yuanTieTxt.setVisibility(View.VISIBLE);
                }

                // The text is set even when the row is hidden, so a reused row shows fresh text
                // once it becomes visible again.
                yuanTieTxt.setText(yuanTieSpan);

            }
        }
    }
}
