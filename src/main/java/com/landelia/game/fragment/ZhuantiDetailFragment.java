/*
 * Shows one topic: a list header filled from the SubjectBean passed in the activity intent, and
 * the topic's games loaded from "topic/ti" using the intent's "id". All setup and the single
 * request happen in onCreateContentView. Refreshing is turned off, and onDataInit and onRenew are
 * empty, so there is no reload. Whenever the page becomes visible (on resume or a visibility-hint
 * change), the adapter is told to redraw its rows.
 */
package com.landelia.game.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.game.adapter.BaseMitemGameAdapter;
import com.landelia.game.bean.SubjectBean;
import com.landelia.http.Constant;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.widget.view.refreshview.AdoveView;

public class ZhuantiDetailFragment extends ListViewRefreshFragment {
    private String id;
    private SubjectBean subject;
    private ImageView icon;
    private TextView intro;
    private TextView title,total;
    private BaseMitemGameAdapter baseMitemGameAdapter;
    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view=super.onCreateContentView(inflater);
        // The header is inflated without a parent and added before any adapter is set. The adapter
        // arrives later, in the request callback.
        View head=LayoutInflater.from(getActivity()).inflate(R.layout.listhead_zhuanti,null);
        addHeaderView(head);
        id=getActivity().getIntent().getStringExtra("id");
        // The intent must carry "subject": its getters are called below without a null check.
        subject=(SubjectBean)getActivity().getIntent().getSerializableExtra("subject");
        icon=(ImageView)head.findViewById(R.id.head_zhuanti_icon);
        intro=(TextView)head.findViewById(R.id.head_zhuanti_intro);
        title=(TextView)head.findViewById(R.id.head_zhuanti_title);
        total=(TextView)head.findViewById(R.id.head_zhuanti_total);
        BitmapLoader.with(getActivity()).load(subject.getIcon())
                .error(R.drawable.icon_logo_gray_3)
                .loading(R.drawable.icon_logo_gray_3).into(icon);
        intro.setText(subject.getIntro());
        title.setText(subject.getTitle());
        // Example: a total of 12 displays as 共12款游戏.
        total.setText("共"+subject.getTotal()+"款游戏");
        // The request starts before the view is returned. Header fields come from the intent, not
        // from this response.
        getDetailData();
        // NONE_BOTH goes with the single load above, since this screen never pages or reloads.
        setRefreshMode(AdoveView.Mode.NONE_BOTH);
        return view;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // onResume applies the same check, so the redraw runs both on page switches and on
        // returning to the screen.
        if(this.isResumed()&&isMenuVisible())
            onVisible();
    }
    private void onVisible(){
        // The adapter stays null until the detail request succeeds, so an early visibility change
        // does nothing.
        if(baseMitemGameAdapter !=null){
            baseMitemGameAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if(this.isResumed()&&isMenuVisible())
            onVisible();
    }

    @Override
    protected void onDataInit() {

    }

    private void getDetailData(){
        GetBuilder buider=new GetBuilder().baseUrl(Constant.BASE_URL)
                .method("topic/ti").put("id",id);
        BzHttp.create(getActivity()).get(buider).execute(new HibernateCallback<SubjectBean>() {
            @Override
            public void onSuccess(SuccessResponse<SubjectBean> response) {
                if(response.body()!= null){
                    // Each success builds a new adapter whose rows are the response's game list.
                    baseMitemGameAdapter =new BaseMitemGameAdapter(getActivity());
                    setAdapter(baseMitemGameAdapter);
                    setDivider();
                    baseMitemGameAdapter.setDatas(response.body().getGame_list());
                    setCompeleteRefresh();
                    setLoadingView(false);
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // Loaded rows stay; the failure indicator appears only when the list is empty.
                if(baseMitemGameAdapter !=null&& baseMitemGameAdapter.getCount()>=1){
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

    }
}
