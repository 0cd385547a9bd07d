/*
 * Drives FindTypeActivity under Robolectric for each list chosen by its "type" extra, against a
 * CatalogueStub server created before each test and stopped after it. Each test opens an activity
 * through open() and polls the view tree with await() until the server's answer has been drawn. It
 * then clicks through and checks the next started intent or the server's tables. The private
 * helpers reach into views: root() gives the decor view that CatalogueStub's find and texts
 * search, tab() and pager() reach H5TabFragment's pages, and rows() counts list items without
 * header or footer views.
 */
package com.landelia.find;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.landelia.CatalogueStub;
import com.landelia.R;
import com.landelia.base.ListViewFragment;
import com.landelia.base.ListViewRefreshFragment;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.find.fragment.H5TabFragment;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.State;
import com.landelia.main.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.landelia.TestServer.await;
import static com.landelia.CatalogueStub.click;
import static com.landelia.CatalogueStub.discover;
import static com.landelia.CatalogueStub.find;
import static com.landelia.CatalogueStub.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FindTypeActivityTest {

    /**
     * Created in setUp and stopped in tearDown, so each test gets its own server and its tables
     * start from the same rows; the tests that add rows to stub.server.table(...) rely on this.
     */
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
    public void topicOpensItsPageWithItsGames() throws Exception {
        Activity list = open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.Zhuanti));
        await(() -> find(root(list), "武侠江湖") != null);
        click(find(root(list), "武侠江湖"));

        // open() reuses the intent the click started and only sets its class, so the extras the
        // list put on it decide what this second FindTypeActivity shows.
        Activity topic = open(FindTypeActivity.class, shadowOf(list).getNextStartedActivity());
        await(() -> find(root(topic), "剑影江湖") != null);
        assertTrue(find(root(topic), "共3款游戏") != null);
    }

    @Test
    public void h5GamePlayOpensItsPageAndCountsTheClick() throws Exception {
        Activity list = open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.Html));
        await(() -> find(root(list), "方块消除") != null);
        // The play button is found from the row two parents above the title text, so this depends
        // on the item layout nesting the title two levels deep.
        View row = (View) find(root(list), "方块消除").getParent().getParent();
        row.findViewById(R.id.item_h5_play).performClick();

        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/web/h5/1.html"));
        // The count is read from the server's own row with id 1 and polled because it arrives
        // after the page has been started; 321 is one more than the 320 this row starts with.
        await(() -> "321".equals(String.valueOf(h5(1).get("ll_click"))));
    }

    @Test
    public void reviewOpensAsAWebPage() throws Exception {
        Activity list = open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.PingCe));
        await(() -> find(root(list), "星海远征评测：群星之间") != null);
        click(find(root(list), "星海远征评测：群星之间"));

        // The intent is opened as PingCeDetailActivity whatever its component says, and the check
        // reads the URL that the first WebView in its tree last loaded.
        Activity review = open(PingCeDetailActivity.class, shadowOf(list).getNextStartedActivity());
        WebView web = webView(root(review));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/web/pingce/2.html"));
    }

    @Test
    public void dailyPicksShowTodayAndTomorrow() throws Exception {
        Activity picks = open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.Jingpin));
        await(() -> find(root(picks), "剑影江湖") != null && find(root(picks), "星海远征") != null
                && find(root(picks), "暗影猎人") != null);
        assertTrue(find(root(picks), "明日预告") != null);
    }

    @Test
    public void activeUsersAreRankedByCreditsAndOpenTheirCommunity() throws Exception {
        Activity ranking = open(FindTypeActivity.class, discover(R.id.find_entry_active));
        // Waiting for the lowest-ranked row means the whole list is drawn before the order is
        // read.
        await(() -> find(root(ranking), "鲍勃  积分 40") != null);
        List<String> rows = texts(root(ranking));
        // The indices are compared pairwise, so the rows must appear in falling order of credits,
        // 560 then 120 then 40, in the list texts() returns.
        assertTrue(rows.indexOf("爱丽丝  积分 560") < rows.indexOf("演示用户  积分 120")
                && rows.indexOf("演示用户  积分 120") < rows.indexOf("鲍勃  积分 40"));
        click(find(root(ranking), "爱丽丝  积分 560"));
        Intent community = shadowOf(ranking).getNextStartedActivity();
        // The first-ranked row starts the community screen with type 17 and that user's author id,
        // 10002.
        assertEquals(17, community.getIntExtra("type", 0));
        assertEquals("10002", community.getStringExtra("authorid"));
    }

    @Test
    public void mustHavePackDownloadsTheTickedGames() throws Exception {
        Activity pack = open(FindTypeActivity.class, discover(R.id.find_entry_bibei));
        await(() -> ((ViewGroup) pack.findViewById(R.id.fragment_bibei_games)).getChildCount() == 4);
        // The expected tasks below show the result of these three clicks: game_1 and game_9 are
        // queued, game_2 is not, and one toast confirms the batch.
        pack.findViewById(R.id.fragment_bibei_select_all).performClick();
        ((ViewGroup) pack.findViewById(R.id.fragment_bibei_games)).getChildAt(0).performClick();
        ((ViewGroup) pack.findViewById(R.id.fragment_bibei_tools)).getChildAt(0).performClick();
        pack.findViewById(R.id.fragment_bibei_download_all).performClick();

        // Tasks are looked up by their full file URL on the server, so a null task means that file
        // was never queued.
        DownloadManager<GameDownloadModel> downloads = GameDownloadService.getDownloadManager(pack);
        assertNotNull(downloads.getTask(stub.server.url() + "/files/apk/game_1.apk"));
        assertNotNull(downloads.getTask(stub.server.url() + "/files/apk/game_9.apk"));
        assertNull(downloads.getTask(stub.server.url() + "/files/apk/game_2.apk"));
        assertEquals("已成功加到下载中", ShadowToast.getTextOfLatestToast());
        // both finish here, so no download outlives this test
        await(() -> downloads.getTask(stub.server.url() + "/files/apk/game_1.apk").get().getStatus() == State.SUCCESS
                && downloads.getTask(stub.server.url() + "/files/apk/game_9.apk").get().getStatus() == State.SUCCESS);
    }

    @Test
    public void moreReviewsAndMoreGiftsCarryTheirOwnTitles() throws Exception {
        assertNotNull(find(root(open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.PingCeMore))), "更多评测"));
        assertNotNull(find(root(open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.LibaoMore))), "精彩礼包"));
    }

    @Test
    public void h5TabsStayThreeOnANewViewAndKeepTheirOrderWhenRecreated() throws Exception {
        // Built through a controller rather than open() so the same activity can be recreated
        // later; setup() runs it to the resumed state.
        ActivityController<FindTypeActivity> c = Robolectric.buildActivity(FindTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra("type", FindTypeActivity.Html)).setup();
        FragmentManager fm = c.get().getSupportFragmentManager();
        H5TabFragment tabs = (H5TabFragment) fm.getFragments().get(0);
        // Detaching and then attaching with commitNow destroys and rebuilds the tab fragment's
        // view at once; the count check fails if the rebuilt view adds its tabs to the old ones
        // instead of replacing them.
        fm.beginTransaction().detach(tabs).commitNow();
        fm.beginTransaction().attach(tabs).commitNow();
        assertEquals(3, pager(tabs).getAdapter().getCount());

        // the third tab sorts by clicks: 飞刀大师 (910) before 方块消除 (320)
        await(() -> rows((ListViewFragment) tab(tabs, 0)) == 4 && rows((ListViewFragment) tab(tabs, 1)) == 4);
        pager(tabs).setCurrentItem(2);
        // recreated before the third tab's list arrives: the old page's answer fills nothing
        c.recreate();
        // After recreate(), c.get() returns the new activity, so the tab is looked up in its
        // fragment manager.
        Fragment byClicks = tab((H5TabFragment) c.get().getSupportFragmentManager().getFragments().get(0), 2);
        await(() -> byClicks.getView() != null && find(byClicks.getView(), "方块消除") != null);
        List<String> rows = texts(byClicks.getView());
        assertTrue(rows.indexOf("飞刀大师") >= 0 && rows.indexOf("飞刀大师") < rows.indexOf("方块消除"));
    }

    @Test
    public void h5PullUpLoadsPageOneAfterItFailedAndRetriesAFailedPage() throws Exception {
        // The double cast through List<?> lets the untyped table take new rows; the running server
        // answers from this same list.
        List<Map<String, Object>> h5 = (List<Map<String, Object>>) (List<?>) stub.server.table("h5");
        // Twenty copies of the fourth row with ids 5 to 24 bring the table to 24 rows: one full
        // page of 20 and a second page of 4.
        for (int i = 5; i <= 24; i++) {
            // clone() makes a shallow copy of the HashMap, so only the id differs from the copied
            // row.
            Map<String, Object> game = (Map<String, Object>) ((HashMap<?, ?>) h5.get(3)).clone();
            game.put("id", "" + i);
            h5.add(game);
        }
        // Port 1 on the loopback address answers nothing, so the first load fails, as the failed
        // view shows.
        System.setProperty("landelia.stub", "http://127.0.0.1:1");
        Activity list = open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.Html));
        // The pager's first page, found by its fragment tag.
        ListViewFragment first = (ListViewFragment) tab((H5TabFragment) ((FindTypeActivity) list).getSupportFragmentManager().getFragments().get(0), 0);
        await(() -> first.getView().findViewById(R.id.base_ui_failed).getVisibility() == View.VISIBLE);

        System.setProperty("landelia.stub", stub.server.url());
        // After the failed first load, a pull-up has to fetch page one again, which fills 20 rows.
        pullUp(first);
        await(() -> rows(first) == 20);
        // Page two is requested while the server is unreachable; the footer then shows its end
        // text.
        System.setProperty("landelia.stub", "http://127.0.0.1:1");
        pullUp(first);
        await(() -> "没有更多了".equals(((TextView) first.getView().findViewById(R.id.foot_refresh_text)).getText().toString()));
        System.setProperty("landelia.stub", stub.server.url());
        // With the server back, the next pull-up asks for the failed page again instead of
        // skipping it, adding the last 4 rows for 24.
        pullUp(first);
        await(() -> rows(first) == 24);
    }

    @Test
    public void dailyPicksOpenAnInstalledGameAndSurviveRecreation() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game1";
        // Registering com.example.game1 with the shadow package manager before the activity starts
        // is what the button text check below depends on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        ActivityController<FindTypeActivity> c = Robolectric.buildActivity(FindTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra("type", FindTypeActivity.Jingpin)).setup();
        await(() -> find(root(c.get()), "剑影江湖") != null);
        View game = (View) find(root(c.get()), "剑影江湖").getParent();
        assertEquals("打开", ((Button) game.findViewById(R.id.btn_find_jingpian_game_download)).getText().toString());

        // The recreated activity must load the picks again; waiting for the last of them fails the
        // test if the new activity stays empty.
        c.recreate();
        await(() -> find(root(c.get()), "暗影猎人") != null);
    }

    private static ViewPager pager(H5TabFragment tabs) {
        return (ViewPager) tabs.getView().findViewById(R.id.find_tab_h5_pager);
    }

    private static Fragment tab(H5TabFragment tabs, int position) {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this
        // returns null until the pager has created that page.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.find_tab_h5_pager + ":" + position);
    }

    private static int rows(ListViewFragment f) {
        HeaderViewListAdapter a = (HeaderViewListAdapter) f.getListView().getAdapter();
        // Returns 0 until the list has both a wrapper and a wrapped adapter, so await conditions
        // can poll before the first load; the count leaves out header and footer views.
        return a == null || a.getWrappedAdapter() == null ? 0 : a.getWrappedAdapter().getCount();
    }

    private static void pullUp(Fragment f) throws Exception {
        // onPullUp is declared on ListViewRefreshFragment and is not reachable from here, so it is
        // called by reflection; invoke still runs the passed fragment's override.
        java.lang.reflect.Method m = ListViewRefreshFragment.class.getDeclaredMethod("onPullUp");
        m.setAccessible(true);
        m.invoke(f);
    }

    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        // setClass overwrites any component already on the intent, so an intent captured from
        // another activity can be opened as a chosen class.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static WebView webView(View v) {
        // Depth-first search that returns the first WebView found, or null when the tree holds
        // none.
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    private Map<?, ?> h5(int id) {
        List<?> rows = stub.server.table("h5");
        for (Object row : rows) {
            // Ids are compared as strings, so a row matches whether its id was stored as a number
            // or as text, like the rows added with "" + i.
            if (String.valueOf(id).equals(String.valueOf(((Map<?, ?>) row).get("id")))) return (Map<?, ?>) row;
        }
        return null;
    }
}
