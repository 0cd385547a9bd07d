/*
 * Tests the game catalogue screens (home tab, category lists, topic list and open-server tabs)
 * against CatalogueStub, and tests topic paging against a TestServer whose replies are set per
 * path. Each test hosts the fragment or opens FunctionActivity with a type, then polls with await
 * until the asynchronous loads fill the adapters. Failure cases point landelia.stub at loopback
 * port 1 so the loads fail, then switch it back to the stub and tap the retry view. The helpers
 * return null, 0 or -1 while a view or adapter does not exist yet, so await keeps polling.
 */
package com.landelia.game.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.landelia.CatalogueStub;
import com.landelia.R;
import com.landelia.TestServer;
import com.landelia.game.GameTabFragmentNew;
import com.landelia.game.bean.FenLeiBean;
import com.landelia.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static com.landelia.TestServer.await;
import static com.landelia.CatalogueStub.find;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CatalogueListsTest {

    private CatalogueStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new CatalogueStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void homeListShowsBannerGamesAndOpensTheOpenServerTile() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GameTabFragmentNew tab = new GameTabFragmentNew();
        // commitNow attaches the fragment synchronously, so getItem and the decor view can be used
        // right after.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = activity.getWindow().getDecorView();
        JingXuanFragmentNew home = (JingXuanFragmentNew) tab.getItem(0);
        // The home screen is ready once its adapter has rows, the 开服 tile is drawn and the
        // banner's pager holds 3 pages.
        await(() -> home.getAdapter() != null && home.getAdapter().getCount() > 0 && find(root, "开服") != null && pages(root.findViewById(R.id.game_tab_banner)) == 3);

        CatalogueStub.click(find(root, "开服"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        // Type 21 is the same extra that openServerTabsListTodayThenUpcoming passes to reach
        // KaifuTabFragment.
        assertEquals(21, next.getIntExtra("type", 0));
    }

    @Test
    public void categoryListFollowsTheSortChange() throws Exception {
        FunctionActivity activity = function(19);
        FenleiTabFragment tab = (FenleiTabFragment) only(activity.getSupportFragmentManager().getFragments(), FenleiTabFragment.class);
        // Each call searches the child fragments again. The chain of null checks covers the time
        // before the page and its adapter exist.
        await(() -> allList(tab) != null && allList(tab).getAdapter() != null && allList(tab).getAdapter().getCount() > 0);
        assertEquals("龙城霸业", allList(tab).getAdapter().get(0).getTitle());

        activity.findViewById(R.id.header_fenleilist_fragment_text_new).performClick();
        // The header tap changes the sort, so a new first title shows that the list was reloaded.
        await(() -> "星际矿工".equals(allList(tab).getAdapter().get(0).getTitle()));

        // a sub-category opened now comes newest first too (射击: 机甲风暴 is the most downloaded)
        ((ViewPager) activity.findViewById(R.id.game_tab_ViewPager)).setCurrentItem(3);
        // list(tab, 340) finds the page whose FenLeiBean argument has id 340, which is the page
        // selected just above.
        await(() -> list(tab, 340) != null && list(tab, 340).getAdapter().getCount() == 3);
        assertEquals("星际矿工", list(tab, 340).getAdapter().get(0).getTitle());
    }

    @Test
    public void categoriesThatFailToLoadStillListTheWholeGroup() throws Exception {
        // Loopback port 1 makes every request fail until the property is set back further down.
        System.setProperty("landelia.stub", "http://127.0.0.1:1");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FenleiTabFragment tab = (FenleiTabFragment) FenleiTabFragment.getInstance(0, 0, null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // hidden and shown again before the categories answer
        activity.getSupportFragmentManager().beginTransaction().hide(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().show(tab).commitNow();
        await(() -> allList(tab) != null && allList(tab).getView() != null
                && allList(tab).getView().findViewById(R.id.base_ui_failed).getVisibility() == View.VISIBLE);

        // The stub URL has to be restored before the retry tap, or the retry fails the same way.
        System.setProperty("landelia.stub", stub.server.url());
        allList(tab).getView().findViewById(R.id.base_ui_failed).performClick();
        await(() -> allList(tab).getAdapter().getCount() > 0);
        assertEquals("龙城霸业", allList(tab).getAdapter().get(0).getTitle());
    }

    @Test
    public void aTopicPageThatFailedIsAskedForAgain() throws Exception {
        TestServer server = new TestServer();
        try {
            System.setProperty("landelia.stub", server.url());
            String topic = "{\"public_response\":{\"code\":\"20000\"},\"topic_tl_response\":[{\"id\":\"1\",\"title\":\"A\"}]}";
            // bodies maps a request path to its reply. Removing the entry for a path makes that
            // request fail, as page 2 does below.
            server.bodies.put("/v3/topic/tl", topic);
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            ZhuanTiFragment topics = new ZhuanTiFragment();
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, topics).commitNow();
            await(() -> rows(topics) == 1);

            server.bodies.remove("/v3/topic/tl"); // page 2 fails
            topics.onPullUp();
            // After the failed page the footer reads 没有更多了, yet a further pull-up still sends a
            // request.
            await(() -> "没有更多了".contentEquals(((TextView) topics.getView().findViewById(R.id.foot_refresh_text)).getText()));

            server.bodies.put("/v3/topic/tl", topic);
            topics.onPullUp();
            await(() -> rows(topics) == 2);
            // requests keeps the query sent to that path, and the regex keeps only "page=N".
            // Seeing page=2 shows that the failed page number was requested again rather than
            // skipped.
            assertEquals("page=2", server.requests.get("/v3/topic/tl").replaceAll(".*(page=\\d+).*", "$1"));
        } finally {
            // The server is stopped even when an await or an assertion throws.
            server.stop();
        }
    }

    @Test
    public void openServerTabsListTodayThenUpcoming() throws Exception {
        FunctionActivity activity = function(21);
        KaifuTabFragment tab = (KaifuTabFragment) only(activity.getSupportFragmentManager().getFragments(), KaifuTabFragment.class);
        View root = activity.getWindow().getDecorView();
        // Today's tab must show 2 rows before the switch; page 1 then shows 3.
        await(() -> find(root, "今日开服") != null && count(tab, 0) == 2);

        tab.getViewPager().setCurrentItem(1);
        await(() -> count(tab, 1) == 3);
    }

    private static int rows(ZhuanTiFragment topics) {
        HeaderViewListAdapter list = (HeaderViewListAdapter) topics.getListView().getAdapter();
        // Unwraps the header adapter and gives 0 while either adapter is not set.
        return list == null || list.getWrappedAdapter() == null ? 0 : list.getWrappedAdapter().getCount();
    }

    private static FunctionActivity function(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra("type", type).putExtra("title", "T");
        return Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
    }

    private static Fragment only(java.util.List<Fragment> fragments, Class<?> cls) {
        // Returns the first fragment of the class, or null when none is attached.
        for (Fragment f : fragments) if (cls.isInstance(f)) return f;
        return null;
    }

    private static int pages(ViewGroup group) {
        if (group == null) return 0;
        // Only direct children are scanned, and the first ViewPager with an adapter decides the
        // count. The result is 0 when the banner is missing or has no such pager.
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) return ((ViewPager) v).getAdapter().getCount();
        }
        return 0;
    }

    /** The "全部" page: the one whose category has no sub id. */
    private static FenleiListFragment allList(FenleiTabFragment tab) {
        return list(tab, -1);
    }

    private static FenleiListFragment list(FenleiTabFragment tab, int id) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // Matches on the id inside each child's FenLeiBean argument, and gives null until the
            // pager has created that page.
            if (f instanceof FenleiListFragment && ((FenLeiBean) f.getArguments().getParcelable("FenLeiBean")).id == id) {
                return (FenleiListFragment) f;
            }
        }
        return null;
    }

    private static int count(KaifuTabFragment tab, int position) {
        KaifuListFragment page = (KaifuListFragment) tab.getItem(position);
        // Gives -1 while the page has no adapter, so a loaded empty list (0) is not mistaken for
        // one still loading.
        return page.getAdapter() == null ? -1 : page.getAdapter().getCount();
    }
}
