/*
 * Discovery tab: builds the entry grid and fills in two server-driven parts, the gift-pack count
 * text and whether the forum entry is shown. Most entries open FindTypeActivity with an int TYPE
 * extra taken from two parallel arrays; the coming-soon entry goes through ActivityHelper instead.
 * The network callbacks write into views stored by onCreateContentView. onRenew refetches only the
 * count, so forum visibility keeps its first answer.
 */
package com.landelia.find;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.base.BaseUIFragment;
import com.landelia.find.dao.FindHttpFac;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;

/**
 * 发现tab：各入口打开对应类型的FindTypeActivity
 */
public class FindTabFragment extends BaseUIFragment {

    /**
     * ENTRY_IDS[i] pairs with ENTRY_TYPES[i], so both arrays must keep the same length and order;
     * e.g. index 1 links find_entry_libao to Libao.
     */
    private static final int[] ENTRY_IDS = {R.id.find_entry_h5, R.id.find_entry_libao, R.id.find_entry_zhuanti,
            R.id.find_entry_pingce, R.id.find_entry_active, R.id.find_entry_jingpin, R.id.find_entry_bibei};
    private static final int[] ENTRY_TYPES = {FindTypeActivity.Html, FindTypeActivity.Libao, FindTypeActivity.Zhuanti,
            FindTypeActivity.PingCe, FindTypeActivity.ActiviteUser, FindTypeActivity.Jingpin, FindTypeActivity.Bibei};

    private TextView mLibaoCount;
    private View mForum;

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_tab_find, null);
        for (int i = 0; i < ENTRY_IDS.length; i++) {
            // Copied into a final local so each anonymous listener keeps its own type instead of
            // reading the loop index.
            final int type = ENTRY_TYPES[i];
            view.findViewById(ENTRY_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, FindTypeActivity.class);
                    intent.putExtra(FindTypeActivity.TYPE, type);
                    startActivity(intent);
                }
            });
        }
        view.findViewById(R.id.find_entry_yugao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityHelper.startXinyouYugaoList(mActivity);
            }
        });
        mLibaoCount = (TextView) view.findViewById(R.id.find_libao_count);
        mForum = view.findViewById(R.id.find_entry_forum);
        mForum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forum entry opens the same activity type screen as the array entries, but
                // stays separate because its visibility is decided by the server.
                startActivity(new Intent(mActivity, FindTypeActivity.class).putExtra(FindTypeActivity.TYPE, FindTypeActivity.Forum));
            }
        });
        return view;
    }

    @Override
    protected void onDataInit() {
        setLoadingView(false);
        requestLibaoTotal();
        // 服务器允许时显示论坛入口
        FindHttpFac.createDisplayForum(mActivity).requestData(new OnHttpRequest<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                // Only the exact body "1" shows the entry; any other body, including null, hides
                // it, and on failure the layout's initial visibility remains.
                mForum.setVisibility("1".equals(response.body()) ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailed(ErrorResponse response) {

            }
        });
    }

    @Override
    public void onRenew() {
        // Refreshing repeats only the count request.
        requestLibaoTotal();
    }

    // 礼包总数角标
    private void requestLibaoTotal() {
        FindHttpFac.createLibaoTotal(mActivity).requestData(new OnHttpRequest<String>() {
            @Override
            public void onSuccess(SuccessResponse<String> response) {
                // Replies without a body are skipped; the count is shown as received, e.g. body
                // "12" becomes "12个礼包".
                if (mLibaoCount != null && response.body() != null) {
                    mLibaoCount.setText(response.body() + "个礼包");
                }
            }

            @Override
            public void onFailed(ErrorResponse response) {

            }
        });
    }
}
