/*
 * Checks the main fragment from AppRankManager.create() hosted in a bare FragmentActivity. After
 * commitNow attaches it, the test waits for the tab label, three pages and a filled adapter on the
 * first page, then checks that page's first row. The CatalogueStub made in setUp answers the
 * requests and is stopped in tearDown.
 */
package com.landelia.rank.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.landelia.CatalogueStub;
import com.landelia.rank.AppRankManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.landelia.TestServer.await;
import static com.landelia.CatalogueStub.find;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RankTabFragmentTest {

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
    public void serverTabsAndTheFirstRankingByDownloads() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The cast assumes main() gives a RankTabFragment; anything else fails here with
        // ClassCastException.
        RankTabFragment tab = (RankTabFragment) AppRankManager.create().main();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View root = activity.getWindow().getDecorView();
        // The parts are joined with && in this order because the first page's adapter is null
        // until it loads; the short circuit keeps getCount() from throwing NullPointerException.
        await(() -> find(root, "总榜") != null && tab.getCount() == 3
                && ((RankBiantaiFragment) tab.getItem(0)).getAdapter() != null
                && ((RankBiantaiFragment) tab.getItem(0)).getAdapter().getCount() > 0);
        // The first row of the first ranking must be the title the stub's data places on top.
        assertEquals("龙城霸业", ((RankBiantaiFragment) tab.getItem(0)).getAdapter().get(0).getTitle());
    }
}
