/*
 * Tests a board's thread list, SubjectListFragment inside SubjectListActivity, against a
 * ForumStub. It covers paging by pull-up, re-sorting from the sort dialog, recovery after a failed
 * first load, and the default board's header with its follow box and board-info page. open keeps
 * the activity in a field, so threads, text and sort act on the board opened last. thirteenThreads
 * must run before open, since it grows the stub's threads table that the first page is served
 * from.
 */
package com.landelia.forum.versions3;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.forum.ColumnIntroActivity;
import com.landelia.forum.ForumStub;
import com.landelia.forum.adapter.SubjectListAdapter;
import com.landelia.forum.bean.ForumSubjectBean;
import com.landelia.ui.custom.AutoLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubjectListFragmentTest {

    private ForumStub stub;
    /**
     * Set by open and read by threads, text and sort; each test opens one board.
     */
    private SubjectListActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = new ForumStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private SubjectListFragment open(String fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectListActivity.class)
                .putExtra("fid", fid).putExtra("title", "综合讨论").putExtra("hots", "1").putExtra("threads", "2");
        activity = ForumStub.open(SubjectListActivity.class, intent);
        // The activity's first fragment is the list fragment, so onPullUp can be called on it
        // directly.
        return (SubjectListFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    private SubjectListAdapter threads() {
        return ForumStub.adapter(activity);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void sort(int item) {
        activity.findViewById(R.id.tv_subject_list_sort).performClick();
        // Taps the sort label and picks a dialog item by index; each new order reloads from page
        // 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    /** Board 1 has 7 threads (one pinned); six older ones make 13, two pages of 10. */
    @SuppressWarnings("unchecked")
    private void thirteenThreads() {
        List<Map<String, Object>> all = stub.rows("threads");
        Map<String, Object> last = all.get(all.size() - 1);
        for (int i = 1; i <= 6; i++) {
            // A clone copies every column of the last row, so only tid and time differ; the row
            // has to be a HashMap for the cast and clone to work.
            Map<String, Object> copy = (Map<String, Object>) ((HashMap<String, Object>) last).clone();
            copy.put("tid", "" + (100 + i));
            // Each copy is 86400 × 40 × i older than the last row, so i = 1 takes off 3,456,000
            // and i = 6 takes off 20,736,000, and the tids run from 101 to 106.
            copy.put("time", ((Number) last.get("time")).longValue() - 86400L * 40 * i);
            all.add(copy);
        }
    }

    @Test
    public void boardThreadsPagedAndSorted() throws Exception {
        thirteenThreads();
        SubjectListFragment fragment = open("1");
        // 13 threads at 10 a page give 10 now and 3 on the next pull-up; a third pull-up only
        // toasts and leaves the count at 13.
        await(() -> threads() != null && threads().getCount() == 10);
        ListView pinned = (ListView) activity.findViewById(R.id.header_column_list_global);
        // The pinned thread, tid 1, is shown in its own header list and not in the paged adapter.
        await(() -> pinned.getAdapter() != null && pinned.getAdapter().getCount() == 1);
        assertEquals("1", ((ForumSubjectBean) pinned.getAdapter().getItem(0)).getTid());

        fragment.onPullUp();
        await(() -> threads().getCount() == 13);
        fragment.onPullUp();
        await(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, threads().getCount());

        // a new order starts again from page 1
        sort(1);
        // Sort item 1 relabels the bar and returns only tid 2; sort item 3 returns a full page
        // with tid 14 first and the first copy, 101, at index 7.
        await(() -> threads().getCount() == 1);
        assertEquals("推荐", text(R.id.tv_subject_list_sort));
        assertEquals("2", threads().get(0).getTid());
        sort(3);
        await(() -> threads().getCount() == 10);
        assertEquals("14", threads().get(0).getTid());
        assertEquals("101", threads().get(7).getTid());
    }

    @Test
    public void nextPageShownAfterTheFirstFailed() throws Exception {
        thirteenThreads();
        // The first load is sent to this address and fails; the loading view hiding shows the
        // failure was handled.
        System.setProperty("landelia.stub", "http://127.0.0.1:1");
        SubjectListFragment fragment = open("1");
        await(() -> activity.findViewById(R.id.base_ui_loading).getVisibility() == View.GONE);
        // The stub's address is restored before the pull-up, and it brings back only 3 threads,
        // the second page, so paging moved on past the page that failed.
        System.setProperty("landelia.stub", stub.server.url());
        fragment.onPullUp();
        await(() -> threads() != null && threads().getCount() == 3);
    }

    @Test
    public void defaultBoardHeaderFollowAndBoardInfo() throws Exception {
        ForumStub.login("10001");
        // the literal "fid" asks the server for the default board
        open("fid");
        // 7 in the header's thread count shows the default board's header has arrived.
        await(() -> "7".equals(text(R.id.header_column_threads)));
        CheckBox follow = (CheckBox) activity.findViewById(R.id.header_column_attention);
        // the board's "followed?" answer (bbs/ff, sent with the header) comes in before the tap
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        activity.findViewById(R.id.header_column_attention_clickable).performClick();
        // The stub must record a follow for user 10001 on fid 1, the id the default board resolved
        // to.
        await(() -> stub.rows("forumfavs").stream().anyMatch(f -> "10001".equals(f.get("uid")) && "1".equals(f.get("fid"))));
        assertTrue(follow.isChecked());

        activity.findViewById(R.id.header_column_intro).performClick();
        // The intro tap starts ColumnIntroActivity, opened here with that intent; its name, rules
        // and single moderator come from the stub.
        ColumnIntroActivity info = ForumStub.open(ColumnIntroActivity.class, ForumStub.next());
        await(() -> "综合讨论".equals(((TextView) info.findViewById(R.id.activity_column_intro_name)).getText().toString()));
        assertEquals("文明发言", ((TextView) info.findViewById(R.id.activity_column_intro_rules)).getText().toString().trim());
        assertEquals(1, ((AutoLineView) info.findViewById(R.id.activity_column_intro_moderators)).getChildCount());
    }
}
