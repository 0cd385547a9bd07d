/*
 * Base Fragment that keeps its host Activity from onAttach and shows toasts only while attached,
 * so toast calls that arrive after detach do nothing.
 */
package com.landelia.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.Toast;

/**
 * 所有 Fragment 的基类：持有所在的 Activity，提供 toast
 */
public class BaseFragment extends Fragment {

    protected Activity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host context is always an Activity.
        mActivity = (Activity) context;
    }

    public void makeToastShort(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public void makeToastLong(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    // 网络回调里也会调用，未依附时不提示
    private void toast(String msg, int duration) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg == null ? "" : msg, duration).show();
        }
    }
}
