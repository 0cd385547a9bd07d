/*
 * Lists the signed-in user's post notices in a pull-to-refresh list. Each request posts the stored
 * forum username and password, the page number and an isread flag taken from the host activity's
 * intent to bbs/mn. A success refills or extends the inner adapter's rows and advances the page. A
 * failure only ends the refresh indicators, and shows the empty state when there are no rows yet.
 * The adapter draws each notice with a view holder over message_item: avatar, author, time, note,
 * the subject's intro, forum name and forum icon.
 */
package com.landelia.user.fragment;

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
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.ui.custom.imageview.RoundedImageView;
import com.landelia.user.UserManager;
import com.landelia.user.bean.MineMessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends ListViewRefreshFragment
{
    private MessageAdapter mAdapter;
    /**
     * The next page to fetch, counted from 1. Pull-down resets it, each success advances it, and a
     * failure leaves it unchanged so the same page is tried again.
     */
    private int page = 1;

    /**
     * Backing rows for MessageAdapter. setDatas always clears and refills or extends this same
     * list object in place.
     */
    private List<MineMessageBean> datas = new ArrayList<>();

    @Override
    public void onRenew()
    {
        request();
    }

    @Override
    protected void onDataInit()
    {
        mAdapter = new MessageAdapter();
        setAdapter(mAdapter);
        // The adapter is set before the first request, because both callbacks use mAdapter.
        request();
    }

    @Override
    protected void onPullDown()
    {
        super.onPullDown();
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
        // The credentials are read from the stored user on every request, so each page uses the
        // current login.
        String username = UserManager.getInstance().getUser().getBbs_username();
        String password = UserManager.getInstance().getUser().getPasswd();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.example/v3/", "bbs/mn")
                .put("mod", "space")
                .put("do", "notice")
                .put("type", "post")
                .put("username", username)
                .put("password", password)
                .put("page", page + "");
        // The intent extra decides whether isread is sent as "1" or "0"; a missing extra counts as
        // false and sends "0".
        boolean isread = getActivity().getIntent().getBooleanExtra("isread", false);
        if (isread)
        {
            pBuilder.put("isread", "1");
        }
        else
        {
            pBuilder.put("isread", "0");
        }
        BzHttp.create(getActivity())
                .listWithPost(pBuilder)
                .execute(new HibernateListCallback<MineMessageBean>()
                {

                    @Override
                    public void onSuccess(SuccessResponse<List<MineMessageBean>> response)
                    {
                        // page == 1 replaces the rows and any later page appends. For example, a
                        // pull-down sets page to 1, so the response clears the list, and the
                        // counter then becomes 2.
                        mAdapter.setDatas(page == 1, response.body());
                        setLoadingView(false);
                        setCompeleteRefresh();
                        setCompeleteLoading();
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response)
                    {
                        // The empty state appears only when nothing is listed yet, so a failed
                        // next page keeps the rows already shown.
                        if (!mAdapter.hasData())
                        {
                            setNothing(false);
                        }
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }

    public class MessageAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            return datas.size();
        }

        @Override
        public MineMessageBean getItem(int position)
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
            MineMessageBean mineMessageBean = datas.get(position);
            ViewHolder holder;
            // A row is inflated once and its holder is stored in the tag, so recycled rows reuse
            // the looked-up views.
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

            holder.update(position, mineMessageBean);
            return convertView;
        }

        public boolean hasData()
        {

            return datas.size() > 0;
        }

        /**
         * isAdd true clears datas and refills it with the response (the page-1 case); false
         * appends the response after the existing rows.
         */
        public void setDatas(boolean isAdd, List<MineMessageBean> data)
        {
            if (isAdd)
            {
                if (datas != null)
                {
                    datas.clear();
                    datas.addAll(data);
                }
            }
            else
            {
                datas.addAll(data);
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

            public void update(int position, MineMessageBean mineMessageBean)
            {
                // The forum icon and the forum name come from the nested subject object, not from
                // the notice itself.
                BitmapLoader.with(getContext())
                        .load(mineMessageBean.getSubject().getForum_icon())
                        .loading(R.drawable.icon_logo_gray)
                        .error(R.drawable.icon_logo_gray)
                        .into(zhuTiIcon);
                BitmapLoader.with(getContext())
                        .load(mineMessageBean.getAvatar())
                        .loading(R.drawable.icon_logo_gray)
                        .error(R.drawable.icon_logo_gray)
                        .into(userIconIv);
                userNameTxt.setText(mineMessageBean.getAuthor());
                messageTimeTxt.setText(mineMessageBean.getDateline());
                // The notice text goes to the reply row and the subject's intro goes to the quoted
                // row. Both pass through FaceUtils.getExpressionString, but neither gets a
                // coloured label the way HuiTieFragment adds one.
                replyTxt.setText(FaceUtils.getInstance(getActivity())
                        .getExpressionString(getActivity(), mineMessageBean.getNote(), 20));
                yuanTieTxt.setText(FaceUtils.getInstance(getActivity())
                        .getExpressionString(getActivity(), mineMessageBean.getSubject().getIntro(), 20));
                classicTxt.setText(mineMessageBean.getSubject().getFname());

            }
        }
    }
}
