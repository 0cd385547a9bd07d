/*
 * Shows one page-loaded list of games for a category. getInstance stores a type and a FenLeiBean
 * as arguments, and onCreate reads them back before calling the base onCreate. onCreateBuilder
 * builds the game/l query from the type, the sort order held by the parent FenleiTabFragment and
 * the bean's ll_idd and id, and getBuilderType always returns the stored type so that builder is
 * the one used. onRequest and onFaild move the page parameter forward and back, and getData lets
 * the parent switch sort order and force a pull-down reload.
 */
package com.landelia.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.game.bean.FenLeiBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.List;

public class FenleiListFragment extends PagerLoadingGameListFragment {
    /**
     * Selects the builder branch in onCreateBuilder: 0 and 1 build the same query, anything else
     * adds bt_game.
     */
    private int type;
    /**
     * 0 sorts by downs, any other value by ll_retime; onCreateBuilder overwrites it with the
     * parent's order.
     */
    private   int order=0;
  public static FenleiListFragment getInstance(int type, FenLeiBean fenLeiBean){
      FenleiListFragment fenleiListFragment=new FenleiListFragment();
      Bundle b =new Bundle();
      b.putInt("type",type);
      b.putParcelable("FenLeiBean",fenLeiBean);
      fenleiListFragment.setArguments(b);
       return  fenleiListFragment;
    }
    private FenLeiBean fenLeiBean;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
// type and fenLeiBean are set only from these arguments, which getInstance supplies.
if(getArguments()!=null){
    type = getArguments().getInt("type");
    fenLeiBean = getArguments().getParcelable("FenLeiBean");
}
 super.onCreate(savedInstanceState);
    }
    public void  getData(int order){
        // Acts only when the order really changes and the list already has rows; the same order or
        // an empty list leaves the builder and request untouched.
        if(order!=this.order&&getAdapter().getCount()>0) {
            this.order =order;
            if(order==0){
                getBuilder(type).put("order_column","downs");
            }
            else {
                getBuilder(type).put("order_column","ll_retime");

            }
            // The pull-down request passes through onRequest, which resets page to 1 so the newly
            // sorted list starts from the top.
            request(PagerLoadingWithBuilderFragment.RefreshType.REFRESH_TYPE_DOWN);
        setLoadingView(true);}
    }

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // Besides building the query, this syncs this.order with the parent's value, so the
        // getParentFragment cast requires a FenleiTabFragment parent.
        GetBuilder gameBuilder = new GetBuilder();
        // The first request takes the order highlighted on the tab.
        order = ((FenleiTabFragment) getParentFragment()).order;
        // For types 0 and 1 class_id is always sent and second_id only when the bean's id is
        // positive; the default branch sends both only when the id is positive, so an id of 0
        // lists bt_game games without a category filter.
        switch (builderType) {
            case 0:
                gameBuilder.baseUrl("https://api.example/v3/")
                        .method("game/l")
                        .put("order", "desc")
                        .put("commend", 1)
                        .put("page", 1);
                        if (this.order==0) {
                            gameBuilder.put("order_column", "downs");
                        } else {
                            gameBuilder.put("order_column", "ll_retime");
                        }
                        gameBuilder.put("class_id", fenLeiBean.ll_idd);
                        if(fenLeiBean.id>0){
                            gameBuilder.put("second_id", fenLeiBean.id);

                        }
                        break;
            case 1:
                gameBuilder.baseUrl("https://api.example/v3/")
                        .method("game/l")
                        .put("order", "desc")
                        .put("commend", 1)
                        .put("page", 1);
                        if (this.order==0) {
                            gameBuilder.put("order_column", "downs");
                        } else {
                            gameBuilder.put("order_column", "ll_retime");
                        }
                        gameBuilder.put("class_id", fenLeiBean.ll_idd);
                        if(fenLeiBean.id>0){
                            gameBuilder.put("second_id", fenLeiBean.id);

                        }
                        break;
            default:
                gameBuilder.baseUrl("https://api.example/v3/")
                        .method("game/l")
                        .put("bt_game",1)
                        .put("order", "desc")
                        .put("commend", 1)
                        .put("page", 1);
                        if (this.order==0) {
                            gameBuilder.put("order_column", "downs");
                        } else {
                            gameBuilder.put("order_column", "ll_retime");
                        }
                        if(fenLeiBean.id>0) {
                            gameBuilder.put("class_id", fenLeiBean.ll_idd);
                            gameBuilder.put("second_id", fenLeiBean.id);
                        }
                        break;
        }
        return gameBuilder;
    }

    @Override
    public int getBuilderCount(RefreshType refreshType) {
        return super.getBuilderCount(refreshType);
    }

    /**
     * Every request uses the builder for the stored type, whatever the position or refresh type.
     */
    @Override
    public int getBuilderType(int order, RefreshType refreshType) {
        return type;
    }

    @Override
    protected PagerLoadingWithBuilderFragment.CallBack createCallBackForType(int builderType) {
        return new CallBack<GameInfoBean>() {
            @Override
            public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, RefreshType REFRESH_TYPE) {
                // setList replaces the list with the first page after a pull-down and appends later
                // pages. A pull-down refresh also scrolls back to the top.
                List<GameInfoBean> body= response.body();
                setList(body);
                if(REFRESH_TYPE  == RefreshType.REFRESH_TYPE_DOWN){
                    getListView().setSelection(0);}
            }

            @Override
            public void failed(ErrorResponse response, RefreshType REFRESH_TYPE) {
                // Rolls the page counter back first so the next load-more asks for the same page
                // again.
                onFaild(response, getBuilder(builderType), REFRESH_TYPE);
                // With rows already shown the list simply stays visible; on an empty list, errors
                // other than nullError and logicError show the retry indicator, and those two show
                // the empty view.
                if (getAdapter() != null && getAdapter().getCount() >= 1) {
                    setLoadingView(false);
                } else if (response.type() != OnHttpRequest.Error.nullError && response.type() != OnHttpRequest.Error.logicError) {
                    setLoadFaildIndicator(true);
                } else {
                    setNothing("");
                }
                // The refresh state is completed on every failure path.
                setCompeleteRefresh();

            }
        };


    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Shows loading until the first response arrives; the failure callback decides what
        // replaces it on error.
        setLoadingView(true);
    }

    @Override
    protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
        int page;
        // Example: a load-more that raised page from 2 to 3 and then failed puts it back to 2;
        // page 1 is never lowered.
        if (builder.getInt("page") > 1) {
            page = builder.getInt("page") - 1;
            builder.put("page", page);
        }
        return false;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        int page;
        // A pull-down always restarts at page 1; any other refresh type raises the page by one,
        // e.g. 1 to 2.
        if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
            page = builder.getInt("page");
            builder.put("page", 1);
        }
        else {
            page = builder.getInt("page");
            Log.e("page", "" + page);
            page++;
            builder.put("page", page);
        }
    }
    @Override
    protected void onVisible() {
    super.onVisible();
    }


}
