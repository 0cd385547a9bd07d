/*
 * Shows the signed-in user's own gifts in a pull-to-refresh list, paged by a counter that starts
 * at 1. request() first checks the login and opens the login screen instead when there is none.
 * Otherwise it posts uid and page to gift/mg, sets or appends the rows depending on whether page
 * is 1, and advances the page. Pull-down resets the page to 1, and pull-up or renew requests the
 * current next page.
 */
package com.landelia.user.fragment;

import com.landelia.apps.ActivityHelper;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.user.UserManager;
import com.landelia.user.adpater.MineLiBaoListAdapter;

import java.util.List;

public class LibaoMineFragment extends ListViewRefreshFragment
{

    private MineLiBaoListAdapter mAdapter;

    /**
     * Counted from 1. It is reset by pull-down and advanced only after a success.
     */
    private int page = 1;// 页数


    private void request()
    {
        if (!UserManager.getInstance().checkLogin())
        {
            ActivityHelper.startUserLoginActivity(getActivity());
            // Returning here skips the network call and also the refresh and loading completion
            // calls below.
            return;
        }

        String uid = UserManager.getInstance().getUser().getUid();
        PostFormBuilder pBuilder = new PostFormBuilder("https://api.example/v3/", "gift/mg")
                .put("uid", uid)//获取用户id
                .put("page", "" + page);//当前页


        BzHttp.create(getActivity())
                .listWithPost(pBuilder)
                .execute(new HibernateListCallback<LiBaoBean>()
                {

                    @Override
                    public void onSuccess(SuccessResponse<List<LiBaoBean>> response)
                    {
                        // Page 1 replaces the adapter's rows through setDatas; later pages go
                        // through addToDatas and are added to the rows already shown.
                        if (page == 1)
                        {
                            mAdapter.setDatas(response.body());
                        }
                        else
                        {
                            mAdapter.addToDatas(response.body());
                        }
                        setLoadingView(false);
                        setCompeleteRefresh();
                        setCompeleteLoading();
                        // Because the increment happens only on success, a failed load requests
                        // the same page again on the next pull-up or renew.
                        page++;
                    }

                    @Override
                    public void onFailed(ErrorResponse response)
                    {
                        // The empty state appears only when the adapter holds nothing, so a
                        // failure on a later page keeps the rows already listed.
                        if (!mAdapter.hasData())
                        {
                            setNothing(false);
                        }
                        setCompeleteRefresh();
                        setCompeleteLoading();
                    }
                });
    }


    @Override
    public void onRenew()
    {
        request();
    }

    @Override
    protected void onDataInit()
    {
        // The adapter is created before the first request, because both callbacks use mAdapter.
        mAdapter = new MineLiBaoListAdapter(getActivity());
        setAdapter(mAdapter);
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
}
