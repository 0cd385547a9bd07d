/*
 * Tests SubjectDetailActivity against a fresh ForumStub server for each test. open() starts the
 * page through ActivityHelper, picks up the started intent with ForumStub.next(), and waits until
 * the adapter holds the expected number of floors. answer() goes through the reply editor, and
 * lastPost() reads what the server stored, so the tests check both the floors shown and the posts
 * written.
 */
package com.landelia.forum;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.apps.ActivityHelper;
import com.landelia.forum.adapter.SubjectDetailAdapter;
import com.landelia.forum.fragment.BaseSubjectDetailFragment;
import com.landelia.ui.custom.AutoLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Map;

import static com.landelia.TestServer.await;
import static com.landelia.forum.ForumStub.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SubjectDetailTest {

    private ForumStub stub;
    /**
     * Set by open(), so every step after it works on the activity from the latest open() call.
     */
    private SubjectDetailActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = new ForumStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private SubjectDetailAdapter open(String tid, String authorid, int floors) throws Exception {
        // Only the title, tid and author id vary here; the title is checked later in the header.
        ActivityHelper.startSubjectDetailActivity(RuntimeEnvironment.getApplication(), "标题", tid, authorid, "", "", "0", "0");
        activity = ForumStub.open(SubjectDetailActivity.class, ForumStub.next());
        // The wait holds until the floor count equals floors exactly.
        await(() -> ForumStub.<SubjectDetailAdapter>adapter(activity) != null && ForumStub.<SubjectDetailAdapter>adapter(activity).getCount() == floors);
        return ForumStub.adapter(activity);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private Map<String, Object> lastPost() {
        // The newest post is taken to be the last row of the posts table.
        return stub.rows("posts").get(stub.rows("posts").size() - 1);
    }

    /** Taps the floor's button and sends the text from the editor it opens. */
    private void answer(SubjectDetailAdapter adapter, int floor, String text) throws Exception {
        // Floor 0 is the thread's own post and later floors are replies; the same button opens the
        // editor for both.
        row(adapter, floor).findViewById(R.id.item_subject_detail_reply).performClick();
        UserInputActivity input = ForumStub.open(UserInputActivity.class, ForumStub.next());
        ((EditText) input.findViewById(R.id.fragment_posts_comment_content)).setText(text);
        ForumStub.clickMenu(input, "提交");
        // Waiting for the editor to finish means the submit has been handled before the caller
        // reads the server's posts.
        await(input::isFinishing);
    }

    @Test
    public void threadReadWithItsFloorsAndPictures() throws Exception {
        String pic = stub.server.url() + "/files/img/shot.png";
        // The thread at row index 1 is the one opened below with tid 2; its attach value becomes
        // the single picture in the first floor.
        stub.rows("threads").get(1).put("attach", pic);
        SubjectDetailAdapter adapter = open("2", "10003", 3);
        assertEquals("标题", ((TextView) activity.findViewById(R.id.header_subject_detail_title)).getText().toString());

        View first = row(adapter, 0);
        assertEquals("bob", text(first, R.id.item_subject_detail_author));
        assertEquals("1楼", text(first, R.id.item_subject_detail_floor));
        assertEquals("求推荐武侠游戏", text(first, R.id.item_subject_detail_content));
        assertEquals(View.VISIBLE, first.findViewById(R.id.item_subject_detail_louzhu).getVisibility());
        assertEquals("评论", text(first, R.id.item_subject_detail_reply));
        View second = row(adapter, 1);
        assertEquals("alice", text(second, R.id.item_subject_detail_author));
        assertEquals(View.GONE, second.findViewById(R.id.item_subject_detail_louzhu).getVisibility());
        assertEquals("回复", text(second, R.id.item_subject_detail_reply));

        AutoLineView pics = (AutoLineView) first.findViewById(R.id.item_subject_detail_pics);
        assertEquals(1, pics.getChildCount());
        // the picture cell keeps its own size, so the picture can be fitted into it
        first.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertTrue(pics.getChildAt(0).getMeasuredWidth() > 0 && pics.getChildAt(0).getMeasuredHeight() > 0);
        pics.getChildAt(0).performClick();
        Intent viewer = ForumStub.next();
        assertEquals(PhotoViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the picture's full URL as the first entry of the pics array.
        assertEquals(pic, viewer.getStringArrayExtra("pics")[0]);

        // pulling up past the last floor keeps the floors in view
        Method pullUp = BaseSubjectDetailFragment.class.getDeclaredMethod("onPullUp");
        // onPullUp is not public on BaseSubjectDetailFragment, hence the reflection.
        pullUp.setAccessible(true);
        pullUp.invoke(activity.getSupportFragmentManager().getFragments().get(0));
        TextView foot = activity.findViewById(R.id.foot_refresh_text);
        await(() -> activity.getString(R.string.base_foot_end).contentEquals(foot.getText()));
        // The failed view staying hidden shows that the end of the floors is not treated as a load
        // failure.
        assertEquals(View.GONE, activity.findViewById(R.id.base_ui_failed).getVisibility());
    }

    @Test
    public void commentOnAThreadThenReplyToThatFloor() throws Exception {
        // User 10002 comments on thread 3, whose author is 10001.
        ForumStub.login("10002");
        SubjectDetailAdapter adapter = open("3", "10001", 2);
        answer(adapter, 0, "欢迎新人");
        Map<String, Object> comment = lastPost();
        assertEquals("3", comment.get("tid"));
        assertEquals("欢迎新人", comment.get("message"));
        // A comment on floor 0 is stored without a parent_pid, which is what tells it apart from a
        // reply to a floor.
        assertNull(comment.get("parent_pid"));

        ((BaseSubjectDetailFragment) activity.getSupportFragmentManager().getFragments().get(0)).onRenew();
        // onRenew reloads the adapter held since open(), so that same adapter reaches 3 floors,
        // with the new comment last at index 2.
        await(() -> adapter.getCount() == 3);
        assertEquals("欢迎新人", text(row(adapter, 2), R.id.item_subject_detail_content));

        // Logging in as 10001 replaces the current user, so the thread's author now replies to the
        // new floor.
        ForumStub.login("10001");
        answer(adapter, 2, "谢谢");
        assertEquals("谢谢", lastPost().get("message"));
        // A reply to a floor stores the pid of the post it answers as its parent_pid.
        assertEquals(comment.get("pid"), lastPost().get("parent_pid"));
    }
}
