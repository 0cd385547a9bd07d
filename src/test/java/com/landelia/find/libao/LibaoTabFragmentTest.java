/*
 * Tests the gift list that FindTypeActivity shows for type 2, which the pull-up test reaches as
 * LibaoTabFragment, against a DetailStub server made before each test and stopped after it. open()
 * builds and resumes the activity and waits until the list adapter, read through
 * LiBaoActivityTest's helper, holds all 9 gifts. next() clicks a view and returns the intent that
 * click started. The tests cover the logged-out prompt, the subscribed gifts shown once logged in,
 * the prompt's return after a logout, and paging past a failed load.
 */
package com.landelia.find.libao;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.find.FindTypeActivity;
import com.landelia.game.LibaoDetailActivity;
import com.landelia.game.detail.DetailStub;
import com.landelia.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.landelia.TestServer.await;
import static com.landelia.game.fragment.LiBaoActivityTest.adapter;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibaoTabFragmentTest {

    private DetailStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new DetailStub(null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private FindTypeActivity open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra(FindTypeActivity.TYPE, 2);
        final FindTypeActivity a = Robolectric.buildActivity(FindTypeActivity.class, intent).setup().get();
        // Returns only after the full 9-gift page is in the adapter, so callers can read rows at
        // once.
        await(() -> adapter(a) != null && adapter(a).getCount() == 9);
        return a;
    }

    private static Intent next(FindTypeActivity a, View clicked) {
        clicked.performClick();
        // getNextStartedActivity removes the intent it returns, so each click needs its own call
        // here or a later read picks up an older intent.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void discoverGiftsListAllGiftsAndSubscribedOnesOrALoginPrompt() throws Exception {
        final FindTypeActivity out = open();
        await(() -> out.findViewById(R.id.rel_not_libao).getVisibility() == View.VISIBLE);
        TextView prompt = (TextView) out.findViewById(R.id.tv_not_libao);
        assertEquals("你还未登录，点击登录", prompt.getText().toString());
        // Tapping the prompt starts a screen with type 25.
        assertEquals(25, next(out, prompt).getIntExtra("type", 0));
        // A row freshly built by the adapter is clicked directly; the first gift opens
        // LibaoDetailActivity for gift 9.
        Intent detail = next(out, adapter(out).getView(0, null, new ListView(out)));
        assertEquals(LibaoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", detail.getStringExtra("id"));

        // subscribed to game 1: its two gifts head the page
        new URL(stub.server.url() + "/v3/rss/as?uid=10001&type=1&key_id=1").openStream().close();
        // login() runs only after the subscription exists on the server, so the new activity's
        // first load already includes it.
        DetailStub.login();
        FindTypeActivity in = open();
        final ListView subs = (ListView) in.findViewById(R.id.libao_header_list_view);
        await(() -> subs.getAdapter() != null && subs.getAdapter().getCount() == 2);
        View first = subs.getAdapter().getView(0, null, subs);
        assertEquals("剑影江湖 新手礼包", ((TextView) first.findViewById(R.id.liBaoTitle)).getText().toString());
        assertEquals("1", next(in, first.findViewById(R.id.rel_libao_item)).getStringExtra("id"));
    }

    @Test
    public void afterALogoutTheNextResumeShowsTheLoginPromptAgain() throws Exception {
        // Same subscription and login as above, so the header list starts with two gifts.
        new URL(stub.server.url() + "/v3/rss/as?uid=10001&type=1&key_id=1").openStream().close();
        DetailStub.login();
        ActivityController<FindTypeActivity> c = Robolectric.buildActivity(FindTypeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra(FindTypeActivity.TYPE, 2)).setup();
        final ListView subs = (ListView) c.get().findViewById(R.id.libao_header_list_view);
        await(() -> subs.getAdapter() != null && subs.getAdapter().getCount() == 2);

        // The logout is only picked up through the pause and resume that follow: the prompt must
        // come back and the header list must be hidden.
        UserManager.getInstance().setUser(null);
        c.pause().resume();
        await(() -> c.get().findViewById(R.id.rel_not_libao).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, subs.getVisibility());
    }

    @Test
    public void pullUpLoadsPageOneAfterItFailedAndRetriesAFailedPage() throws Exception {
        List<Map<String, Object>> gifts = stub.rows("gifts");
        // Sixteen shallow copies of the ninth gift with ids 10 to 25 make 25 gifts: one page of 20
        // and a second page of 5.
        for (int i = 10; i <= 25; i++) {
            Map<String, Object> gift = (Map<String, Object>) ((HashMap<?, ?>) gifts.get(8)).clone();
            gift.put("id", "" + i);
            gifts.add(gift);
        }
        // An address that nothing answers on makes the first load fail.
        System.setProperty("landelia.stub", "http://127.0.0.1:1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra(FindTypeActivity.TYPE, 2);
        final FindTypeActivity a = Robolectric.buildActivity(FindTypeActivity.class, intent).setup().get();
        LibaoTabFragment list = (LibaoTabFragment) a.getSupportFragmentManager().getFragments().get(0);
        await(() -> a.findViewById(R.id.base_ui_failed).getVisibility() == View.VISIBLE);

        System.setProperty("landelia.stub", stub.server.url());
        // Called directly on LibaoTabFragment; after the failure it loads page one, 20 gifts.
        list.onPullUp();
        await(() -> adapter(a) != null && adapter(a).getCount() == 20);
        System.setProperty("landelia.stub", "http://127.0.0.1:1");
        // Page two fails while the server is unreachable, and the footer text shows it.
        list.onPullUp();
        await(() -> "没有更多了".equals(((TextView) a.findViewById(R.id.foot_refresh_text)).getText().toString()));
        System.setProperty("landelia.stub", stub.server.url());
        // The failed page two is requested again, bringing the count to 25.
        list.onPullUp();
        await(() -> adapter(a).getCount() == 25);
    }
}
