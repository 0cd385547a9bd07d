/*
 * Drives the post editor, UserInputActivity, under Robolectric against a ForumStub that is created
 * before each test with user 10001 logged in and stopped after it. One test goes from the board
 * list's publish button through attaching a picture and submitting. It then checks the stub's
 * threads table and how the list takes the editor's result. Another sends a reply and destroys the
 * editor before the answer arrives, and the last checks the empty-field toasts and the back-key
 * prompt. Each test reads stub.rows tables to see what the editor actually sent.
 */
package com.landelia.forum;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.landelia.R;
import com.landelia.forum.adapter.SubjectListAdapter;
import com.landelia.forum.versions3.SubjectListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInputActivityTest {

    private ForumStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new ForumStub();
        // Logging in before any activity opens, so every editor in these tests submits as user
        // 10001.
        ForumStub.login("10001");
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Each call opens a new board activity, so the second visit in the first test reloads from the
     * stub rather than reusing the first activity's adapter.
     */
    private static SubjectListActivity board(String fid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectListActivity.class).putExtra("fid", fid).putExtra("title", "攻略心得");
        return ForumStub.open(SubjectListActivity.class, intent);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void threadPostedWithAPictureThenListed() throws Exception {
        SubjectListActivity list = board("2");
        // Board 2 starts with 5 threads; waiting for that count makes sure the first page loaded
        // before the publish tap, and gives the base for the 6 checked later.
        await(() -> ForumStub.<SubjectListAdapter>adapter(list) != null && ForumStub.<SubjectListAdapter>adapter(list).getCount() == 5);
        list.findViewById(R.id.fragment_list_refresh_publish).performClick();
        // The editor is started for result, so this same intent is needed later to hand the result
        // back through receiveResult.
        Intent editor = shadowOf(list).getNextStartedActivityForResult().intent;
        UserInputActivity input = ForumStub.open(UserInputActivity.class, editor);

        // Only the file's path is passed on, in a "data" path list delivered through
        // onActivityResult with request code 1; the three bytes just make the file non-empty.
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        ArrayList<String> pics = new ArrayList<>();
        pics.add(pic.getPath());
        input.onActivityResult(1, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", pics));
        type(input, R.id.fragment_user_input_edit_title, "新副本心得");
        type(input, R.id.fragment_user_input_edit_content, "多带药");
        ForumStub.clickMenu(input, "提交");
        // Submitting is asynchronous; the editor finishing is the sign that the stub has answered.
        await(input::isFinishing);

        // The last row of threads is the one just posted, and a non-empty attach column shows the
        // picture went with it.
        Map<String, Object> thread = stub.rows("threads").get(stub.rows("threads").size() - 1);
        assertEquals("新副本心得", thread.get("title"));
        assertEquals("2", thread.get("fid"));
        assertFalse(thread.get("attach").toString().isEmpty());

        // the result puts the new thread first, and the board lists it on the next visit
        shadowOf(list).receiveResult(editor, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        SubjectListAdapter rows = ForumStub.adapter(list);
        // 5 loaded threads plus the new one, which sits at index 0 with its one attachment.
        assertEquals(6, rows.getCount());
        assertEquals("新副本心得", rows.get(0).getTitle());
        assertEquals(1, rows.get(0).getAttachments().size());
        // A fresh visit reloads from the stub, so seeing the thread first here shows it was stored
        // and not only inserted into the old list.
        SubjectListActivity again = board("2");
        await(() -> ForumStub.<SubjectListAdapter>adapter(again) != null && ForumStub.<SubjectListAdapter>adapter(again).getCount() == 6);
        assertEquals("新副本心得", ForumStub.<SubjectListAdapter>adapter(again).get(0).getTitle());
    }

    @Test
    public void replyAnsweredAfterTheEditorWasDestroyed() throws Exception {
        int posts = stub.rows("posts").size();
        // Tag 3 with tid and pid opens the reply form, whose text box is
        // fragment_posts_comment_content.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInputActivity.class).putExtra("tag", 3).putExtra("tid", "2").putExtra("pid", "1");
        ActivityController<UserInputActivity> editor = Robolectric.buildActivity(UserInputActivity.class, intent).setup();
        type(editor.get(), R.id.fragment_posts_comment_content, "同意");
        ForumStub.clickMenu(editor.get(), "提交");
        // the editor is gone before the server's answer is handed over
        editor.pause().stop().destroy();
        // One more post in the stub shows the request was sent even though the editor was
        // destroyed.
        await(() -> stub.rows("posts").size() == posts + 1);
        // The sleep and the main-looper idle deliver the late answer to the destroyed activity;
        // the test passes only if nothing throws there.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void emptyPostRefusedAndTypedTextGuarded() throws Exception {
        int threads = stub.rows("threads").size();
        // Tag 1 with fid opens the new-thread form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInputActivity.class).putExtra("tag", 1).putExtra("fid", "2");
        UserInputActivity input = ForumStub.open(UserInputActivity.class, intent);
        ForumStub.clickMenu(input, "提交");
        // The title is checked before the content, so an empty form reports the title and a
        // title-only form reports the content.
        assertEquals("请填写标题", ShadowToast.getTextOfLatestToast());
        type(input, R.id.fragment_user_input_edit_title, "只有标题");
        ForumStub.clickMenu(input, "提交");
        assertEquals("请输入要发布的内容", ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the stub.
        assertEquals(threads, stub.rows("threads").size());

        // leaving with typed text asks first
        assertTrue(input.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The back key is consumed, returning true, and a dialog is shown instead of finishing,
        // because the title field holds text.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(input.isFinishing());

        int posts = stub.rows("posts").size();
        // The same intent, now with tag 2 and a tid, opens the comment form; an empty comment gets
        // its own toast, the editor stays open and no post is stored.
        UserInputActivity comment = ForumStub.open(UserInputActivity.class, intent.putExtra("tag", 2).putExtra("tid", "2"));
        ForumStub.clickMenu(comment, "提交");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertFalse(comment.isFinishing());
        assertEquals(posts, stub.rows("posts").size());
    }
}
