/*
 * Builds the gift tab: a header with an ad banner and the user's subscribed gifts sits above a
 * paged list of all gifts. Creating the content view inflates the header, starts the banner
 * request and loads page 1, and each resume reloads the subscriptions. Pull-down reloads the
 * subscriptions and page 1, and pull-up loads the next page. The fields page, mUid and
 * liBaoListAdapter are shared between the request builders and their asynchronous callbacks, which
 * read page only when the response arrives to choose between replacing and appending.
 */
package com.landelia.find.libao;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.util.Log;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.find.adapter.LiBaoListAdapter;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.game.LibaoDetailActivity;
import com.landelia.game.bean.AdBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.ui.NoScrollListView;
import com.landelia.user.UserManager;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

/**
 * @Describe 礼包
 */
public class LibaoTabFragment extends ListViewRefreshFragment {

    /**
     * Header list of the user's subscribed gifts; it gets a new adapter on each successful
     * subscription response.
     */
    private NoScrollListView mSubscriptionListView;
    private ConvenientBanner mBanner;
    /**
     * 1-based page of the main gift list; set before each request and read again by its callback,
     * so it also picks replace or append.
     */
    private int page;
    /**
     * Stays null until page 1 loads; onPullUp only advances page once it exists, and later pages
     * append to it.
     */
    private LiBaoListAdapter liBaoListAdapter;

