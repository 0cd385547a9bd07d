/*
 * One tab list of the picks screen. It keeps its date key in the fragment arguments. When the
 * sticky-header list calls bindData, it attaches a game adapter and fills it with up to three
 * games fetched for that date.
 */
package com.landelia.find;

import android.os.Bundle;

import com.library.StickHeaderListFragment;
import com.landelia.game.adapter.BaseMitemGameAdapter;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.util.List;

public class JingpinTabFragment extends StickHeaderListFragment {
    private BaseMitemGameAdapter baseMitemGameAdapter;

    private String mDate;

    public static JingpinTabFragment newInstance(String date) {
        return new JingpinTabFragment(date);
    }

    /**
     * Public no-argument constructor for when the framework re-creates the fragment; the date then
     * comes only from the arguments.
     */
    public JingpinTabFragment() {
    }

    public JingpinTabFragment(String date) {
        mDate = date;
        Bundle args = new Bundle();
        args.putString("date", date);
        setArguments(args);
    }

    @Override
    public void bindData() {
        // Reads the date from the arguments, not from mDate, so the value survives re-creation
        // through the empty constructor.
        mDate = getArguments().getString("date");
        baseMitemGameAdapter = new BaseMitemGameAdapter(getActivity());
        getScrollView().setAdapter(baseMitemGameAdapter);

        setListAdapter();
    }


    public void setListAdapter() {
        // Skips the request while detached, because the BzHttp client is built from the activity.
        if (getActivity() != null) {

            GetBuilder buider = new GetBuilder()
                    .baseUrl("https://api.gateway.example/v3/")
                    .method("game/acg")
                    .put("page", "1")
                    .put("list_rows", "3")
                    .put("date_type", mDate);
            BzHttp.create(getActivity())
                    .list(buider)
                    .execute(new HibernateListCallback<GameInfoBean>() {
                        @Override
                        public void onSuccess(SuccessResponse<List<GameInfoBean>> response) {
                            // A failed request or a null body keeps whatever the adapter already
                            // held.
                            if (response.body() != null) {
                                baseMitemGameAdapter.setDatas(response.body());
                            }
                        }

                        @Override
                        public void onFailed(ErrorResponse response) {

                        }
                    });
        }
    }
}
