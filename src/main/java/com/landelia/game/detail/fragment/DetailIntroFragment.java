/*
 * Fills a game's intro page from a GameDetailBean. The page shows screenshots, crack notes, safety
 * tags, related games, the HTML intro, features, rebate lines and customer-service contacts.
 * setData supplies the bean and createView finds the views, in either order. init only does its
 * work once both have happened, which the init flag records. Each full init also sends a request
 * for related games, and its result replaces the adapter built from the bean's own list. Contact
 * rows open the bean's service URL when one is set. Otherwise they open a chat link in an external
 * messaging app if that app is installed.
 */
package com.landelia.game.detail.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.library.StickHeaderScrollViewFragment;
import com.landelia.R;
import com.landelia.apps.AppManager;
import com.landelia.game.bean.GameDetailBean;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.detail.adapter.DetailAnQuanAdapter;
import com.landelia.game.detail.adapter.DetailCrackAdapter;
import com.landelia.game.detail.adapter.DetailOtherAdapter;
import com.landelia.game.detail.adapter.DetailScreenCapAdapter;
import com.landelia.game.detail.adapter.DetailTagAdapter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.ui.custom.AutoLineView;
import com.landelia.widget.view.ExpandableTextView2;

import java.util.List;

import org.apache.http.util.TextUtils;

public class DetailIntroFragment extends StickHeaderScrollViewFragment implements View.OnClickListener{
    /**
     * Set by setData and read by init and the contact click listeners. It stays null until a bean
     * arrives.
     */
    private GameDetailBean mGame;
    private View mSwitch;
    private RecyclerView mScreencap;
    private AutoLineView mCrackList;
    private AutoLineView mOthers;
    /**
     * Kept in a field because onResume refreshes it and the switch button calls change on it. Both
     * init and requestOther replace it, and the newest one wins.
     */
    private DetailOtherAdapter mOtherAdapter;
    private View more;
    private ExpandableTextView2 mIntroTxt;
    private View crack_forum;
    private View others_forum;
    private AutoLineView mAnQuanList,mTagList;
    private ExpandableTextView2 mExpandableSpecial;
    private View mChongzhiContent;
    private ExpandableTextView2 mExpandableChongzhi;
    private LinearLayout mKefuContent;
    private TextView mTextKefu1;
    @Override
    public void bindData() {

    }

