/*
 * Builds a list screen whose header holds an auto-turning ad banner and four entry tiles, placed
 * above a paged game list run by PagerLoadingGameListFragment. onViewCreated inflates the header,
 * wires the tiles to onClick and registers it with setHeadView, keeping it hidden. onVisible then
 * sends both header requests and shows the header, and onRenew sends them again. The list is paged
 * through the builder's "page" value, which onCreateBuilder, onRequest and onFaild all read or
 * change. Titles received by requestHeader are kept in fields so onClick can pass them to
 * FunctionActivity.
 */
package com.landelia.game.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.apps.BitmapLoader;
import com.landelia.game.base.PagerLoadingGameListFragment;
import com.landelia.game.bean.AdBean;
import com.landelia.game.bean.ZhuanQuBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.user.FunctionActivity;

import java.util.List;

public class JingXuanFragmentNew extends PagerLoadingGameListFragment implements View.OnClickListener {
	private ConvenientBanner mBanner;
	private View mHeader;
	private View mBiantai;
	private View mKaifu;
	private View mLibao;
	private View mPojie;
	private ImageView mImageBiantai;
	private ImageView mImageKaifu;
	private ImageView mImageLibao;
	private ImageView mImagePojie;
	private TextView mTextBiantai;
	private TextView mTextKaifu;
	private TextView mTextLibao;
	private TextView mTextPojie;
	/**
	 * Tile titles saved by requestHeader for onClick; each stays null until a response lists that
	 * tile's id, so a tap before then sends a null title.
	 */
	private String mBtTitle;
	private String mkfTitle;
	private String mPjTitle;

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent because the view is handed to setHeadView below rather than
		// attached here.
		mHeader = LayoutInflater.from(getActivity()).inflate(R.layout.header_game_jingpin_fragment_new, null);
		mBanner = ((ConvenientBanner) mHeader.findViewById(R.id.game_tab_banner));
		mBiantai = mHeader.findViewById(R.id.header_gameJingpin_fragment_linear_biantai);
		mKaifu = mHeader.findViewById(R.id.header_gameJingpin_fragment_linear_kaifu);
		mLibao = mHeader.findViewById(R.id.header_gameJingpin_fragment_linear_libao);
		mPojie = mHeader.findViewById(R.id.header_gameJingpin_fragment_linear_pojie);
		mImageBiantai = (ImageView) mHeader.findViewById(R.id.header_gameJingpin_fragment_image_biantai);
		mImageKaifu = (ImageView) mHeader.findViewById(R.id.header_gameJingpin_fragment_image_kaifu);
		mImageLibao = (ImageView) mHeader.findViewById(R.id.header_gameJingpin_fragment_image_libao);
		mImagePojie = (ImageView) mHeader.findViewById(R.id.header_gameJingpin_fragment_image_pojie);
		mTextBiantai = (TextView) mHeader.findViewById(R.id.header_gameJingpin_fragment_text_biantai);
		mTextKaifu = (TextView) mHeader.findViewById(R.id.header_gameJingpin_fragment_text_kaifu);
		mTextLibao = (TextView) mHeader.findViewById(R.id.header_gameJingpin_fragment_text_libao);
		mTextPojie = (TextView) mHeader.findViewById(R.id.header_gameJingpin_fragment_text_pojie);
		mBiantai.setOnClickListener(this);
		mKaifu.setOnClickListener(this);
		mLibao.setOnClickListener(this);
		mPojie.setOnClickListener(this);
		// Hidden until onVisible has started the banner and tile requests.
		mHeader.setVisibility(View.GONE);
		// setHeadView runs before super.onViewCreated, so the header is already set when the base
		// class's view setup runs.
		setHeadView(mHeader);
		super.onViewCreated(view, savedInstanceState);
		setLoadingView(true);
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		// Runs on every visibility change, so each return to this page sends both header requests
		// again.
		requestBanner();
		requestHeader();
		mHeader.setVisibility(View.VISIBLE);
	}

	@Override
	public void onRenew() {
		super.onRenew();
		requestBanner();
		requestHeader();
	}

	/**
	 * Loads ads with ad_category 1 into the banner, showing one LocalImageHolderView page per ad,
	 * the indicator at the right and a page turn every 5000 ms (5 s); a null body or a failure
	 * leaves the banner as it was.
	 */
	private void requestBanner() {
		GetBuilder builder = new GetBuilder();
		builder.baseUrl("https://api.example/v3/").method("banner/gb").put("ad_category", 1);
		BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<AdBean>() {
			@Override
			public void onSuccess(SuccessResponse<List<AdBean>> response) {
				if (response.body() != null) {
					mBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
						@Override
						public LocalImageHolderView createHolder() {
							return new LocalImageHolderView();
						}
					}, response.body());
					mBanner.setPageIndicator(new int[] { R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused })
							.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);
					mBanner.startTurning(5000L);
					mBanner.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(int position) {
							try {
								AdBean adBean = response.body().get(position);
								// Only the first pic of an ad is used; an ad whose pic list is
								// empty throws inside the try, and the tap then does nothing.
								int game_id = adBean.getPic().get(0).getAd_id();
								// Example: ad_id 57 opens the game detail with id "57"; ad_id 0 or
								// below opens that pic's url in the web activity instead.
								if (game_id > 0/** 0代表没有id **/
								) {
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

	/**
	 * Fetches the tile models with status 0 and fid 1, sorted by id in ascending order, and shows
	 * one tile for each known id.
	 */
	private void requestHeader() {
		GetBuilder builder = new GetBuilder();
		builder.baseUrl("https://api.example/v3/").method("topmodel/gtml").put("status", 0).put("order", "asc")
				.put("order_column", "id").put("fid", 1);
		BzHttp.create(getActivity()).list(builder).execute(new HibernateListCallback<ZhuanQuBean>() {

			@Override
			public void onSuccess(SuccessResponse<List<ZhuanQuBean>> response) {
				if (response.body() != null) {
					// All four tiles are hidden first, so a tile whose id is missing from this
					// response stays hidden even if an earlier response showed it.
					mBiantai.setVisibility(View.GONE);
					mKaifu.setVisibility(View.GONE);
					mLibao.setVisibility(View.GONE);
					mPojie.setVisibility(View.GONE);
					for (int i = 0; i < response.body().size(); i++) {
						ZhuanQuBean zhuanQuBean = response.body().get(i);
						// Server ids map to tiles: "12" biantai, "13" libao, "11" pojie, "14"
						// kaifu; any other id is ignored, and a repeated id overwrites the earlier
						// entry's text and icon.
						switch (zhuanQuBean.getId()) {
						case "12":
							mBiantai.setVisibility(View.VISIBLE);
							mBtTitle = zhuanQuBean.getName();
							mTextBiantai.setText(mBtTitle);
							// The default avatar shows while the icon loads and stays if loading
							// fails.
							BitmapLoader.with(mActivity).load(zhuanQuBean.getIcon()).error(R.drawable.icon_default_avatar)
									.loading(R.drawable.icon_default_avatar).into(mImageBiantai);
							break;
						case "13":
							mLibao.setVisibility(View.VISIBLE);
							// The libao name is not stored in a field because onClick opens
							// LiBaoActivity without a title.
							mTextLibao.setText(zhuanQuBean.getName());
							BitmapLoader.with(mActivity).load(zhuanQuBean.getIcon()).error(R.drawable.icon_default_avatar)
									.loading(R.drawable.icon_default_avatar).into(mImageLibao);
							break;
						case "11":
							mPojie.setVisibility(View.VISIBLE);
							mPjTitle = zhuanQuBean.getName();
							mTextPojie.setText(mPjTitle);
							BitmapLoader.with(mActivity).load(zhuanQuBean.getIcon()).error(R.drawable.icon_default_avatar)
									.loading(R.drawable.icon_default_avatar).into(mImagePojie);
							break;
						case "14":
							mKaifu.setVisibility(View.VISIBLE);
							mkfTitle = zhuanQuBean.getName();
							mTextKaifu.setText(mkfTitle);
							BitmapLoader.with(mActivity).load(zhuanQuBean.getIcon()).error(R.drawable.icon_default_avatar)
									.loading(R.drawable.icon_default_avatar).into(mImageKaifu);
							break;
						default:
							break;
						}
					}
				}
			}

			// On failure the tiles keep whatever visibility and text they already had.
			@Override
			public void onFailed(ErrorResponse response) {

			}
		});
	}

	/**
	 * 自定义图片布局
	 */
	public class LocalImageHolderView implements Holder<AdBean> {
		/**
		 * The one ImageView of a banner page, created in createView and filled by UpdateUI.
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
			if (data != null && data.getPic() != null && data.getPic().size() > 0) {
				// The placeholder is set before the load starts, so the view does not keep an
				// earlier page's image while the new one loads; ads with a null or empty pic list
				// leave the view unchanged.
				imageView.setImageResource(R.drawable.icon_logo_gray_3);
				BitmapLoader.with(getActivity()).load(data.getPic().get(0).getPath()).loading(R.drawable.icon_logo_gray_3)
						.error(R.drawable.icon_logo_gray_3).into(imageView);
			}
		}

	}

	/**
	 * Every builder type gets the same first-page request for the recommended game list (lmtype
	 * "1", commend 1, page 1).
	 */
	@Override
	public GetBuilder onCreateBuilder(int builderType) {
		GetBuilder gameBuilder = new GetBuilder();
		gameBuilder.baseUrl("https://api.example/v3/").method("game/gl").put("lmtype", "1").put("commend", 1)
				.put("page", 1);
		return gameBuilder;
	}

	@Override
	public void onClick(View v) {
		// The biantai, kaifu and pojie tiles open FunctionActivity with the saved title and their
		// type constant; libao opens LiBaoActivity.
		switch (v.getId()) {
		case R.id.header_gameJingpin_fragment_linear_biantai:
			Intent intent = new Intent(mActivity, FunctionActivity.class);
			intent.putExtra("title", mBtTitle);
			intent.putExtra("type", FunctionActivity.FUN_Biantai);
			mActivity.startActivity(intent);
			break;
		case R.id.header_gameJingpin_fragment_linear_kaifu:
			intent = new Intent(mActivity, FunctionActivity.class);
			intent.putExtra("title", mkfTitle);
			intent.putExtra("type", FunctionActivity.FUN_Kaifu);
			mActivity.startActivity(intent);
			break;
		case R.id.header_gameJingpin_fragment_linear_libao:
			intent = new Intent(mActivity, LiBaoActivity.class);
			mActivity.startActivity(intent);
			break;
		case R.id.header_gameJingpin_fragment_linear_pojie:
			intent = new Intent(mActivity, FunctionActivity.class);
			intent.putExtra("title", mPjTitle);
			intent.putExtra("type", FunctionActivity.FUN_Pojie);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Steps the page back after a failed load so the next pull-up asks for the same page again;
	 * for example, if page 3 fails the builder goes back to 2, and page 1 is never lowered.
	 */
	@Override
	protected boolean onFaild(ErrorResponse response, GetBuilder builder, RefreshType REFRESH_TYPE) {
		if (builder.getInt("page") > 1) {
			int page = builder.getInt("page") - 1;
			builder.put("page", page);
		}
		return false;
	}

	/**
	 * A pull-down resets the page to 1; any other refresh moves it forward by one, for example
	 * from 2 to 3.
	 */
	@Override
	public void onRequest(GetBuilder builder, int builderType, RefreshType refreshType) {
		if (refreshType == RefreshType.REFRESH_TYPE_DOWN) {
			builder.getInt("page");
			builder.put("page", 1);
		} else {
			int page = builder.getInt("page");
			Log.e("page", page + "");
			page++;
			builder.put("page", page);
		}
	}

}
