/*
 * Featured-games page built on the ad-interleaving base. It adds a banner header that is filled by
 * a separate banner request with ad_category 1 and turns every 5000 ms. Tapping a slide opens the
 * game detail when the first picture's ad_id is positive, and otherwise a web page at that
 * picture's URL. The list itself uses two builders, ads from banner/gb with ad_category 2 and
 * games from game/l with commend 1. Both start at page 1, and the base class then moves their page
 * numbers.
 */
package com.landelia.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.game.bean.AdBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.List;

public class JingPinFragment extends GameIndexBaseFragment {

    private ConvenientBanner mBanner;
    private View mHeader;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getLayoutInflater(savedInstanceState);

        mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_game_jingpin_fragment_new, null);

        mBanner = (ConvenientBanner) mHeader.findViewById(R.id.game_tab_banner);

        // The header is added to the list's scroll view without a divider, so it scrolls with the
        // games.
        getScrollView().addHeaderView(mHeader);
        getScrollView().setHeaderDividersEnabled(false);

        // The banner request starts only after mBanner has been found in the inflated header.
        requestHeader();
    }

    private void requestHeader() {
        GetBuilder builder = new GetBuilder();
        builder.baseUrl("https://api.gateway.example/v3/").method("banner/gb").put("ad_category", 1);
        BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<AdBean>() {
            @Override
            public void onSuccess(final SuccessResponse<List<AdBean>> response) {
                // A null body, like a failed request, leaves the banner without pages.
                if (response.body() != null) {

                    mBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                        @Override
                        public LocalImageHolderView createHolder() {
                            return new LocalImageHolderView();
                        }
                    }, response.body());
                    //设置小圆点图片
                    mBanner.setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                            //设置指示器方向在右
                            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);

                    mBanner.startTurning(5000);

                    mBanner.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                            try {
                                // The position indexes the same response list given to setPages.
                                // Any exception, such as an ad with no pictures, is caught, so the
                                // tap does nothing.
                                AdBean adBean = response.body().get(position);
                                int game_id = adBean.getPic().get(0).getAd_id();
                                // For example, ad_id 42 opens the game detail for "42", while 0 or
                                // less opens the picture's URL instead.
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

    @Override
    public GetBuilder onCreateBuilder(int builderType) {
        // Builder types other than ads and games get null.
        GetBuilder gameBuilder = null;
        switch (builderType) {
            case TYPE_AD:
                gameBuilder = new GetBuilder();
                gameBuilder.baseUrl("https://api.gateway.example/v3/")
                        .method("banner/gb")
                        .put("list_rows", "10")
                        .put("page", 1)
                        .put("ad_category", "2");
                break;
            case TYPE_GAME:
                gameBuilder = new GetBuilder();
                gameBuilder.baseUrl("https://api.gateway.example/v3/")
                        .method("game/l")
                        .put("lmtype", "1")
                        .put("commend", 1)
                        .put("page", 1);
                break;
        }

        return gameBuilder;
    }

    /**
     * banner显示的View
     */
    public class LocalImageHolderView implements Holder<AdBean> {
        /**
         * Created in createView and reused by UpdateUI for each page it shows.
         */
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, AdBean data) {
            // When the ad has no pictures the image is left unchanged.
            if (data != null && data.getPic() != null && data.getPic().size() > 0) {
                // The placeholder is set before loading, so a reused view does not keep showing an
                // earlier picture.
                imageView.setImageResource(R.drawable.icon_logo_gray_3);
                BitmapLoader.with(JingPinFragment.this.getActivity())
                        .load(data.getPic().get(0).getPath())
                        .loading(R.drawable.icon_logo_gray_3).error(R.drawable.icon_logo_gray_3)
                        .into(imageView);
            }
        }
    }
}