    /**
     * Can run before or after createView. Before it, init returns at once and createView fills the
     * views later. After it, the views are filled right away.
     */
    public void setData(GameDetailBean game) {
        mGame = game;
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mOtherAdapter != null) {
            mOtherAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each list section follows the same rule: if the array or list is null or empty, the section
     * is GONE; otherwise it is VISIBLE with a fresh adapter.
     */
    private void init() {
        // init becomes true only once createView has found the views. Before that every view field
        // may be null, so nothing is touched until both the bean and the views exist.
        if (mGame == null || !init) return;

        String[] screencap = mGame.getScreencap();
        if (screencap != null && screencap.length > 0) {
            mScreencap.setVisibility(View.VISIBLE);
            mScreencap.setAdapter(new DetailScreenCapAdapter(getActivity(), screencap));
        } else {
            mScreencap.setVisibility(View.GONE);
        }

        String[] crackInfo = mGame.getCrackInfo();
        if (crackInfo != null && crackInfo.length > 0) {
            crack_forum.setVisibility(View.VISIBLE);
            mCrackList.setAdapter(new DetailCrackAdapter(getActivity(), crackInfo));
        } else {
            crack_forum.setVisibility(View.GONE);
        }

        //游戏标签
        int[] game_tag = mGame.getGame_tag();
        // The tag array is handed over as is, with no null or length check, so this list always
        // gets an adapter.
        mAnQuanList.setAdapter(new DetailAnQuanAdapter(getActivity(),game_tag));
        // This first fill uses the bean's own related list. requestOther at the end may replace it
        // with server data.
        List<GameInfoBean> other = mGame.getOther();
        if (other != null && other.size() > 0) {
            others_forum.setVisibility(View.VISIBLE);
            mOtherAdapter = new DetailOtherAdapter(getActivity(), other);
            mOthers.setAdapter(mOtherAdapter);
        } else {
            others_forum.setVisibility(View.GONE);
        }


        // If Html.fromHtml throws, the exception is swallowed and the intro view keeps whatever
        // text it had before.
        try {
            Spanned fromHtml = Html.fromHtml(mGame.getIntro());
            mIntroTxt.setText(fromHtml);
        }catch (Exception e){

        }

        //游戏特色
        mExpandableSpecial.setText(mGame.getFeatures());
        //游戏充值
        if(mGame.getRebate() != null){
            // The rebate lines are joined with a newline between items and none after the last.
            // For example, ["a","b","c"] becomes "a\nb\nc". A non-null but empty list still shows
            // the section, with empty text.
            String st = "";
            mChongzhiContent.setVisibility(View.VISIBLE);
            for (int i = 0; i < mGame.getRebate().size(); i++) {
                st += mGame.getRebate().get(i);
                if(i < mGame.getRebate().size()-1){
                    st += "\n";
                }
            }
            mExpandableChongzhi.setText(st);
        }else{
            mChongzhiContent.setVisibility(View.GONE);
        }
        final List<String> kefu = mGame.getKefu();
        String kefu_status = mGame.getKefu_status();
        // Contacts show only when the list has at least one entry and the status is exactly "1". A
        // null status hides them.
        if(kefu != null && kefu.size() >0 && "1".equals(kefu_status)) {
            mKefuContent.setVisibility(View.VISIBLE);
            mTextKefu1.setVisibility(View.VISIBLE);
            // Adds one inflated row per contact number under mKefuContent. Each row has its own
            // click handler.
            addKefu(mKefuContent,kefu,mGame.getKefu_url());
            // This replaces the listener set in createView. The header text links to the first
            // contact number only.
            mTextKefu1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A non-empty service URL takes precedence. The chat deep link is built only
                    // when no URL is set.
                    if(!TextUtils.isEmpty(mGame.getKefu_url())) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mGame.getKefu_url()));
                        startActivity(intent);
                    }else {
                        boolean isInstall = AppManager.getInstance().checkApkExist(getActivity(), "com.tencent.mobileqq");
                        if (isInstall) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&" + "uin=" + kefu.get(0) + "&version=1")));
                        } else {
                            Toast.makeText(getActivity(), "您未安装QQ应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }else{
            mKefuContent.setVisibility(View.GONE);
            mTextKefu1.setVisibility(View.GONE);
        }
        // Runs on every full init, so each new bean triggers a fresh related-games request for its
        // id.
        requestOther(mGame.getId());//请求关联游戏
    }

    /**
     * Asks the server for the game's tags with word_number 4 and binds the returned strings to
     * mTagList.
     */
    private void  requestTag(String game_id){
        GetBuilder builder = new GetBuilder()
                .baseUrl("https://api.gateway.example/v3/")
                .method("game/t")
                .put("word_number", 4)
                .put("game_id", game_id);
        BzHttp.create(getActivity()).list(builder)
                .execute(new HibernateListCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<String>> response) {
                        // The response can arrive after the fragment has left its activity. The
                        // null check avoids building an adapter without a context.
                        if (getActivity() != null) {
                            List<String> other = response.body();
                            mTagList.setAdapter(new DetailTagAdapter(getActivity(), other));

                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {

                    }
                });
    }

