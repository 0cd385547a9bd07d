package com.landelia.find;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landelia.CatalogueStub;
import com.landelia.R;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.http.download.DownloadManager;
import com.landelia.main.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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

        Activity topic = open(FindTypeActivity.class, shadowOf(list).getNextStartedActivity());
        await(() -> find(root(topic), "剑影江湖") != null);
        assertTrue(find(root(topic), "共3款游戏") != null);
    }

    @Test
    public void h5GamePlayOpensItsPageAndCountsTheClick() throws Exception {
        Activity list = open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.Html));
        await(() -> find(root(list), "方块消除") != null);
        View row = (View) find(root(list), "方块消除").getParent().getParent();
        row.findViewById(R.id.item_h5_play).performClick();

        Intent web = shadowOf(list).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/web/h5/1.html"));
        await(() -> "321".equals(String.valueOf(h5(1).get("ll_click"))));
    }

    @Test
    public void reviewOpensAsAWebPage() throws Exception {
        Activity list = open(FindTypeActivity.class, new Intent().putExtra("type", FindTypeActivity.PingCe));
        await(() -> find(root(list), "星海远征评测：群星之间") != null);
        click(find(root(list), "星海远征评测：群星之间"));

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
        await(() -> find(root(ranking), "鲍勃  积分 40") != null);
        List<String> rows = texts(root(ranking));
        assertTrue(rows.indexOf("爱丽丝  积分 560") < rows.indexOf("演示用户  积分 120")
                && rows.indexOf("演示用户  积分 120") < rows.indexOf("鲍勃  积分 40"));
        click(find(root(ranking), "爱丽丝  积分 560"));
        Intent community = shadowOf(ranking).getNextStartedActivity();
        assertEquals(17, community.getIntExtra("type", 0));
        assertEquals("10002", community.getStringExtra("authorid"));
    }

    @Test
    public void mustHavePackDownloadsTheTickedGames() throws Exception {
        Activity pack = open(FindTypeActivity.class, discover(R.id.find_entry_bibei));
        await(() -> ((ViewGroup) pack.findViewById(R.id.fragment_bibei_games)).getChildCount() == 4);
        pack.findViewById(R.id.fragment_bibei_select_all).performClick();
        ((ViewGroup) pack.findViewById(R.id.fragment_bibei_games)).getChildAt(0).performClick();
        ((ViewGroup) pack.findViewById(R.id.fragment_bibei_tools)).getChildAt(0).performClick();
        pack.findViewById(R.id.fragment_bibei_download_all).performClick();

        DownloadManager<GameDownloadModel> downloads = GameDownloadService.getDownloadManager(pack);
        assertNotNull(downloads.getTask(stub.server.url() + "/files/apk/game_1.apk"));
        assertNotNull(downloads.getTask(stub.server.url() + "/files/apk/game_9.apk"));
        assertNull(downloads.getTask(stub.server.url() + "/files/apk/game_2.apk"));
        assertEquals("已成功加到下载中", ShadowToast.getTextOfLatestToast());
    }

    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static WebView webView(View v) {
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
            if (String.valueOf(id).equals(String.valueOf(((Map<?, ?>) row).get("id")))) return (Map<?, ?>) row;
        }
        return null;
    }
}
