/*
 * Shows one category tab: a four-column grid of sub-category chips above a ViewPager holding one
 * FenleiListFragment per chip, plus "hot" and "new" sort labels. Sub-categories come from the
 * arguments or, when none were passed, from a network request. On either path initData puts an
 * "all" entry first, builds the pages and then calls initView, which wires the grid, the pager and
 * the labels. Choosing a page by swiping or by tapping a chip marks that chip and reloads the page
 * with the current order. mList backs the grid, the pager count and the fragmentList indices, so
 * all three must stay the same length.
 */
package com.landelia.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.BaseUIFragment;
import com.landelia.game.bean.FenLeiBean;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class FenleiTabFragment extends BaseUIFragment {


    public static final int BIANTAI = 0;//变态

    public static final int POJIE = 1;//破解

    /**
     * Index of the page shown first, read from the arguments; it also decides whether the "all"
     * chip starts out selected.
     */
    private int mDefaultItem = -1;

    private List<FenLeiBean> mList = new ArrayList<>();

    private GridView mGridView;

    /**
     * Sort order passed to each page's getData: the hot label sets 0 and the new label sets 1.
     */
    int order = 0;

    private MyGrideAdapter myGrideAdapter;

    private ViewPager mViewPager;

    private PagerAdapter mAdapter;

    /**
     * Holds one page per mList entry, at the same index, so a pager position can be used directly
     * as a list index.
     */
    private List<FenleiListFragment> fragmentList = new ArrayList<>();

    /**
     * Root view kept across onCreateView calls, so the views and adapters built by initView are
     * reused rather than rebuilt.
     */
    private View view;

    private TextView mTextHot, mTextNew;

    private int type = BIANTAI;

    public FenleiTabFragment() {

    }

    /**
     * Packs the tab type, the starting page and any pre-fetched sub-categories into the arguments,
     * which onCreate reads back.
     */
    public static android.support.v4.app.Fragment getInstance(int type, int position, ArrayList<FenLeiBean> list) {
        FenleiTabFragment fragment = new FenleiTabFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        b.putInt("position", position);
        b.putParcelableArrayList("list", list);
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            // A missing "position" defaults to 0, the "all" page.
            mDefaultItem = getArguments().getInt("position", 0);
            ArrayList<FenLeiBean> list = getArguments().getParcelableArrayList("list");
            // With no list in the arguments, mList stays empty and onDataInit fetches the
            // sub-categories from the network.
            if (list != null) {
                mList.addAll(list);
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRenew() {

    }

    @Override
    protected void onDataInit() {
        // Both branches end in initData; the network path reaches it from the callback on success
        // and on failure.
        if (mList.size() == 0) {
            getData();
        } else {
            initData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_fenleilist_tab_fragment, container, false);
            // The loading view stays up until initData has built the pages.
            setLoadingView(true);
        }
        return view;
    }

    private void initView() {
        mGridView = (GridView) view.findViewById(R.id.header_fenleilist_fragment_gridview);
        mTextHot = (TextView) view.findViewById(R.id.header_fenleilist_fragment_text_hot);
        mTextNew = (TextView) view.findViewById(R.id.header_fenleilist_fragment_text_new);
        mTextHot.setTextColor(0xff33b5e5);
        mGridView.setNumColumns(4);
        myGrideAdapter = new MyGrideAdapter();
        mGridView.setAdapter(myGrideAdapter);
        mViewPager = (ViewPager) view.findViewById(R.id.game_tab_ViewPager);
        // The limit equals the page count, including "all": five entries keep all five pages
        // alive.
        mViewPager.setOffscreenPageLimit(mList.size());
        mAdapter = new PagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // Position 0 is the "all" page because initData inserts it at the front. The listener is
        // added after this call, so this first move does not reach onPageSelected.
        mViewPager.setCurrentItem(mDefaultItem);


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // All flags are cleared first so that only the chip for the new page stays
                // highlighted.
                initSelect();
                mList.get(position).isSelect = true;
                myGrideAdapter.notifyDataSetChanged();
                // The selected page reloads with the current sort order on every selection.
                fragmentList.get(position).getData(order);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTextHot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the label that is already active does nothing. Otherwise the colours
                // swap and only the current page reloads.
                if (order != 0) {
                    order = 0;
                    mTextHot.setTextColor(0xff33b5e5);
                    mTextNew.setTextColor(0xff323232);
                    fragmentList.get(mViewPager.getCurrentItem()).getData(order);
                }
            }
        });
        mTextNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (order != 1) {
                    order = 1;
                    mTextHot.setTextColor(0xff323232);
                    mTextNew.setTextColor(0xff33b5e5);
                    fragmentList.get(mViewPager.getCurrentItem()).getData(order);
                }
            }
        });
    }


    /**
     * Keeps only the children of the first top-level group whose id matches the type: 337 for
     * BIANTAI, 224 for POJIE. With no match, and on failure, only the "all" entry is shown.
     */
    private void getData() {
        GetBuilder pBuilder = new GetBuilder()
                .baseUrl("https://api.gateway.example/v3/")
                .method("class/gcc");


        BzHttp.create(mActivity)
                .list(pBuilder)
                .execute(new HibernateListCallback<FenLeiBean>() {
                    @Override
                    public void onFailed(ErrorResponse response) {
                        initData();
                    }

                    @Override
                    public void onSuccess(SuccessResponse<List<FenLeiBean>> response) {
                        // The list is cleared before filtering, so only the matched group's
                        // children remain.
                        mList.clear();
                        for (int i = 0; i < response.body().size(); i++) {
                            FenLeiBean fenLeiBean = response.body().get(i);
                            if (type == BIANTAI && fenLeiBean.id == 337) {
                                mList.addAll(fenLeiBean.child);
                                break;
                            } else
                            if (type == POJIE && fenLeiBean.id == 224) {
                                mList.addAll(fenLeiBean.child);
                                break;
                            }
                        }
                        // initData runs after filtering even when no group matched, leaving only
                        // the "all" entry.
                        initData();
                    }
                });
    }

    private void initData() {
        FenLeiBean fenLeiBean = new FenLeiBean();
        // The synthetic "all" entry carries the same group id that getData filters on, and id -1
        // sets it apart from real children.
        fenLeiBean.ll_title = "全部";
        if (type == BIANTAI) {
            fenLeiBean.ll_idd = 337;
        } else {
            fenLeiBean.ll_idd = 224;
        }
        fenLeiBean.id = -1;
        // It starts selected only when the first page is the one shown.
        fenLeiBean.isSelect = mDefaultItem == 0 ? true : false;
        // Inserting at index 0 makes page i show mList.get(i): with two children the pages are
        // all, child 1, child 2.
        mList.add(0, fenLeiBean);
        for (int i = 0; i < mList.size(); i++) {
            fragmentList.add(FenleiListFragment.getInstance(type, mList.get(i)));
        }
        initView();
        setLoadingView(false);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {

            // Clears the support Fragment's private mChildFragmentManager field by reflection. A
            // missing field or denied access is rethrown unchecked.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the tab is shown again, the visible hint is re-sent to the current page, once the
        // pages have been built.
        if (!hidden && mViewPager != null) {
            int currentItem=mViewPager.getCurrentItem();
            fragmentList.get(currentItem).setUserVisibleHint(true);
        }
    }

    /**
     * Renders one chip per mList entry. getItem and getItemId return fixed values, because a click
     * uses the position directly.
     */
    class MyGrideAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            FenLeiBean fenLeiBean = mList.get(position);
            // A fresh item view is inflated on each call; convertView is not reused.
            View view = LayoutInflater.from(mActivity).inflate(R.layout.item_header_fenleilist_grideview, null);
            TextView mTextName = (TextView) view.findViewById(R.id.item_header_fenleilist_text_name);
            mTextName.setText(fenLeiBean.ll_title);
            // A selected chip gets a fixed highlight colour and background. The others use a
            // colour state list and a white background.
            if (fenLeiBean.isSelect) {
                mTextName.setTextColor(0xff33b5e5);
                mTextName.setBackgroundResource(R.drawable.selector_33b5e5_all_radius_bg);
            } else {
                mTextName.setTextColor(mActivity.getResources().getColorStateList(R.color.text_33333_33b5e5_selector));
                mTextName.setBackgroundResource(R.drawable.selector_white_all_radius_bg);
            }

            mTextName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click only moves the pager; the page-change listener then updates the
                    // selection and loads the page.
                    mViewPager.setCurrentItem(position);
                }
            });
            return view;
        }
    }

    private void initSelect() {
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).isSelect = false;
        }
    }

    /**
     * Serves the fragments built in initData. The count comes from mList, which has one entry per
     * fragment.
     */
    class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }
    }
}
