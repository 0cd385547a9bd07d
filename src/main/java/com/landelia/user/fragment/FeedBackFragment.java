/*
 * Shows a feedback form with a grid of feedback types loaded from the server, a problem text box
 * with a 400-character counter, a contact field and a child picture picker. setFlag stores the
 * flag (and the game fields in its three-argument form), shows the loading view and calls
 * onDataInit, which fetches the types for that flag and binds them to the grid through
 * FeedbackAdapter. Picking a type stores its code in typeInt. The submit button checks the type,
 * content and contact, then sends them with device details and the picker's files through
 * feedbackPost. The button's tag works as a busy flag that blocks a second submit until the
 * request answers.
 */
package com.landelia.user.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.AppUtils;
import com.landelia.base.BaseUIFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.user.UserManager;
import com.landelia.user.adpater.FeedbackPicSelectAdapter;
import com.landelia.user.bean.FeedbackType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.TextUtils;

public class FeedBackFragment extends BaseUIFragment implements View.OnClickListener{

    private GridView feedbackGridView;
    private EditText problemEditText;
    private EditText lianXiEditText;
    private Button feedbackBtn;
    private TextView problemEditTextLeng;
    private FrameLayout picLayout;
    private FeedbackPicSelectFragment mPicSelectFragment;
    /**
     * Feedback types from the last successful load. It is null until then, and the adapter reads
     * this list directly.
     */
    private List<FeedbackType> datas;
    private FeedbackAdapter feedbackAdapter = new FeedbackAdapter();
    /**
     * The last checked button. Checking another button unchecks this one, which keeps a single
     * selection across grid cells.
     */
    private RadioButton fbRadioButton; //记录前一个选中的radioButton
    /**
     * Sent as the flag parameter both when loading types and when posting feedback.
     */
    private String flag = "2";
    /**
     * Code of the chosen feedback type, or -1 while none is chosen. Submit is refused at -1, and
     * the value is posted as feedback_type.
     */
    private int typeInt = -1;
    /**
     * Game fields posted with the feedback. They keep these defaults unless the three-argument
     * setFlag replaces them.
     */
    private String gameId = "0";
    private String gamename = "";


    /**
     * Changes the flag and reloads the types for it. Returns this so the call can be chained where
     * the fragment is created.
     */
    public FeedBackFragment setFlag(String flag){
        this.flag = flag;
        setLoadingView(true);
        onDataInit();
        return this;
    }

