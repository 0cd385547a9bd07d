/*
 * Adds a claim button to the gift list rows and holds the static claim flow used both here and by
 * the detail screen. receive checks login, then sends the pack id and uid. On success it passes
 * the returned code to showCode, which shows it in a dialog whose copy button calls copy to put it
 * on the clipboard. Failures only show the server message.
 */
package com.landelia.game.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.dao.impl.DataImpl;
import com.landelia.find.adapter.LiBaoListAdapter;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.http.Constant;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.http.UrlSplicer;
import com.landelia.user.UserManager;

/**
 * 可领取的礼包列表：LiBaoListAdapter 的行加上领取按钮
 */
public class LiBaoGetListAdapter extends LiBaoListAdapter {

    public LiBaoGetListAdapter(Context context) {
        super(context);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position) {
        // The base class binds the shared row first; this method only reveals and wires the claim
        // view.
        super.onBindViewHolder(holder, position);
        final LiBaoBean bean = get(position);
        View get = holder.itemView.findViewById(R.id.item_libao_get);
        get.setVisibility(View.VISIBLE);
        get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenation turns the id into a String whatever its type.
                receive(getContext(), bean.getId() + "");
            }
        });
    }

    /**
     * 领取礼包（需登录）：成功后弹出礼包码，已领过的再领得到同一个码
     */
    public static void receive(final Context context, String id) {
        // If not logged in, a toast is shown, the login screen opens and no request is sent.
        if (!UserManager.getInstance().checkLogin()) {
            Toast.makeText(context, R.string.libao_login_first, Toast.LENGTH_SHORT).show();
            ActivityHelper.startUserLoginActivity(context);
            return;
        }
        // The URL is the base plus the claim path, with id and uid appended as parameters.
        UrlSplicer splicer = new UrlSplicer(Constant.BaseUrl + Constant.GetLibao);
        splicer.conSplice("id", id);
        splicer.conSplice("uid", UserManager.getInstance().getUser().getWww_uid());
        new DataImpl<JSONObject>(context, splicer, JSONObject.class).requestData(new OnHttpRequest<JSONObject>() {
            @Override
            public void onSuccess(SuccessResponse<JSONObject> response) {
                // The code is read from the ll_value field of the JSON body; a missing field gives
                // showCode a null.
                showCode(context, response.body().getString("ll_value"));
            }

            @Override
            public void onFailed(ErrorResponse response) {
                // 领完时服务器的 msg 说明原因
                Toast.makeText(context, response.msg(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Static so callers without an adapter can show a code. The copy button reuses the same code
     * string, and the close button only dismisses the dialog.
     */
    public static void showCode(final Context context, final String code) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.libao_code_title)
                .setMessage(code)
                .setPositiveButton(R.string.libao_copy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        copy(context, code);
                    }
                })
                .setNegativeButton(R.string.libao_close, null)
                .show();
    }

    public static void copy(Context context, String code) {
        // Replaces the current primary clip with the code as plain text, then confirms with a
        // toast.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
        Toast.makeText(context, R.string.libao_copied, Toast.LENGTH_SHORT).show();
    }
}
