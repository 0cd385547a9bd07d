/*
 * Edits and posts a comment on a subject. onCreateView shows the author and content intent extras,
 * wires the input view to the child fragment manager, keyboard and activity, and builds the
 * progress dialog. doPost sends a logged-out user to login and rejects empty text. Otherwise it
 * posts the text, picked pictures and the tid extra, feeding upload progress into the dialog.
 * Success toasts and closes the activity; failure toasts and keeps the draft. Photo paths from the
 * host reach the input view only after it exists.
 */
package com.landelia.forum.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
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

import java.util.ArrayList;

/**
 * 用户个人评论编辑界面Fragment
 */
public class UserCommentsEditerFragment extends BaseEditerFragment {
    private MyTabHost mTab;
    private DialogLoading mDialog;

    private InputView mInputView;

    private TextView mAuthor;
    private TextView mClassic;
    private TextView mEdit_Title;
    private EditText mEdit_Content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_posts_comment_editer, null);
        mEdit_Title = (TextView) view.findViewById(R.id.fragment_posts_comment_title);
        mAuthor = (TextView) view.findViewById(R.id.fragment_posts_comment_author);
        mEdit_Content = (EditText) view.findViewById(R.id.fragment_posts_comment_content);
        String author = getActivity().getIntent().getStringExtra("author");
        String content = getActivity().getIntent().getStringExtra("content");
        // A missing author extra shows as the word null, because string concatenation turns null
        // into "null". The "" + on the next line does the same for a missing content extra.
        mAuthor.setText("评论 " + "\"" + author + "\"");
        mEdit_Title.setText("" + content);
        mInputView = (InputView) view.findViewById(R.id.fragment_posts_comment_editer);
        mInputView.setFragmentManager(getChildFragmentManager());
        mInputView.checkKeyboardHeight(view);
        mInputView.setActivity(getActivity());
        //加载对话框
        mDialog = new DialogLoading(getActivity());

        return view;
    }


    @Override
    public void doPost() {
        // When logged out, this opens login and posts nothing; the typed text stays.
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(getActivity());
            return;
        }

        String content = mEdit_Content.getText().toString();
        // Only empty text is rejected here; text made only of spaces is posted.
        if (TextUtils.isEmpty(content)) {
            makeToastShort("请输入评论内容");
        } else {
            if (mInputView.getPics() != null) {
            }
            // Shown before the request starts. The dialog cannot be cancelled, so it stays up
            // until a callback dismisses it.
            mDialog.show();
            String tid = getActivity().getIntent().getStringExtra("tid");
            // A new data source is made for each post and filled with the text, attachments and
            // tid before postComments is called.
            ForumDao dao = ForumDataCenter.createForumEditer(getActivity());
            dao.setMessage(content);
            dao.setAttachments(mInputView.getPics());
            dao.setTid(tid);
            dao.postComments(new OnHttpRequest<String>() {
                @Override
                public void onSuccess(SuccessResponse<String> response) {
                    // Detached from a destroyed activity: nothing is left to close.
                    if (getActivity() == null) return;
                    mDialog.dismiss();
                    // An empty server message gets the generic success toast; otherwise the
                    // server's own message is shown. Both branches finish the activity.
                    if (TextUtils.isEmpty(response.msg())) {
                        mInputView.post(new Runnable() {
                            @Override
                            public void run() {
                                makeToastShort("发布成功");
                            }
                        });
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
                public void onFailed(ErrorResponse response) {
                    // The activity stays open with the draft, so the user can post again.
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
                public void onRequestProgress(long bytesWritten, long contentLength, boolean done) {
                    // Posting to the view runs the dialog update on the UI thread. The byte counts
                    // are cast to int, so for example 2048 of 8192 bytes sets max 8192 and
                    // progress 2048.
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

    @Override
    public void addPhotoPath(String path) {
        // Ignored until onCreateView has set up the input view.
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
        String input = mEdit_Content.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            return true;
        }
        return false;
    }

}