    /**
     * Empty: loading starts from onCreateContentView, onResume and the pull handlers instead.
     */
    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
    }


    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = super.onCreateContentView(inflater);
        final View head = LayoutInflater.from(getActivity()).inflate(R.layout.view_libao_header, null);

        mBanner = head.findViewById(R.id.libao_header_banner);

        mSubscriptionListView = head.findViewById(R.id.libao_header_list_view);

        // These two views must be set before getSubscriptionData first runs from onResume, because
        // it dereferences them.
        notLibaoView = head.findViewById(R.id.rel_not_libao);
        tvNoLibao = head.findViewById(R.id.tv_not_libao);

        addHeaderView(head);

        getLibaoBanner();

        // page is reset first because the callback reads it to decide that page 1 installs a fresh
        // adapter.
        page = 1;
        getLiBaoData();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 获取我订阅的礼包
        getSubscriptionData();
    }

    private void getLibaoBanner() {
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("https://gateway.giftstore.example/v3/")
                .method("banner/gb")
                .put("ad_category", 3);

        BzHttp.create(getActivity())
                .list(builder)
                .execute(new HibernateListCallback<AdBean>() {
                    @Override
                    public void onSuccess(final SuccessResponse<List<AdBean>> response) {
                        // A null body leaves the banner empty; any non-null list, even an empty
                        // one, is handed to the banner as its pages.
                        if (response.body() != null) {
                            // Each page is drawn by a LocalImageHolderView; the int array holds
                            // the indicator drawables, normal then focused.
                            mBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                                        @Override
                                        public LocalImageHolderView createHolder() {
                                            return new LocalImageHolderView();
                                        }
                                    }, response.body()).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
                            // Auto-scroll every 5000 ms, so a new ad shows each five seconds.
                            mBanner.startTurning(5000L);
                            mBanner.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    try {
                                        // position indexes the same list handed to setPages. A
                                        // positive first-pic ad_id opens game detail, so ad_id 57
                                        // starts the game screen with "57", while 0 or below opens
                                        // the first pic's URL in a web page. Any exception, such
                                        // as an ad with no pic entries, is caught and the tap does
                                        // nothing.
                                        AdBean adBean = response.body().get(position);
                                        int game_id = adBean.getPic().get(0).getAd_id();
                                        if (game_id > 0) {
                                            ActivityHelper.startGameDetailActivity(getActivity(), game_id + "");
                                        } else {
                                            ActivityHelper.startWebActivity(getActivity(), adBean.getPic().get(0).getUrl());
                                        }
                                    } catch (Exception e) {
                                    }

                                }
                            });
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                    }
                });
    }

    private View notLibaoView;
    private TextView tvNoLibao;
    /**
     * Shared by both list requests; starts empty.
     */
    private String mUid = "";
    /**
     * Fetches the first 20 subscribed gifts for the header with no paging; it runs on every resume
     * and on pull-down, so the header follows login changes.
     */
    private void getSubscriptionData() {
        boolean isLogin = UserManager.getInstance().checkLogin();
        // When logged out, the empty view becomes a login link and the request still runs, with
        // mUid cleared so no earlier user's id is sent.
        if (isLogin) {
            mUid = UserManager.getInstance().getUser().getWww_uid();
        } else {
            mUid = "";
            // Prompts the user to log in and makes the empty-state text open the login screen.
            tvNoLibao.setText("你还未登录，点击登录");
            tvNoLibao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityHelper.startUserLoginActivity(getActivity());
                }
            });
        }

        GetBuilder buider = new GetBuilder()
                .baseUrl("https://gateway.giftstore.example/v3/")
                .method("gift/sgg")
                .put("page", 1)
                .put("list_rows", "20")
                .put("uid", mUid);
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<LiBaoBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<LiBaoBean>> response) {
                        // Detached from a destroyed activity: no list is left to fill.
                        if (getActivity() == null) return;
                        // Any non-null body, an empty list included, shows the list and hides the
                        // empty view; a fresh CommonAdapter replaces the previous one each time.
                        if (response.body() != null) {
                            mSubscriptionListView.setVisibility(View.VISIBLE);
                            notLibaoView.setVisibility(View.GONE);
                            mSubscriptionListView.setAdapter(new CommonAdapter<LiBaoBean>(getActivity(), R.layout.listitem_libao, response.body()) {
                                @Override
                                protected void convert(ViewHolder viewHolder, final LiBaoBean item, int position) {
                                    // Rows fall back to the gray logo while loading and when the
                                    // icon fails.
                                    ImageView icon = viewHolder.getView(R.id.iv_libao_icon);
                                    BitmapLoader.with(getContext())
                                            .load(item.getIcon())
                                            .error(R.drawable.icon_logo_gray)
                                            .loading(R.drawable.icon_logo_gray)
                                            .into(icon);

                                    viewHolder.setText(R.id.liBaoTitle, item.getTitle());
                                    // Counts are turned into strings with + "" so setText gets
                                    // text rather than a number.
                                    viewHolder.setText(R.id.tv_libao_residue, item.getResidue() + "");
                                    viewHolder.setText(R.id.tv_libao_total, item.getTotal() + "");
                                    viewHolder.setText(R.id.tv_libao_type, item.getType());
                                    viewHolder.setText(R.id.tv_libao_intro, item.getIntro());

                                    final View rl_libao_item = viewHolder.getView(R.id.rel_libao_item);
                                    rl_libao_item.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //跳转到礼包详情页
                                            Intent intent = new Intent(getContext(), LibaoDetailActivity.class);
                                            // The detail screen receives the gift id as a String
                                            // extra named id.
                                            intent.putExtra("id", item.getId() + "");
                                            getActivity().startActivity(intent);
                                        }
                                    });
                                }
                            });
                        } else {
                            mSubscriptionListView.setVisibility(View.GONE);
                            notLibaoView.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // A failed request hides the list and shows the empty view, as a null body
                        // does.
                        mSubscriptionListView.setVisibility(View.GONE);
                        notLibaoView.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Requests one page of up to 20 gifts for the current page, sorted descending by id, with
     * status and commend sent as 0 and game_id sent empty.
     */
    private void getLiBaoData() {
        boolean isLogin = UserManager.getInstance().checkLogin();
        // mUid changes only when logged in; otherwise the value already in it is sent, which
        // starts empty and which getSubscriptionData empties when logged out.
        if (isLogin) {
            mUid = UserManager.getInstance().getUser().getUid();
        }

        GetBuilder buider = new GetBuilder()
                .baseUrl("https://gateway.giftstore.example/v3/")
                .method("gift/gl")
                .put("status", "0")
                .put("order", "desc")
                .put("order_column", "id")
                .put("commend", "0")
                .put("page", page)
                .put("list_rows", "20")
                .put("game_id", "") //游戏ID
                .put("uid", mUid); //用户ID
        BzHttp.create(getActivity())
                .list(buider)
                .execute(new HibernateListCallback<LiBaoBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<LiBaoBean>> response) {
                        // Detached from a destroyed activity: no list is left to fill.
                        if (getActivity() == null) return;
                        // Page 1 creates and installs the adapter, and later pages append to it;
                        // onPullUp asks for a later page only once the adapter exists. A null body
                        // leaves the refresh or loading state unfinished.
                        if (page == 1) {
                            // Example: pull-down sets page to 1, so this branch drops the old
                            // adapter and its rows in favour of a new adapter holding only the new
                            // list.
                            if (response.body() != null) {
                                liBaoListAdapter = new LiBaoListAdapter(getActivity());
                                setAdapter(liBaoListAdapter);
                                liBaoListAdapter.setDatas(response.body());
                                setCompeleteRefresh();
                                setCompeleteLoading();
                                setLoadingView(false);
                            }
                        } else {
                            if (response.body() != null) {
                                // Example: after pull-up moved page to 2, the up to 20 rows of
                                // page 2 are appended after the rows of page 1.
                                liBaoListAdapter.addToDatas(response.body());
                                setCompeleteLoading();
                                setLoadingView(false);
                            }
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        Log.e("TAG", "error_" + response.msg());
                        // A failed later page is asked for again on the next pull-up.
                        if (page > 1) {
                            // Example: a pull-up moves page from 2 to 3 and fails; page returns to
                            // 2, so the next pull-up asks for 3 again. Page 1 is never lowered to
                            // 0.
                            page--;
                        }

                        // With rows already shown they stay and only the loading view is hidden;
                        // with no adapter or an empty one the failure indicator is shown.
                        if (liBaoListAdapter != null && liBaoListAdapter.getCount() >= 1) {
                            setLoadingView(false);
                        } else {
                            setLoadFaildIndicator(true);
                        }
                        setLoadFaild();
                        setCompeleteLoading();

                    }
                });
    }

    /**
     * Banner page holder: createView makes the one ImageView this holder keeps and UpdateUI fills
     * it, so createView must run first.
     */
    public class LocalImageHolderView implements Holder<AdBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            //你可以通过layout文件来创建，也可以像我一样用代码创建，不一定是Image，任何控件都可以进行翻页
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdBean data) {
            // An ad that is null or has no pic entries leaves the view as it is.
            if (data == null || data.getPic() == null || data.getPic().size() <= 0) {
                return;
            }
            // The placeholder goes in first so a reused holder does not keep showing the previous
            // ad while the new image loads.
            imageView.setImageResource(R.drawable.icon_logo_gray_3);
            try {
                BitmapLoader.with(getActivity())
                        .load(data.getPic().get(0).getPath())
                        .loading(R.drawable.icon_logo_gray_3)
                        .error(R.drawable.icon_logo_gray_3)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPullDown() {
        // Reloads both the subscription header and the main list; page is reset to 1 so the
        // callback replaces the adapter instead of appending.
        super.onPullDown();
        getSubscriptionData();
        page = 1;
        getLiBaoData();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        // The page is advanced before loading because the callback treats any page above 1 as an
        // append; while no page has loaded, page 1 is asked for again.
        if (liBaoListAdapter != null) {
            page++;
        }
        getLiBaoData();
    }

}
