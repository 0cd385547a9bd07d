/*
 * Shows one gift pack's detail, picked by the "id" intent extra, and lets the user claim a code.
 * onCreate sets the layout, wires the claim button to LiBaoGetListAdapter.receive with the same
 * id, then requests the detail. On success, show fills the views from the returned bean; a failure
 * only shows a toast with the server message. Claiming and loading the detail are independent, so
 * a claim does not refresh this screen.
 */
package com.landelia.game;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.BitmapLoader;
import com.landelia.base.ActionBarFragmentActitity;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.find.bean.LiBaoDetailBean;
import com.landelia.find.dao.FindHttpFac;
import com.landelia.game.adapter.LiBaoGetListAdapter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;

/**
 * 礼包详情，extra "id" 为礼包 id；可领取礼包码
 */
public class LibaoDetailActivity extends ActionBarFragmentActitity {

    /**
     * Pack id from the intent, passed unchanged to both the detail request and the claim call. It
     * is null if the extra is absent.
     */
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mId = getIntent().getStringExtra("id");
        // The content view must be set before findViewById can find the claim button.
        setContentView(R.layout.activity_libao_detail);
        findViewById(R.id.libao_detail_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LiBaoGetListAdapter.receive(LibaoDetailActivity.this, mId);
            }
        });
        // The request is asynchronous and show runs only on success, so until then, or after a
        // failure, the views keep their layout defaults.
        FindHttpFac.createLibaoDetail(this, mId).requestData(new OnHttpRequest<LiBaoDetailBean>() {
            @Override
            public void onSuccess(SuccessResponse<LiBaoDetailBean> response) {
                show(response.body());
            }

            @Override
            public void onFailed(ErrorResponse response) {
                makeToastShort(response.msg());
            }
        });
    }

    @Override
    public void onInitActionBar(BaseFragmentActivity.ActionBar actionbar) {
        actionbar.setLeftTitle(getString(R.string.libao_detail_title));
    }

    /**
     * The count text gets residue then total, and the time text gets start then end, as the format
     * arguments of the string resources; residue 30 and total 100 fill the two placeholders in
     * that order.
     */
    private void show(LiBaoDetailBean bean) {
        BitmapLoader.with(this).load(bean.getIcon()).loading(R.drawable.icon_logo_gray)
                .error(R.drawable.icon_logo_gray).into((ImageView) findViewById(R.id.libao_detail_icon));
        ((TextView) findViewById(R.id.libao_detail_title)).setText(bean.getTitle());
        ((TextView) findViewById(R.id.libao_detail_count)).setText(getString(R.string.libao_detail_count, bean.getResidue(), bean.getTotal()));
        ((TextView) findViewById(R.id.libao_detail_time)).setText(getString(R.string.libao_detail_time, bean.getStart_time(), bean.getEnd_time()));
        ((TextView) findViewById(R.id.libao_detail_content)).setText(bean.getContent());
        // 已领过的礼包直接显示礼包码
        TextView code = (TextView) findViewById(R.id.libao_detail_code);
        code.setText(bean.getCode());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the code view; any
        // non-empty code is shown.
        code.setVisibility(TextUtils.isEmpty(bean.getCode()) ? View.GONE : View.VISIBLE);
    }
}
