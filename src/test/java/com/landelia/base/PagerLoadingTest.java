/*
 * Exercises SearchResultFragment's paged list end to end. A TestServer answers /v3/game/l with an
 * envelope whose public_response code and game_l_response payload each test sets. The fragment is
 * hosted in a bare activity with key tank, and drags on the refresh container drive load-more and
 * refresh. Each step waits on the looper with TestServer.await before checking the rows, the
 * loading, nothing and failed views, the foot text, and the page number the server saw.
 */
package com.landelia.base;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.TestServer;
import com.landelia.game.fragment.SearchResultFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The paged game list of the search (PagerLoadingGameListFragment) against a small local server. */
@RunWith(RobolectricTestRunner.class)
public class PagerLoadingTest {

    private TestServer server;
    private SearchResultFragment fragment;

    @After
    public void tearDown() {
        // Cleared first so a later test never points at this stopped server; in the network-error
        // test only the second server is stopped here, because the first was stopped already.
        System.clearProperty("landelia.stub");
        if (server != null) server.stop();
    }

    private void serve() throws Exception {
        server = new TestServer();
        System.setProperty("landelia.stub", server.url());
    }

    private void answer(String payload, String code) {
        // Code 20000 with a list payload is a success; any other code and payload pass through
        // unchanged, as in the no-more-data case below.
        server.bodies.put("/v3/game/l", "{\"public_response\":{\"code\":\"" + code + "\"},\"game_l_response\":" + payload + "}");
    }

    private static String games(String... titles) {
        StringBuilder sb = new StringBuilder("[");
        // The comma goes before every title but the first, since sb holds only the bracket until
        // then; every game gets id 1.
        for (String t : titles) sb.append(sb.length() > 1 ? "," : "").append("{\"id\":\"1\",\"title\":\"").append(t).append("\"}");
        return sb.append("]").toString();
    }

    private void open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("key", "tank");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private boolean shown(int id) {
        return fragment.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int rows() {
        return fragment.getAdapter() == null ? -1 : fragment.getAdapter().getCount();
    }

    private String page() {
        // Replaces the whole recorded query with the page digits, so key_word=tank&page=2 becomes
        // 2; a query without page= comes back unchanged.
        return server.requests.get("/v3/game/l").replaceAll(".*[?&]?page=(\\d+).*", "$1");
    }

    /** A drag on the refresh container at the list's start (downwards: refresh) or end (upwards: load more). */
    private void drag(float from, float to) {
        // Scrolls to the list's end for an upward drag and to its start for a downward one, so the
        // refresh container sees the edge it needs.
        fragment.getListView().scrollListBy(to < from ? 10000 : -10000);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the list out
        View parent = fragment.getView().findViewById(R.id.fragment_list_refresh_parent);
        long t = SystemClock.uptimeMillis();
        // Down, a move halfway, a move to the end, then up, 10 ms apart at x 20. The halfway move
        // already passes the touch slop and fixes the direction. The full 350 px, halved to 175
        // px, exceeds the pull threshold at density 1 (60 px) or 2 (120 px).
        float[] ys = {from, (from + to) / 2, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 20, ys[i], 0));
    }

    private String footText() {
        return ((TextView) fragment.getView().findViewById(R.id.foot_refresh_text)).getText().toString();
    }

    @Test
    public void pagesAppendUntilNoMoreDataAndARefreshReplacesTheList() throws Exception {
        serve();
        answer(games("A", "B"), "20000");
        open();
        // The first page is requested on open without any drag; also waiting for the loading view
        // to hide checks that the first-load state is cleared.
        TestServer.await(() -> rows() == 2 && !shown(R.id.base_ui_loading));
        assertEquals("B", fragment.getAdapter().get(1).getTitle());
        assertTrue(server.requests.get("/v3/game/l").contains("key_word=tank"));
        assertEquals("1", page());

        answer(games("C"), "20000");
        // Upward drag at the end: page 2 is appended after A and B.
        drag(400, 50);
        TestServer.await(() -> rows() == 3);
        assertEquals("2", page());
        assertEquals("C", fragment.getAdapter().get(2).getTitle());

        // The server ends the paging with "no more data": rows stay, the foot says so, the page steps back.
        answer("{\"sub_msg\":\"没有更多数据\"}", "40004");
        // The foot switches to its end text while the three rows stay.
        drag(400, 50);
        TestServer.await(() -> "没有更多了".equals(footText()));
        assertEquals(3, rows());
        // The builder's page is still 2, so the step to page 3 was taken back and the next load
        // would ask for page 3 again.
        assertEquals(2, fragment.getBuilder(0).getInt("page"));

        answer(games("D"), "20000");
        // Downward drag at the start refreshes: page 1 is requested again, and its single game
        // replaces all three rows.
        drag(50, 400);
        TestServer.await(() -> rows() == 1);
        assertEquals("D", fragment.getAdapter().get(0).getTitle());
        assertEquals("1", page());
    }

    @Test
    public void anEmptyFirstPageShowsTheNothingState() throws Exception {
        serve();
        answer("[]", "20000");
        open();
        TestServer.await(() -> shown(R.id.base_ui_nothing));
        assertEquals("暂无数据", ((TextView) fragment.getView().findViewById(R.id.base_ui_nothing)).getText().toString());
        assertTrue(!shown(R.id.base_ui_loading));
    }

    @Test
    public void aNetworkErrorShowsTheFailedStateAndATapReloads() throws Exception {
        serve();
        // Stopping at once makes the first request fail to connect, which gives the failed state.
        server.stop();
        open();
        TestServer.await(() -> shown(R.id.base_ui_failed));

        // A new server on a new port with a new property value; the retry must pick up the current
        // address.
        serve();
        answer(games("A"), "20000");
        fragment.getView().findViewById(R.id.base_ui_failed).performClick();
        // Checked before any idling: the tap switches to the loading view synchronously.
        assertTrue(shown(R.id.base_ui_loading));
        TestServer.await(() -> rows() == 1 && !shown(R.id.base_ui_loading) && !shown(R.id.base_ui_failed));
    }
}
