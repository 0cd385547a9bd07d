/*
 * Shows a paged list of game entries from the "trailer/nl" endpoint of BASE_URL through a
 * GameDingyueAdapter. The base fragment gets one GetBuilder from onCreateBuilder and hands it to
 * onRequest with a refresh type, and the current page number is stored in that builder. Before
 * each request onRequest adds the user's uid when logged in, then resets or advances the page. A
 * success hands the rows to setList. A failure rolls the page back and picks a view: the kept
 * list, an empty view or a failure indicator.
 */
package com.landelia.game.fragment;

import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.PagerLoadingWithBuilderFragment;
import com.landelia.game.adapter.GameDingyueAdapter;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.Constant;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.UserManager;

import java.util.List;

public class XinYouYuGaoFragment extends
        PagerLoadingWithBuilderFragment<GameInfoBean> {
    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        GetBuilder gameBuilder=new GetBuilder();
        gameBuilder.baseUrl(Constant.BASE_URL).method("trailer/nl");
        gameBuilder.put("list_rows",20);
        // Only a starting value, because onRequest rewrites page before every request.
        gameBuilder.put("page",1);
        return gameBuilder;
    }

    @Override
    public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
        if(UserManager.getInstance().checkLogin()){
            builder.put("uid",UserManager.getInstance().getUser().getWww_uid());
        }
        // Pull-down restarts at page 1. Any other refresh type reads the page last sent and adds
        // one.
        if(refreshType==RefreshType.REFRESH_TYPE_DOWN){
            builder.put("page",1);
        }else {
            // Example: after pages 1 and 2 have loaded, the builder holds 2, so the next pull-up
            // sends page 3.
            int page=builder.getInt("page")+1;
            builder.put("page",page);
        }
    }

    @Override
    protected BaseHolderAdapter onCreateAdapter() {
        return new GameDingyueAdapter(getActivity());
    }



    @Override
    protected CallBack createCallBackForType(final int builderType) {
        return new CallBack<GameInfoBean>(){

            @Override
            public void success(
                    SuccessResponse<List<GameInfoBean>> response,
                    int builderType, RefreshType REFRESH_TYPE) {
                setList(response.body());
            }

            @Override
            public void failed(ErrorResponse response,
                               RefreshType REFRESH_TYPE) {

                onFaild(getBuilder(builderType));
                // If rows are already shown, they stay and only the loading view is hidden.
                if(getAdapter()!=null&&getAdapter().getCount()>=1){
                    setLoadingView(false);
                }else {
                    // With no rows, a nullError or logicError is treated as an empty result. Any
                    // other error type shows the retry indicator instead.
                    if(response.type()==OnHttpRequest.Error.nullError||
                            response.type()==OnHttpRequest.Error.logicError){
                        setNothing("");
                    }else {
                        setLoadFaildIndicator(true);
                    }
                }
                setCompeleteRefresh();
                makeToastShort(response.msg()+"");
            }
        };
    }

    // Rolls the page counter back after a failed load
    private void onFaild(GetBuilder builder) {
        int page=builder.getInt("page");
        // The page never drops below 1. Example: a failed page 3 goes back to 2, so the next
        // pull-up asks for 3 again, while a failed page 1 stays at 1.
        if(page>1){
            --page;
            builder.put("page",page);
        }
    }
}
