/*
 * Builds a paged game list with ads placed between the games. There are two request types, ads and
 * games, and each has its own page number in its builder. Both responses are buffered in
 * adIterator and gameList, and compose merges them. A pull-down requests both from page 1 and
 * empties the buffers. A pull-up requests only games while ads are still buffered or once the ad
 * feed has ended. compose places each ad together with its num games, and after the ad feed ends
 * it releases every game still buffered. The merged items go to setDataList.
 */
package com.landelia.game.fragment;

import android.widget.Toast;

import com.landelia.base.StickHeaderPagerLoadingFragment;
import com.landelia.game.base.StickHeaderPagerLoadingGameFragment;
import com.landelia.game.bean.AdBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class GameIndexBaseFragment extends StickHeaderPagerLoadingGameFragment {

    public final int TYPE_AD = 1;
    public final int TYPE_GAME = 2;

    /**
     * Set by getBuilderCount and read by getBuilderType; when true, request slot 0 carries the
     * game request instead of the ad request.
     */
    public boolean adLoad = false;
    /**
     * Set when an ad request fails and reset on each pull-down. While set, pull-ups skip ads and
     * compose releases every buffered game.
     */
    private boolean adend;

    /**
     * Ads received but not yet placed, in arrival order; compose always takes the first one.
     */
    List<AdBean> adIterator = new ArrayList<>();

    /**
     * Games received but not yet placed, waiting for enough count to follow the next ad.
     */
    private List<GameInfoBean> gameList = new ArrayList<>();

    // 下拉刷新时页码重置为 1，上拉加载时页码加 1
    @Override
    public void onRequest(GetBuilder builder, int builderType, StickHeaderPagerLoadingFragment.RefreshType refreshType) {
        switch (refreshType) {
            case REFRESH_TYPE_DOWN:
                // Both buffers are emptied before the new first-page responses arrive.
                adIterator.clear();
                gameList.clear();
                switch (builderType) {
                    case TYPE_AD:
                        builder.put("page", 1);
                        break;
                    case TYPE_GAME:
                        builder.put("page", 1);
                        break;
                }
                break;
            case REFRESH_TYPE_UP:
                switch (builderType) {
                    case TYPE_AD:
                        // For example, page 3 becomes 4 for this request's builder.
                        builder.put("page", builder.getInt("page") + 1);
                        break;
                    case TYPE_GAME:
                        builder.put("page", builder.getInt("page") + 1);
                        break;
                }


                break;
        }
    }

    // 上拉加载时若还有未插入的广告，或广告已加载完毕，只请求游戏数据
    @Override
    public int getBuilderCount(StickHeaderPagerLoadingFragment.RefreshType refreshType) {
        // Reset on every call so that a pull-down always gets both requests with the ad request in
        // slot 0.
        adLoad = false;
        int count = 2;
        if (StickHeaderPagerLoadingFragment.RefreshType.REFRESH_TYPE_DOWN == refreshType) {
            adend = false;
            count = 2;
        } else {
            // Read as (ads buffered and pull-up) or adend. For example, a pull-up with two ads
            // still buffered gives one request, the game request. A pull-up with no ads buffered
            // and the feed not ended asks for both.
            if (adIterator.size() > 0 && refreshType == StickHeaderPagerLoadingFragment.RefreshType.REFRESH_TYPE_UP || adend) {
                adLoad = true;
                count = 1;
            }
        }

        return count;
    }

    @Override
    public int getBuilderType(int order, StickHeaderPagerLoadingFragment.RefreshType refreshType) {
        int type = TYPE_GAME;
        switch (order) {
            case 0:
                // Slot 0 is the ad request unless getBuilderCount switched it to games. Slot 1 is
                // always games, and further slots go to the superclass.
                type = adLoad ? TYPE_GAME : TYPE_AD;
                break;
            case 1:
                type = TYPE_GAME;
                break;
            default:
                type = super.getBuilderType(order, refreshType);
                break;
        }
        return type;
    }


    @Override
    protected synchronized CallBack createCallBackForType(final int builderType) {
        CallBack cb = null;
        switch (builderType) {
            case TYPE_AD:
                cb = new CallBack<AdBean>() {
                    @Override
                    public void success(SuccessResponse<List<AdBean>> response, int builderType, StickHeaderPagerLoadingFragment.RefreshType REFRESH_TYPE) {

                        // A pull-down response replaces the buffer; a pull-up response is appended
                        // to it.
                        if (REFRESH_TYPE == StickHeaderPagerLoadingFragment.RefreshType.REFRESH_TYPE_DOWN) {
                            adIterator.clear();
                        }

                        // compose runs after each arrival, so ads wait until enough games are
                        // buffered.
                        adIterator.addAll(response.body());

                        compose();
                    }

                    @Override
                    public void failed(ErrorResponse response) {
                        // Marks the ad feed as ended, and compose below releases the buffered games.
                        // The page steps back, never below 1, so the next pull-up asks for the same
                        // page again.
                        adend = true;
                        GetBuilder builder = getBuilder(builderType);
                        if (builder != null && builder.getInt("page") > 1) {
                            builder.put("page", builder.getInt("page") - 1);
                        }
                        compose();
                    }
                };
                break;
            case TYPE_GAME:
                cb = new CallBack<GameInfoBean>() {
                    @Override
                    public void success(SuccessResponse<List<GameInfoBean>> response, int builderType, StickHeaderPagerLoadingFragment.RefreshType REFRESH_TYPE) {

                        if (REFRESH_TYPE == StickHeaderPagerLoadingFragment.RefreshType.REFRESH_TYPE_DOWN) {
                            gameList.clear();
                        }

                        gameList.addAll(response.body());

                        compose();
                    }

                    @Override
                    public void failed(ErrorResponse response) {
                        // On a game failure the message is shown, the page is stepped back (never
                        // below 1) and compose is not called, so the buffered ads and games stay.
                        Toast.makeText(getActivity(), "" + response.msg(), Toast.LENGTH_SHORT).show();
                        GetBuilder builder = getBuilder(builderType);
                        if (builder != null && builder.getInt("page") > 1) {
                            builder.put("page", builder.getInt("page") - 1);
                        }
                    }
                };
                break;
            default:
                cb = super.createCallBackForType(builderType);
                break;
        }

        return cb;
    }

    // 按广告的 num 在游戏列表中穿插广告
    private synchronized void compose() {


        List<GameInfoBean> games = new ArrayList<>();
        // Nothing is placed while no games are buffered, even if ads are waiting.
        boolean enoughGames = gameList.size() > 0;
        while (enoughGames && adIterator.size() > 0) {

            AdBean next = adIterator.get(0);
            // The ad is wrapped in a GameInfoBean so the list holds a single item type.
            GameInfoBean adBean = new GameInfoBean();
            adBean.setAds(next);

            int num = next.getNum();
            // Strictly more than num games must be buffered. With num 3 and 4 games, the ad (if
            // its uage is "0") plus 3 games are placed and 1 game is left. With exactly 3 games
            // the loop stops and waits.
            if (gameList.size() > num) {
                // An ad whose uage is not "0" is still used up and its games still placed, but the
                // ad itself is not added.
                if ("0".equals(next.getUage())) {
                    games.add(adBean);
                }
                for (int i = 0; i < num; i++) {
                    GameInfoBean game = gameList.remove(0);
                    games.add(game);
                }
                adIterator.remove(next);
            } else {
                enoughGames = false;
            }
        }

        // Once the ad feed has ended, the games left over are placed without any ad.
        if (adend) {
            if (gameList.size() > 0) {
                games.addAll(gameList);
                gameList.clear();
            }
        }


        // setDataList is called only when something was placed.
        if (games.size() > 0) {
            setDataList(games);
        }

    }
}
