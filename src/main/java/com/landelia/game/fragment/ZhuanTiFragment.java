/*
 * Shows a paged list of topics (SubjectBean) from "topic/tl": status 0, ascending by id, 20 rows
 * per page. The page field is the only paging state. onDataInit, onRenew and onPullDown set it to
 * 1 and load, while onPullUp increments it first. Page 1 results build a fresh adapter, later
 * pages are appended, and a failure steps page back.
 */
package com.landelia.game.fragment;

import com.activeandroid.util.Log;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.game.adapter.ZhuantiAdapter;
import com.landelia.game.bean.SubjectBean;
import com.landelia.http.Constant;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.List;

public class ZhuanTiFragment extends ListViewRefreshFragment {
    /**
     * One-based page number. It is incremented before a pull-up request and decremented when that
     * request fails, so after a failure it names the last page that loaded.
     */
    private int page;
    private ZhuantiAdapter zhuantiAdapter;

    @Override
    protected void onDataInit() {
        page=1;
        getZhuantiData();
    }
    private void getZhuantiData(){
        GetBuilder buider=new GetBuilder().baseUrl(Constant.BASE_URL)
                .method("topic/tl")
                .put("status","0").put("order","asc").put("order_column","id")
                .put("page",page).put("list_rows","20");
        BzHttp.create(getActivity()).list(buider).execute(new HibernateListCallback<SubjectBean>() {
            @Override
            public void onSuccess(SuccessResponse<List<SubjectBean>> response) {
                Log.e("TAG",""+(response.body()!=null?response.body().size():0));
                // A fresh adapter on page 1 means a pull-down drops the old rows instead of
                // appending to them.
                if(page==1){
                    if(response.body()!= null){
                        zhuantiAdapter=new ZhuantiAdapter(getActivity(),getActivity());
                        setAdapter(zhuantiAdapter);
                        zhuantiAdapter.setDatas(response.body());
                        setCompeleteRefresh();
                        setLoadingView(false);
                    }
                }else {
                    if(response.body()!= null){
                        // This relies on the adapter made by an earlier page-1 success. A null
                        // body leaves the list and refresh state unchanged.
                        zhuantiAdapter.addToDatas(response.body());
                        setCompeleteLoading();
                        setLoadingView(false);
                    }
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                Log.e("TAG","error_"+response.msg());
                // Example: a pull-up moves page from 2 to 3, the request fails, and page returns
                // to 2.
                if (page > 1) {
                    page--;
                }
                // Existing rows are kept visible; the failure indicator only appears when nothing
                // is loaded.
                if(zhuantiAdapter!=null&&zhuantiAdapter.getCount()>=1){
                    setLoadingView(false);
                }else {
                    setLoadFaildIndicator(true);
                }
                setLoadFaild();
                setCompeleteLoading();
                makeToastShort(response.msg()+"");
            }
        });
    }

    @Override
    public void onRenew() {
        onDataInit();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        page++;
        getZhuantiData();
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        page=1;
        getZhuantiData();
    }
}