    /**
     * Fetches page 1 of the related games, 10 rows per page, for the given id. The result
     * overrides the list init built from the bean.
     */
    private void requestOther(String game_id){
        GetBuilder builder = new GetBuilder()
                .baseUrl("https://api.gateway.example/v3/")
                .method("game/odg")
                .put("page", 1)
                .put("game_id", game_id)
                .put("list_rows", 10);
        BzHttp.create(getActivity()).list(builder)
                .execute(new HibernateListCallback<GameInfoBean>() {
                    @Override
                    public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
                        // A response that arrives after detachment is dropped, so no views are
                        // touched.
                        if (getActivity() == null) return;
                        List<GameInfoBean> other = response.body();
                        // An empty server result hides the section even if the bean's own list had
                        // shown it.
                        if (other != null && other.size() > 0) {
                            others_forum.setVisibility(View.VISIBLE);
                            mOtherAdapter = new DetailOtherAdapter(getActivity(), other);
                            mOthers.setAdapter(mOtherAdapter);
                        } else {
                            others_forum.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        // A failed request also hides the section, including any rows already
                        // shown from the bean.
                        others_forum.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Finds every view field, sets the switch button's listener, then marks the views ready and
     * runs init for a bean that may already be stored.
     */
    @Override
    public ScrollView createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from whatever container the
        // base class puts it into.
        ScrollView inflate = (ScrollView) inflater.inflate(R.layout.fragment_detail_intro, null);

        mScreencap = (RecyclerView) inflate.findViewById(R.id.detail_recyclerview_horizontal);
        // Screenshots scroll sideways in a single row.
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mScreencap.setLayoutManager(manager);

        mCrackList = (AutoLineView) inflate.findViewById(R.id.detail_intro_crack_list);
        mOthers = (AutoLineView) inflate.findViewById(R.id.detail_intro_others);

        mIntroTxt = (ExpandableTextView2) inflate.findViewById(R.id.detail_intro_game_info);

        crack_forum = inflate.findViewById(R.id.detail_intro_crack_forum);
        others_forum = inflate.findViewById(R.id.detail_intro_others_forum);
        mSwitch = inflate.findViewById(R.id.detail_intro_hyh);
        more = inflate.findViewById(R.id.detail_intro_intro_more);
        mAnQuanList = (AutoLineView)inflate.findViewById(R.id.detail_intro_anquan);
        mTagList = (AutoLineView)inflate.findViewById(R.id.detail_intro_tag);
        //游戏特色
        mExpandableSpecial = (ExpandableTextView2)inflate.findViewById(R.id.detail_intro_game_special);

        //游戏充值
        mChongzhiContent = inflate.findViewById(R.id.detail_intro_linear_chongZhiContent);
        mExpandableChongzhi = (ExpandableTextView2)inflate.findViewById(R.id.detail_intro_game_chongzhi);

        //客服QQ
        mKefuContent = (LinearLayout) inflate.findViewById(R.id.detail_intro_linear_kefuContent);
        mTextKefu1 = (TextView)inflate.findViewById(R.id.detail_intro_text_kefu1);
        // When contacts are shown, init replaces this listener with its own handler.
        mTextKefu1.setOnClickListener(this);

        // Asks the adapter to change its rows, then spins the button. The animation plays even
        // when no adapter exists yet.
        mSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOtherAdapter != null) {
                    mOtherAdapter.change();
                }

                mSwitch.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_1));
            }
        });

        // The views exist now, so a bean that setData stored before this fills them here.
        init = true;
        init();
        return inflate;
    }

    /**
     * Becomes true only in createView, after every view field is assigned. init checks it so that
     * a bean arriving first does not touch null views.
     */
    private boolean init;

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.detail_intro_text_kefu1:
                break;
        }
    }

    /**
     * setCompoundDrawables draws nothing without bounds, so the bounds are set to the drawable's
     * minimum size first. The drawable goes in the right-hand slot.
     */
    private void setDrawableImage(TextView tv, int resourId){
        Drawable drawable = getActivity().getResources().getDrawable(resourId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv.setCompoundDrawables(null,null,drawable,null);
    }

    /**
     * Appends rows to the container without removing earlier ones. Each row captures its own
     * number in the final local qq.
     */
    private void addKefu(LinearLayout mLinearContent, List<String> kefu, final String kefu_url) {
        for (int i = 0; i < kefu.size(); i++) {
            final String qq = kefu.get(i);
            // Inflated without a parent, so the row gets its width and height from the params
            // passed to addView below.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_detail_intro_kefuinfo, null);
            TextView mTextqq = (TextView) view.findViewById(R.id.item_detail_intro_text_qq);
            TextView mTextKefu = (TextView) view.findViewById(R.id.item_detail_intro_text_kefu);
            mTextqq.setText("客服QQ:" + qq);
            mTextKefu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule as the header link: the URL wins when non-empty; otherwise the
                    // chat link uses this row's number.
                    if(!TextUtils.isEmpty(kefu_url)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(kefu_url));
                        startActivity(intent);
                    }else{
                        boolean isInstall = AppManager.getInstance().checkApkExist(getActivity(), "com.tencent.mobileqq");
                        if (isInstall) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&" + "uin=" + qq + "&version=1")));
                        } else {
                            Toast.makeText(getActivity(), "您未安装QQ应用", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            mLinearContent.addView(view,params);
        }
    }
}
