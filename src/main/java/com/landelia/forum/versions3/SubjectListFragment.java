/*
 * Shows one forum column as a pull-to-refresh list of subjects under a header. The header holds
 * the column's icon, title and counts, a list of pinned subjects, a sort selector and a follow
 * checkbox. The column id comes from the "fid" intent extra. If that extra contains the text
 * "fid", the real id is first fetched from the server, and only then are the counts, pinned list,
 * follow state and first page loaded. Paging state lives in page: pull-down and sort changes reset
 * it to 1 and replace the list, while pull-up increments it and appends. The text currently shown
 * in tvSort is the only record of the chosen sort, and getData turns it into query parameters.
 */
package com.landelia.forum.versions3;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.util.Log;
import com.google.gson.Gson;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.forum.ColumnIntroActivity;
import com.landelia.forum.adapter.SubjectGlobalAdapter;
import com.landelia.forum.adapter.SubjectListAdapter;
import com.landelia.forum.bean.ForumDetailBean;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.bean.SubjectClassBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.ui.NoScrollListView;
import com.landelia.ui.dialog.DialogFac;
import com.landelia.user.UserManager;
import com.landelia.widget.menu.PopMenu;
import com.landelia.widget.menu.PopMenuCreater;

import java.util.ArrayList;
import java.util.List;

public class SubjectListFragment extends ListViewRefreshFragment implements PopMenu.OnMenuItemClickListener {
    /**
     * Current list page, counted from 1. It is stepped back after an empty or failed pull-up, so
     * the next pull-up asks for the same page again.
     */
    private int page;
    /**
     * Starts as the intent's "fid" extra and is replaced by the server's answer when getForumId
     * resolves it. Every later request reads the field at call time.
     */
    private String fid;
    private Gson gson;
    private TextView hots;
    private TextView threads;
    private CheckBox mBoxAttention;
    private View mAttentionClickable;
    /**
     * Holds the favorite id returned by the server, or "0" when the column is not followed.
     */
    private String mFavid;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = super.onCreateContentView(inflater);
        View headerView = inflater.inflate(R.layout.header_column, null);

        gson = new Gson();

        // Must run after gson is created, because updateHeader may start requests whose callbacks
        // parse JSON with it.
        updateHeader(headerView);
        addHeaderView(headerView);

