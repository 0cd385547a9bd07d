/*
 * Runs forum screens against a StubServer whose url is set in landelia.stub; tearDown also logs
 * out the singleton user so no login leaks into the next test. ForumStub.login picks the acting
 * user and ForumStub.open builds activities. Small helpers read text views, find the first list
 * adapter under a view, and read the board page's message icon. The tests walk from a user's
 * community page to their posts, check that a replies fragment notifies its observers once, and
 * post a reply as one user before reading it as a notice as the other.
 */
package com.landelia.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.forum.ForumStub;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.forum.dao.ForumDao;
import com.landelia.forum.dao.ForumDataCenter;
import com.landelia.forum.versions3.SubjectListActivity;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;
import com.landelia.user.bean.MineMessageBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's community (FunctionActivity 17 → 10) and the reply notices (16), against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ForumSpaceTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("landelia.stub", server.url());
    }

    @After
    public void tearDown() {
        UserManager.getInstance().setUser(null);
        System.clearProperty("landelia.stub");
        server.stop();
    }

    /** The icon of the message menu on board 综合讨论, as a fresh board page shows it. */
    private static int boardMessageIcon() {
        // A new board page is built on every call, so the icon reflects the notice state at that
        // moment.
        Activity board = ForumStub.open(SubjectListActivity.class, new Intent(RuntimeEnvironment.getApplication(), SubjectListActivity.class)
                .putExtra("fid", "1").putExtra("title", "综合讨论").putExtra("hots", "1").putExtra("threads", "2"));
        ViewGroup menus = board.findViewById(R.id.actionbar_menu_layout);
        // The last child of the menu layout is the message menu, and its second child is the icon;
        // getCreatedFromResId gives the drawable id to compare with R.drawable values.
        ImageView icon = (ImageView) ((ViewGroup) menus.getChildAt(menus.getChildCount() - 1)).getChildAt(1);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private static Activity open(Intent intent) {
        return ForumStub.open(FunctionActivity.class, intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A depth-first search for the first ListView under v, returning null if there is none. A
     * HeaderViewListAdapter wrapper is unwrapped so getCount and getItem cover data rows only,
     * without headers or footers.
     */
    private static ListAdapter list(View v) {
        if (v instanceof ListView) {
            ListAdapter a = ((ListView) v).getAdapter();
            return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListAdapter a = list(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        return null;
    }

    @Test
    public void otherUsersCommunityListsTheirPosts() throws Exception {
        // Logged in as 10001 while viewing 10002, so the edit button must stay hidden.
        ForumStub.login("10001");
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_SQ).putExtra("authorid", "10002").putExtra("uid", "10002"));
        // The posts row shows its bare label until the counts arrive, so the wait also requires
        // the label to change.
        await(() -> text(a, R.id.shequ_name).equals("alice") && !text(a, R.id.shequ_row_tiezi).equals("帖子"));
        assertEquals("帖子 6", text(a, R.id.shequ_row_tiezi));
        assertEquals("粉丝 1", text(a, R.id.shequ_row_fans));
        assertEquals(View.GONE, a.findViewById(R.id.shequ_edit).getVisibility());

        a.findViewById(R.id.shequ_row_tiezi).performClick();
        // Tapping the posts row starts FunctionActivity of type FUN_TZ; the recorded intent is
        // then opened to list the posts.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FunctionActivity.FUN_TZ, next.getIntExtra(FunctionActivity.TYPE, -1));
        Activity posts = open(next);
        // The adapter is looked up again on every poll because it may not exist until the page is
        // built.
        await(() -> list(posts.getWindow().getDecorView()) != null && list(posts.getWindow().getDecorView()).getItem(0) != null);
        ListAdapter rows = list(posts.getWindow().getDecorView());
        assertEquals(6, rows.getCount());
        // Every row must belong to 10002, not to the logged-in 10001.
        for (int i = 0; i < rows.getCount(); i++)
            assertEquals("10002", ((ForumSubjectBean) rows.getItem(i)).getAuthorid());
    }

    @Test
    public void aUsersRepliesListIsToldOfItsRows() throws Exception {
        // The authorid extra goes on the host's intent, where the fragment is expected to find it.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("authorid", "10002")).setup().get();
        HuiTieFragment replies = new HuiTieFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, replies).commitNow();
        final int[] told = {0};
        // The observer is registered before any rows arrive, so every change notice from the load
        // is counted.
        replies.getListView().getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() { told[0]++; }
        });
        await(() -> list(replies.getListView()).getCount() > 0);
        // the list was told of the loaded rows
        assertEquals(1, told[0]);
    }

    @Test
    public void replyShowsAsNoticeAndLeavingRefreshesCounters() throws Exception {
        ForumStub.login("10002");
        // As 10002, a comment is posted on thread 3, giving 10001 a reply notice to read.
        ForumDao dao = ForumDataCenter.createForumEditer(RuntimeEnvironment.getApplication());
        dao.setTid("3");
        dao.setMessage("欢迎新人");
        final boolean[] done = {false};
        dao.postComments(new OnHttpRequest<String>() {
            public void onSuccess(SuccessResponse<String> response) { done[0] = true; }
            public void onFailed(ErrorResponse response) { throw new AssertionError(response.msg()); }
        }, null);
        await(() -> done[0]);

        // Back as 10001, who now has unread notices, so the board shows the has-message icon.
        ForumStub.login("10001");
        assertEquals(R.drawable.icon_has_xiaoxi, boardMessageIcon());
        Activity a = open(new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class)
                .putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_MESSAGE));
        await(() -> list(a.getWindow().getDecorView()).getCount() > 0);
        ListAdapter rows = list(a.getWindow().getDecorView());
        // Two notices in all; row 0 must be the reply just posted, with alice as its author.
        assertEquals(2, rows.getCount());
        assertEquals("回复了你：欢迎新人", ((MineMessageBean) rows.getItem(0)).getNote());
        assertEquals("alice", ((MineMessageBean) rows.getItem(0)).getAuthor());

        // The left action bar button leaves the box and finishes the activity.
        a.findViewById(R.id.actionbar_left).performClick();
        await(a::isFinishing);
        // the box's two unread reply notices are read now: the badge clears
        assertEquals("0", UserManager.getInstance().getUser().getUserBBSBean().getNoticCount());
        // A new board page built after leaving must show the plain icon again.
        assertEquals(R.drawable.icon_xiaoxi, boardMessageIcon());
    }
}
