package com.landelia.find;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landelia.CatalogueStub;
import com.landelia.R;
import com.landelia.main.activity.WebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static com.landelia.TestServer.await;
import static com.landelia.CatalogueStub.click;
import static com.landelia.CatalogueStub.find;
import static org.junit.Assert.assertEquals;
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