        // btnPublish, and the mList, tvSort and ivSort fields assigned in updateHeader, come from
        // the parent class or are declared below. The header is wired before the content view is
        // returned.
        btnPublish.setVisibility(View.VISIBLE);
        return contentView;
    }

    private void updateHeader(View header) {
        String url = getActivity().getIntent().getStringExtra("icon");
        String str_title = getActivity().getIntent().getStringExtra("title");
        fid = getActivity().getIntent().getStringExtra("fid");

        hots = (TextView) header.findViewById(R.id.header_column_hots);
        threads = (TextView) header.findViewById(R.id.header_column_threads);
        // An extra containing "fid" means the real id is unknown, so the counts are left for
        // getForumData. Otherwise they are shown directly from the "hots" and "threads" extras.
        if (fid.contains("fid")) getForumId();
        else {
            String str_hots = getActivity().getIntent().getStringExtra("hots");
            String str_threads = getActivity().getIntent().getStringExtra("threads");
            hots.setText("" + str_hots);
            threads.setText("" + str_threads);
        }

        btnPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<SubjectClassBean> subjects = new ArrayList<SubjectClassBean>();
                // Passes an empty category list and request code 0. The editor's result goes to
                // the hosting activity, which forwards the new subject to addSubject.
                ActivityHelper.startUserPostsEditerForResult(getActivity(), 0, fid, subjects);
            }
        });

        mBoxAttention = (CheckBox) header.findViewById(R.id.header_column_attention);
        mAttentionClickable = header.findViewById(R.id.header_column_attention_clickable);
        ImageView icon = (ImageView) header.findViewById(R.id.header_column_img);
        TextView title = (TextView) header.findViewById(R.id.header_column_title);
        header.findViewById(R.id.header_column_intro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ColumnIntroActivity.class).putExtra("fid", fid));
            }
        });
        // This assigns a header view to the mList field declared below. getAdapter later binds the
        // pinned-subject adapter to it.
        mList = (NoScrollListView) header.findViewById(R.id.header_column_list_global);
        mList.setFocusable(false);

        // tvSort doubles as sort state: getData reads its text to choose orderby and filter, so
        // the label must be set before a load starts.
        tvSort = (TextView) header.findViewById(R.id.tv_subject_list_sort);
        ivSort = (ImageView) header.findViewById(R.id.iv_subject_list_sort);
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = PopMenuCreater.create(getContext(), 0).build();
                popMenu.setOnMenuItemClickListener(SubjectListFragment.this, null);
                popMenu.addItem(0, 0, "精帖");
                popMenu.addItem(1, 0, "推荐");
                popMenu.addItem(2, 0, "回复时间排序");
                popMenu.addItem(3, 0, "发帖时间排序");
                popMenu.show();
            }
        });
        tvSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopMenu popMenu = PopMenuCreater.create(getContext(), 0).build();
                popMenu.setOnMenuItemClickListener(SubjectListFragment.this, null);
                popMenu.addItem(0, 0, "精帖");
                popMenu.addItem(1, 0, "推荐");
                popMenu.addItem(2, 0, "回复时间排序");
                popMenu.addItem(3, 0, "发帖时间排序");
                popMenu.show();
            }
        });
        BitmapLoader.with(getActivity()).load(url).error(R.drawable.icon_logo_gray).loading(R.drawable.icon_logo_gray).into(icon);
        title.setText("" + str_title);

        // Both calls use fid as it stands now. If getForumId is still resolving, getForumData
        // repeats them once the real id arrives.
        getHeadSubjectData();
        requestisAttention(fid);
    }

    /**
     * popmenu 点击排序
     * @param menuId
     * @param contextId
     * @param object
     */
    @Override
    public void onItemClick(int menuId, int contextId, Object object) {
        // A new sort always restarts from the first page, so getData replaces the list instead of
        // appending to it.
        page = 1;
        switch (menuId) {
            case 0:
                // The label is set before getData because getData derives the query from this
                // text. For example, choosing item 2 makes the label contain "回复", which sends
                // orderby=replies and filter=digest.
                tvSort.setText("精帖");
                getData();
                break;
            case 1:
                tvSort.setText("推荐");
                getData();
                break;
            case 2:
                tvSort.setText("回复时间排序");
                getData();
                break;
            case 3:
                tvSort.setText("发帖时间排序");
                getData();
                break;
        }
    }

    @Override
    public void onRenew() {
    }

    private TextView tvSort;
    private ImageView ivSort;

    private void getForumId() {
        GetBuilder buider = new GetBuilder().baseUrl("https://rtk.gateway.example/v3/").method("bbs/ssf");
        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                if (response.body() != null) {
                    // The response is a JSON object whose "fid" member becomes the column id. The
                    // nested getForumData call keeps the loads in order, so no detail request runs
                    // with the unresolved id.
                    Data data = gson.fromJson(response.body(), Data.class);
                    fid = data.fid;
                    getForumData(fid);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort("" + response.msg());
            }
        });
    }

    /**
     * Loads the column's counts into the header. On success it re-runs the pinned-list and
     * follow-state requests and reloads page 1, all using the id this call received.
     */
    private void getForumData(String forumId) {
        GetBuilder buider = new GetBuilder().baseUrl("https://rtk.gateway.example/v3/").method("bbs/fi")
                .put("mod", "bbsforumapi").put("apiaction", "forumdetail").put("fid", forumId);
        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<ForumDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<ForumDetailBean> response) {
                if (response.body() != null) {
                    hots.setText("" + response.body().getHots());
                    threads.setText("" + response.body().getThreads());
                    getHeadSubjectData();
                    requestisAttention(forumId);

                    // page is reset before getData so the result replaces the list rather than
                    // being appended.
                    page = 1;
                    getData();
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort("" + response.msg());
            }
        });
    }

    private SubjectGlobalAdapter mHeaderAdapter;
    private NoScrollListView mList;

    /**
     * Fills the header's pinned list for the current fid. On failure the adapter is given null
     * instead of keeping old rows.
     */
    private void getHeadSubjectData() {
        GetBuilder buider = new GetBuilder().baseUrl("https://rtk.gateway.example/v3/").method("bbs/dot")
                .put("mod", "bbsforumapi").put("apiaction", "displayorder").put("fid", fid);
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<ForumSubjectBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                if (response.body() != null) {
                    getAdapter().setDatas(response.body());
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                getAdapter().setDatas(null);
            }
        });
    }

    /**
     * Creates the header adapter lazily on first use and attaches it to mList once. Later calls
     * return the same adapter, so setDatas always updates the visible list.
     */
    private SubjectGlobalAdapter getAdapter() {
        if (mHeaderAdapter == null) {
            mHeaderAdapter = new SubjectGlobalAdapter(getActivity());
            mList.setAdapter(mHeaderAdapter);
        }
        return mHeaderAdapter;
    }

    /**
     * Reads the follow state for a column and installs the click handler on the follow area. The
     * area is made unclickable until the state is known. It is clickable again after a failed
     * request or when nobody is logged in, but stays locked once the column is already followed.
     */
    private void requestisAttention(String  forumId) {
        mAttentionClickable.setClickable(false);
        if (UserManager.getInstance().checkLogin()) {
            String uid = UserManager.getInstance().getUser().getBbs_uid();
            GetBuilder buider = new GetBuilder().baseUrl("https://rtk.gateway.example/v3/").method("bbs/ff")
                    .put("mod", "bbsforumapi").put("apiaction", "forumforcus").put("uid", uid).put("id", forumId)
                    .put("type", "fid");
            BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    if (response.body() != null) {
                        Data data = gson.fromJson(response.body(), Data.class);
                        // The "data" member carries the favorite id when followed and "0" when
                        // not.
                        if (!"0".equals(data.data)) {
                            //已关注
                            mFavid = data.data;
                            mBoxAttention.setChecked(true);
                            mBoxAttention.setFocusable(false);
                            mAttentionClickable.setClickable(false);
                        } else {
                            //未关注
                            mFavid = "0";
                            mBoxAttention.setChecked(false);
                        }
                    }
                }

                @Override
                public void onFailed(ErrorResponse response) {
                    // On failure the area is unlocked so the user can still try to follow.
                    mAttentionClickable.setClickable(true);
                }
            });
        } else {
            mAttentionClickable.setClickable(true);
        }
        //操作所有用户都可以点击，若没有登陆，点击，弹出dialog提示登陆
        mAttentionClickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users get a dialog whose button opens the login screen. The checkbox
                // is left untouched.
                if (!UserManager.getInstance().checkLogin()) {
                    //登陆按钮
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //跳转到登陆页面
                            ActivityHelper.startUserLoginActivity(getActivity());
                        }
                    };
                    DialogFac.createAlertDialog(getActivity(), "提示", "需要登录才能继续执行刚才的操作", "登录", listener)
                            .show();
                } else {
                    //已经登陆
                    mBoxAttention.toggle();
                    String uid = UserManager.getInstance().getUser().getBbs_uid();
                    if (mBoxAttention.isChecked()) {
                        //添加关注
                        GetBuilder buider = new GetBuilder().baseUrl("https://rtk.gateway.example/v3/").method("bbs/ct")
                                .put("mod", "spacecp").put("ac", "favorite").put("type", "forum")
                                .put("id", fid).put("uid", uid).put("favoritesubmit", "yes");
                        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<String>() {
                            @Override
                            public void onSuccess(SuccessResponse<String> response) {
                                // The follow response's "data" member is stored as the new
                                // favorite id when it parses. The area is then locked, as for a
                                // column that was already followed.
                                Data data = gson.fromJson(response.body(), Data.class);
                                if (data != null) mFavid = data.data;
                                mBoxAttention.setChecked(true);
                                mBoxAttention.setFocusable(false);
                                mAttentionClickable.setClickable(false);
                                Toast.makeText(getActivity(), "已成功收藏", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFailed(ErrorResponse response) {
                                // Reverts the optimistic toggle so the checkbox matches the server
                                // again. The server's message is shown, or a generic one when the
                                // message is empty.
                                mBoxAttention.toggle();
                                if (TextUtils.isEmpty(response.msg()))
                                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                                else Toast.makeText(getActivity(),response.msg(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void onDataInit() {
        // The initial load always starts at page 1.
        page=1;
        getData();
    }

    /**
     * Requests the current page for fid, with the sort taken from tvSort's text. Any label that
     * matches none of the four keywords sends empty orderby and filter values.
     */
    private void getData() {
        String orderby = "";
        String filter = "";
        String text = tvSort.getText().toString().trim();
        if (text.contains("精帖")) {
            orderby = "dateline";
            filter = "digest";
        } else if (text.contains("推荐")) {
            orderby = "views";
            filter = "recommend";
        } else if (text.contains("回复")) {
            orderby = "replies";
            filter = "digest";
        } else if (text.contains("发帖")) {
            orderby = "dateline";
            filter = "dateline";
        }
        GetBuilder buider = new GetBuilder().baseUrl("https://rtk.gateway.example/v3/").method("bbs/tl")
                .put("mod", "forumdisplay").put("page", page).put("fid", fid)
                .put("orderby", orderby).put("filter", filter);
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<ForumSubjectBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<ForumSubjectBean>> response) {
                Log.e("TAG", "" + (response.body() != null ? response.body().size() : 0));
                // Page 1 replaces the adapter's data and ends the refresh. A null body leaves the
                // existing rows in place.
                if (page == 1) {
                    if (response.body() != null) {
                        getSubjectListAdapter();
                        mSubjectListAdapter.setDatas(response.body());
                    }
                    setCompeleteRefresh();
                    setLoadingView(false);
                } else {
                    // On later pages, a non-empty body is appended. An empty or null body means
                    // the end has been reached.
                    if (response.body() != null && response.body().size() != 0) {
                        getSubjectListAdapter().addToDatas(response.body());
                        setCompeleteLoading();
                        setLoadingView(false);
                    } else {
                        // Undoes the increment from onPullUp: after page 3 comes back empty, page
                        // returns to 2, and the next pull-up asks for page 3 again.
                        page--;
                        makeToastLong("暂无更多数据");
                        setCompeleteLoading();
                        setLoadFaild();
                    }
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("TAG", "error_" + response.msg());
                if (page == 1) {
                    setCompeleteRefresh();
                    setLoadingView(false);
                } else {
                    // When rows are already shown, only the loading view is hidden. With an empty
                    // list, the failure indicator is shown instead.
                    if (mSubjectListAdapter != null && mSubjectListAdapter.getCount() >= 1) {
                        setLoadingView(false);
                    } else {
                        setLoadFaildIndicator(true);
                    }
                    // Steps back for the same reason as after an empty page, so a retry requests
                    // the page that failed.
                    page--;
                    setLoadFaild();
                    setCompeleteLoading();
                    makeToastShort("" + response.msg());
                }
            }
        });
    }

    private SubjectListAdapter mSubjectListAdapter;

    /** 发帖成功后新帖放在列表最前 */
    public void addSubject(ForumSubjectBean subject) {
        // The new subject is placed first. This creates and attaches the list adapter if no page
        // has loaded yet.
        getSubjectListAdapter().addDataToFirst(subject);
    }

    /**
     * Creates the list adapter lazily and attaches it to the list once, so the replace, append and
     * insert paths all share one instance.
     */
    private SubjectListAdapter getSubjectListAdapter() {
        if (mSubjectListAdapter == null) {
            mSubjectListAdapter = new SubjectListAdapter(getActivity());
            setAdapter(mSubjectListAdapter);
        }
        return mSubjectListAdapter;
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        // Advances before requesting. getData's callbacks step it back if nothing new arrives.
        page++;
        getData();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        // A pull-down always reloads from the first page with the current sort.
        page = 1;
        getData();
    }

    /**
     * Gson target for responses parsed in this fragment. "data" holds the favorite id or "0";
     * "fid" holds the resolved column id.
     */
    public class Data {
        public String data;
        public String fid;
    }
}
