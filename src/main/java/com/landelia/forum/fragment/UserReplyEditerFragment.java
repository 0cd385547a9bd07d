/*
 * Composes and submits a reply to a thread. onCreateView shows the replied-to author and content
 * from the intent extras. doPost checks login and that the content is non-empty, then posts the
 * message, attachments, tid and pid through ForumDao.postReply. Progress and toasts are posted
 * through mInputView to the UI thread. Any server reply, with or without a message, finishes the
 * activity without setting a result, so the caller receives the default RESULT_CANCELED. A
 * transport failure keeps the screen open.
 */
package com.landelia.forum.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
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

public class UserReplyEditerFragment extends BaseEditerFragment {
    private DialogLoading mDialog;
    private EditText mEdit_Content;
    /**
     * Despite its name, this holds a plain TextView showing the quoted content, which the user
     * cannot edit.
     */
    private TextView mEdit_Title;
    private InputView mInputView;
    private MyTabHost mTab;
    private TextView mClassic;
    private TextView mAuthor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_posts_comment_editer, null);
        mEdit_Title = (TextView) view.findViewById(R.id.fragment_posts_comment_title);
        mAuthor = (TextView) view.findViewById(R.id.fragment_posts_comment_author);
        mEdit_Content = (EditText) view.findViewById(R.id.fragment_posts_comment_content);
        String author = getActivity().getIntent().getStringExtra("author");
        String content = getActivity().getIntent().getStringExtra("content");
        // A missing "author" extra is concatenated as the text "null". The same applies to
        // "content" on the next line.
        mAuthor.setText("回复 \"" + author + "\"");
        mEdit_Title.setText("" + content);
        mInputView = (InputView) view.findViewById(R.id.fragment_posts_comment_editer);
        mInputView.setFragmentManager(getChildFragmentManager());
        mInputView.checkKeyboardHeight(view);
        mInputView.setActivity(getActivity());
        mDialog = new DialogLoading(getActivity());
        return view;
    }


    @Override
    public void doPost() {
        // Without a login only the login screen opens, and the reply must be sent again
        // afterwards.
        if (!UserManager.getInstance().checkLogin()) {
            ActivityHelper.startUserLoginActivity(getActivity());
        } else {
            final String content = mEdit_Content.getText().toString();
            if (TextUtils.isEmpty(content)) {
                makeToastShort("请输入评论内容");
            } else {
                if (mInputView.getPics() != null) {}
                // Thread and post ids are taken from the intent unchecked and passed straight to
                // the dao.
                final String tid = getActivity().getIntent().getStringExtra("tid");
                final String pid = getActivity().getIntent().getStringExtra("pid");
                // The dialog shown here is dismissed in onSuccess (while attached) and onFailed.
                mDialog.show();
                ForumDao dao = ForumDataCenter.createForumEditer(getActivity());
                dao.setMessage(content);
                dao.setAttachments(mInputView.getPics());
                dao.setTid(tid);
                dao.setPid(pid);
                // As with new threads, an empty server message means success. A non-empty one is
                // toasted, and the activity finishes in both cases.
                dao.postReply(new OnHttpRequest<String>() {

                    @Override
                    public void onSuccess(final SuccessResponse<String> response) {
                        // Detached from a destroyed activity: nothing is left to close.
                        if (getActivity() == null) return;
                        mDialog.dismiss();
                        if (TextUtils.isEmpty(response.msg())) {
                            mInputView.post(new Runnable() {
                                @Override
                                public void run() {
                                    makeToastShort("发布成功");
                                }
                            });
                            // Finishes without setResult, so the caller gets no reply data back.
                            getActivity().finish();
                            Log.e("", "msg:" + response.msg());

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
        return !TextUtils.isEmpty(content);
    }
}
