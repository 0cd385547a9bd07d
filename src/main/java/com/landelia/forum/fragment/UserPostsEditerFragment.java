/*
 * Composes and submits a new forum thread. onCreateView reads a category list and a preselected
 * index from the host activity's intent, and tapping the category label opens a popup menu to
 * change it. Both paths write the shared mTypeId. doPost checks login and then the fields, fills a
 * ForumDao with title, content, attachments, fid and mTypeId, and posts it. Upload progress and
 * toasts are posted through mInputView to the UI thread. On a reply with an empty message the
 * activity finishes with RESULT_OK and an intent holding the created subject and the type id.
 */
package com.landelia.forum.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.forum.adapter.PostsReleaseClassAdapter;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.bean.SubjectClassBean;
import com.landelia.forum.dao.ForumDao;
import com.landelia.forum.dao.ForumDataCenter;
import com.landelia.forum.dialog.DialogLoading;
import com.landelia.forum.input.InputView;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.okhttputils.ProgressRequestListener;
import com.landelia.ui.custom.MyTabHost;
import com.landelia.user.UserManager;
import com.landelia.widget.menu.PopListMenu;

import java.util.ArrayList;

public class UserPostsEditerFragment extends BaseEditerFragment {
    private DialogLoading mDialog;
    private EditText mEdit_Content;
    private EditText mEdit_Title;
    private InputView mInputView;
    private MyTabHost mTab;
    private TextView mClassic;
    /**
     * Category list from the intent extra "data". It is null when the extra is absent, and both
     * the preselection and the popup menu read from it.
     */
    private ArrayList<SubjectClassBean> data;
    /**
     * Category id sent as the type id and returned in the result. It stays "0" until a category
     * with a non-empty id is chosen, and falls back to "0" when a chosen bean is null or its id is
     * empty.
     */
    private String mTypeId = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posts_editer, null);
        data = (ArrayList<SubjectClassBean>) getActivity().getIntent().getSerializableExtra("data");
        mEdit_Title = (EditText) view.findViewById(R.id.fragment_user_input_edit_title);
        mClassic = (TextView) view.findViewById(R.id.fragment_user_input_sel_classic);
        // Index of the preselected category, defaulting to 0. The size check guards the lookup:
        // with three categories and position 3 nothing is selected, mTypeId stays "0", and the
        // label keeps its layout text.
        int position = getActivity().getIntent().getIntExtra("position", 0);
        if (data != null && data.size() > position) {
            SubjectClassBean bean = data.get(position);
            mTypeId = bean != null && !TextUtils.isEmpty(bean.getId()) ? bean.getId() : "0";
            if (bean != null) {
                mClassic.setText(bean.getTitle());
            }
        }
        mEdit_Content = (EditText) view.findViewById(R.id.fragment_user_input_edit_content);
        // The label acts as the category picker, so the user can change the preselected category
        // at any time before posting.
        mClassic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click();
            }
        });
        mDialog = new DialogLoading(getActivity());
        mInputView = (InputView) view.findViewById(R.id.fragment_user_input_layout);
        mInputView.setFragmentManager(getChildFragmentManager());
        mInputView.checkKeyboardHeight(view);
        mInputView.setActivity(getActivity());
        mInputView.registEditText(mEdit_Title);
        return view;
    }

    /**
     * Builds a new menu and adapter on each tap. The adapter is given the same list, so a clicked
     * row position indexes straight into data.
     */
    private void click() {
        final PopListMenu menu = new PopListMenu(getActivity());
        PostsReleaseClassAdapter adapter = new PostsReleaseClassAdapter(getActivity());
        adapter.setDatas(data);
        menu.setAdapter(adapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SubjectClassBean bean = data.get(position);
                mTypeId = bean != null && !TextUtils.isEmpty(bean.getId()) ? bean.getId() : "0";
                // The empty-string concatenation means a null title is shown as the text "null"
                // rather than being passed as null.
                mClassic.setText("" + bean.getTitle());

                menu.dismiss();
            }
        });
        menu.show();
    }

    @Override
    public void doPost() {
        // When the user is not logged in, only the login screen opens. Nothing is posted, and the
        // user must tap post again after logging in.
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(getActivity());
        } else {
            final String title = mEdit_Title.getText().toString();
            final String content = mEdit_Content.getText().toString();
            // The title is checked before the content, so when both are empty only the title toast
            // appears. Whitespace-only text counts as filled.
            if (TextUtils.isEmpty(title)) {
                makeToastShort("请填写标题");
            } else if (TextUtils.isEmpty(content)) {
                makeToastShort("请输入要发布的内容");
            } else {
                // The dialog shown here is dismissed in onSuccess (while attached) and onFailed.
                mDialog.show();
                if (mInputView.getPics() != null) {}
                // The forum id comes from the intent as given and is not checked here.
                String fid = getActivity().getIntent().getStringExtra("fid");
                ForumDao dao = ForumDataCenter.createForumEditer(getActivity());
                dao.setTitle(title);
                dao.setMessage(content);
                dao.setAttachments(mInputView.getPics());
                dao.setFid(fid);
                dao.setTypeId(mTypeId);
                // The server message decides the outcome: an empty message means success. A
                // non-empty message is shown as a toast and the activity still finishes, but
                // without a result.
                dao.postSubject(new OnHttpRequest<ForumSubjectBean>() {

                    @Override
                    public void onSuccess(final SuccessResponse<ForumSubjectBean> response) {
                        // Detached from a destroyed activity: nothing is left to close.
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        // Success path: the result intent carries the created subject under
                        // "subject" and the category under "type", so the caller can tell where
                        // the new thread belongs.
                        if (TextUtils.isEmpty(response.msg())) {
                            mInputView.post(new Runnable() {
                                @Override
                                public void run() {
                                    makeToastShort("发布成功");
                                }
                            });

                            Intent data = new Intent();
                            data.putExtra("subject", response.body());
                            data.putExtra("type", mTypeId);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        } else {
                            mInputView.post(new Runnable() {
                                @Override
                                public void run() {
                                    makeToastShort(response.msg());
                                }
                            });
                            getActivity().finish();
                        }

                    }

                    @Override
                    public void onFailed(final ErrorResponse response) {
                        mDialog.dismiss();
                        mInputView.post(new Runnable() {
                            @Override
                            public void run() {
                                makeToastShort("" + response.msg());
                            }
                        });
                    }

                }, new ProgressRequestListener() {
                    @Override
                    public void onRequestProgress(final long bytesWritten, final long contentLength, boolean done) {
                        mInputView.post(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.setProgress((int) contentLength, (int) bytesWritten);
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void addPhotoPath(String path) {
        if (mInputView != null) {
            mInputView.addPhotoPath(path);
        }
    }

    @Override
    public void addPhotoPathArray(ArrayList<String> paths) {
        if (mInputView != null) {
            mInputView.addPhotoPathArray(paths);
        }
    }

    @Override
    public boolean hasInput() {

        Editable content = mEdit_Content.getText();
        Editable title = mEdit_Title.getText();
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(content);
    }
}
