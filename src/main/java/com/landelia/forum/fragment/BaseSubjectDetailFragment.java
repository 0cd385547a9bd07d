/*
 * Shows a subject's detail rows in a pull-to-refresh list with a title header. onDataInit reads
 * the tid and author_id intent extras, builds the adapter and a paged data source for that tid,
 * then loads the first page. Pull-down and onRenew reload the first page, and pull-up appends the
 * next one. The adapter and dao fields are assigned only in onDataInit, so every request path
 * relies on it having run first.
 */
package com.landelia.forum.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.dao.DataListPageDao;
import com.landelia.forum.adapter.SubjectDetailAdapter;
import com.landelia.forum.bean.SubjectDetailBean;
import com.landelia.forum.dao.ForumDataCenter;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;

import java.util.List;

public class BaseSubjectDetailFragment extends ListViewRefreshFragment {

    @Override
    public void onRenew() {
        this.request();

    }

    /**
     * Both are created together in onDataInit and used by every callback below.
     */
    private SubjectDetailAdapter adapter;
    private DataListPageDao<SubjectDetailBean> dao;

    @Override
    protected void onDataInit() {
        // A missing extra arrives as null and is passed on unchanged to the adapter and data
        // source.
        String tid = getActivity().getIntent().getStringExtra("tid");
        String authorid = getActivity().getIntent().getStringExtra("author_id");
        adapter = new SubjectDetailAdapter(getActivity(), authorid, tid);
        setAdapter(adapter);
        dao = ForumDataCenter.createSubjectDetail(getActivity(), tid);
        request();
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater) {
        View contentView = super.onCreateContentView(inflater);
        // Inflated with no parent and added as a list header. The title comes from the title
        // intent extra; when that extra is absent, the layout's own text stays.
        View inflate = inflater.inflate(R.layout.listhead_subject_detail, null);
        TextView title = (TextView) inflate.findViewById(R.id.header_subject_detail_title);
        if (getActivity().getIntent().getStringExtra("title") != null) {
            title.setText(getActivity().getIntent().getStringExtra("title"));
        }

        addHeaderView(inflate);

        return contentView;
    }

    @Override
    protected void onPullDown() {
        super.onPullDown();
        this.request();
    }

    @Override
    protected void onPullUp() {
        super.onPullUp();
        // Appends the next page. On failure the loaded rows stay; with none the list shows its
        // load-failed indicator.
        dao.nextPage(new OnHttpRequest<List<SubjectDetailBean>>() {

            @Override
            public void onSuccess(SuccessResponse<List<SubjectDetailBean>> response) {
                adapter.addToDatas(response.body());
                setCompeleteLoading();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                if (adapter.getCount() < 1) {
                    setLoadFaildIndicator(true);
                }
                setLoadFaild();
                setCompeleteLoading();
            }
        });
    }

    private void request() {
        // Replaces all rows with the first page. Both outcomes hide the loading view and end the
        // refresh animation, so a failed reload keeps whatever rows were already shown.
        dao.firstPage(new OnHttpRequest<List<SubjectDetailBean>>() {

            @Override
            public void onSuccess(SuccessResponse<List<SubjectDetailBean>> response) {
                adapter.setDatas(response.body());
                setLoadingView(false);
                setCompeleteRefresh();
            }

            @Override
            public void onFailed(ErrorResponse response) {
                setLoadingView(false);
                setCompeleteRefresh();
            }
        });
    }
}