    /**
     * Like the one-argument form, but it also sets the game id and name that feedbackPost sends.
     */
    public FeedBackFragment setFlag(String flag,String gameid,String gameName){
        this.flag = flag;
        this.gameId = gameid;
        this.gamename = gameName;
        setLoadingView(true);
        onDataInit();
        return this;
    }

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        // On success, datas is replaced before the adapter is attached, so the grid first reads
        // the adapter once datas holds a list. On failure the loading view is left showing and
        // only the server message is toasted.
        feedback(new HibernateListCallback<FeedbackType>() {
            @Override
            public void onSuccess(SuccessResponse<List<FeedbackType>> response) {
                datas = response.body();
                feedbackAdapter.notifyDataSetChanged();
                feedbackGridView.setAdapter(feedbackAdapter);
                setLoadingView(false);
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort(response.msg());
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_feedback_layout,null);
        initView(contentView);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedbackBtn:
                // The tag is false after initView and true while a post is outstanding. Both
                // callbacks and the not-logged-in branch of feedbackPost set it back to false.
                if ((Boolean)feedbackBtn.getTag() ){//防止重复提交
                    makeToastShort("正在提交中...,请稍等");
                    return;
                }
                String content = problemEditText.getText().toString();
                String contact = lianXiEditText.getText().toString();
                // The checks run in this order, so if nothing is filled in, only the type prompt
                // appears.
                if (typeInt == -1){
                     makeToastShort("请选择举报类型");
                     return;
                }
                if (TextUtils.isEmpty(content)){
                    makeToastShort("请输入反馈信息");
                    return;
                }
                if (TextUtils.isEmpty(contact)){
                    makeToastShort("请输入联系方式");
                    return;
                }
                // Marked busy only after every check has passed, so a rejected form never leaves
                // the button locked.
                feedbackBtn.setTag(true);
                // Pictures come from the child picker. feedbackPost sends at most
                // FeedbackPicSelectAdapter.MAX of them.
                feedbackPost(mPicSelectFragment.getPicsFile(),gameId,gamename,AppUtils.getSDKVersion(),AppUtils.getPhone_model(),AppUtils.getAppVersion(getActivity()),contact,content,new HibernateCallback<String>() {
                    @Override
                    public void onSuccess(SuccessResponse<String> response) {
                        makeToastShort("提交成功！");
                        feedbackBtn.setTag(false);
                        // A successful submit closes the hosting activity, if still attached.
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void onFailed(ErrorResponse response) {
                        makeToastShort(response.msg());
                        feedbackBtn.setTag(false);
                    }
                });
                break;
        }
    }

    /**
     * Binds datas to the grid with one radio button per type. Because the grid recycles cells, the
     * selection is kept in typeInt and fbRadioButton, not in the views.
     */
    public class FeedbackAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public FeedbackType getItem(int position) {
            // Returns null only when the list is empty.
            return  datas.size() > 0 ? datas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FeedbackType type = datas.get(position);
            ViewHolder holder;
            // A new cell stores its ViewHolder in the view tag, and a recycled cell gets the
            // holder back from there.
            if(convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_feedback,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.update(position ,type);
            return convertView;
        }

        class ViewHolder{

            public View rootView ;
            public RadioButton radioButton;

            public ViewHolder(View rootView){
                this.rootView = rootView;
                this.radioButton = (RadioButton) rootView.findViewById(R.id.radioButton);
                radioButton.setChecked(false);
            }

            public void update(int position,final FeedbackType type){
                radioButton.setText(type.getTitle());
                // Each bind shows whether this type is the chosen one and replaces the listener, so
                // a recycled button shows and reports the type of the position it now shows.
                radioButton.setOnCheckedChangeListener(null);
                radioButton.setChecked(type.getType() == typeInt);
                // Points fbRadioButton at the button that now shows the chosen type, so a later
                // choice can uncheck it.
                if (type.getType() == typeInt) {
                    fbRadioButton = radioButton;
                }
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only checking acts. The uncheck caused by
                        // fbRadioButton.setChecked(false) runs this listener again with isChecked
                        // false and is ignored. For example, choosing type 3 while type 1 is
                        // chosen unchecks type 1's button, moves fbRadioButton to this one and
                        // sets typeInt to 3.
                        if (isChecked){
                            if (fbRadioButton != null){
                                fbRadioButton.setChecked(false);
                            }
                            fbRadioButton = radioButton;
                            typeInt = type.getType();
                        }
                    }
                });

            }
        }
        public boolean hasData() {
            return datas.size() > 0;
        }
        public void setDatas(boolean append, List<String> data) {

        }

    }


    private void initView(View contentView) {
        this.feedbackGridView = (GridView) contentView.findViewById(R.id.feedbackGridView);
        this.problemEditText = (EditText) contentView.findViewById(R.id.problemEditText);
        this.lianXiEditText = (EditText) contentView.findViewById(R.id.lianXiEditText);
        this.feedbackBtn = (Button) contentView.findViewById(R.id.feedbackBtn);
        this.picLayout = (FrameLayout) contentView.findViewById(R.id.picLayout);
        this.problemEditTextLeng = (TextView) contentView.findViewById(R.id.problemEditTextLeng);

        feedbackBtn.setOnClickListener(this);
        // onClick casts this tag to Boolean, so it has to be set here, before any click can
        // arrive.
        feedbackBtn.setTag(false);
        // The picture picker lives in picLayout. Its files are read with getPicsFile when the form
        // is submitted. A picker restored with this fragment is kept instead of adding another.
        FragmentManager mFragManager = getChildFragmentManager();
        FragmentTransaction mTransaction = mFragManager.beginTransaction();
        mPicSelectFragment = (FeedbackPicSelectFragment) mFragManager.findFragmentById(picLayout.getId());
        if (mPicSelectFragment == null) {
            mPicSelectFragment = new FeedbackPicSelectFragment();
            mTransaction.add(picLayout.getId(),mPicSelectFragment);
        }
        mTransaction.show(mPicSelectFragment);
        mTransaction.commit();

        problemEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows how many characters are left out of 400. For example, 350 typed shows 50
                // and 400 typed shows 0. Past 400 the counter keeps its last value and a toast
                // warns instead.
                if (s.length() <= 400){
                    problemEditTextLeng.setText((400 - problemEditText.getText().toString().length()) + "");
                }else{
                    makeToastShort("问题描述字符长度不能超过400个！");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * GET feed/rt with the current flag. The parsed list of types goes to result.
     */
    public void feedback(HibernateListCallback<FeedbackType> result){

        GetBuilder pBuilder = new GetBuilder().baseUrl("https://gateway.app.example/v3/").method("feed/rt").put("flag",flag);
        BzHttp.create(getContext()).list(pBuilder)
                .execute(result);
    }


    /**
     * Posts the feedback as a form to feed/fb with the logged-in user's uid and name. Without a
     * login, nothing is sent, result is never called, and a toast plus a cleared busy tag take its
     * place.
     */
    public void feedbackPost(List<File> pics , String gameid , String gamename, String systemVersion,String driver,String version,String contact, String content,HibernateCallback<String> result){

        if (UserManager.getInstance().checkLogin()) {

            String www_uid = UserManager.getInstance().getUser().getWww_uid();
            String user_name = UserManager.getInstance().getUser().getUsername();
            PostFormBuilder pBuilder = new PostFormBuilder("https://gateway.app.example/v3/", "feed/fb").put("gameid", gameid)
                    .put("game_name", gamename)
                    .put("mobile_system_version", systemVersion)
                    .put("uid", www_uid)
                    .put("user_name", user_name)
                    .put("driver", driver)
                    .put("version", version)
                    .put("contact", contact)
                    .put("content", content).put("flag",flag).put("feedback_type",typeInt + "");
            // Pictures are sent as indexed fields feedback_pic[0], feedback_pic[1] and so on,
            // stopping at MAX. If MAX were 3, five pictures would send only indices 0 to 2.
            for (int i = 0; i < pics.size(); i++) {
                if (i >= FeedbackPicSelectAdapter.MAX) {
                    break;
                }
                pBuilder.put("feedback_pic[" + i + "]", pics.get(i));
            }
            BzHttp.create(getContext()).post(pBuilder)
                    .execute(result);
        }else{
            makeToastShort("您还未登录，请登录后在提交！");
            if (feedbackBtn != null) {
                feedbackBtn.setTag(false);
            }
        }

    }

    /**
     * Forwards chosen photo paths to the picker. Nothing happens before initView has created the
     * picker.
     */
    public void addPhotoPathArray(ArrayList<String> list) {
        if (mPicSelectFragment != null) {
            mPicSelectFragment.addPhotoPathArray(list);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("","");
        super.onActivityResult(requestCode, resultCode, data);
    }
}
