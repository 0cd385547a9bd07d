/*
 * Tests the forum's board list, ForumFunActivity with type 0, and the forum home's search against
 * a ForumStub, reading follows back from its forumfavs rows. The board test walks one row through
 * a refused tap while logged out, then a follow and an unfollow once logged in as 10003, then a
 * tap that opens the board. A FindTypeActivity forum tab is kept open meanwhile, so its "my
 * boards" header can be seen growing and shrinking with each follow. The search test types a word,
 * fires the search action, and opens the one matching post.
 */
package com.landelia.forum.fragment;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.landelia.CatalogueStub;
import com.landelia.R;
import com.landelia.find.FindTypeActivity;
import com.landelia.forum.ForumFunActivity;
import com.landelia.forum.ForumStub;
import com.landelia.forum.adapter.ColumnListAdapter;
import com.landelia.main.activity.SearchActivity;
import com.landelia.ui.custom.AutoLineView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.landelia.TestServer.await;
import static com.landelia.forum.ForumStub.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ColumnListFragmentTest {

    private ForumStub stub;

    @Before
    public void setUp() throws Exception {
        // No login here, so the board test runs the logged-out path first and logs in partway.
        stub = new ForumStub();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Counts forumfavs rows for one user straight from the stub, so 1 after a follow and 0 after
     * an unfollow show the server state changed and not just the checkbox.
     */
    private long favs(String uid) {
        return stub.rows("forumfavs").stream().filter(f -> uid.equals(f.get("uid"))).count();
    }

    @Test
    public void boardsListedThenFollowedAndUnfollowedAndMyBoardsFollow() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumFunActivity.class).putExtra("type", 0);
        ForumFunActivity boards = ForumStub.open(ForumFunActivity.class, intent);
        await(() -> ForumStub.<ColumnListAdapter>adapter(boards) != null);
        ColumnListAdapter adapter = ForumStub.adapter(boards);
        // The stub serves three boards; row 2 is the ordinary board used throughout and row 0 is
        // the default one.
        assertEquals(3, adapter.getCount());
        View water = row(adapter, 2);
        assertEquals("灌水乐园", ((TextView) water.findViewById(R.id.item_column_title)).getText().toString());
        CheckBox box = (CheckBox) water.findViewById(R.id.item_forum_column_attention);
        assertFalse(box.isChecked());
        // the default board can't be followed or unfollowed
        assertFalse(((CheckBox) row(adapter, 0).findViewById(R.id.item_forum_column_attention)).isEnabled());

        // not logged in: a login prompt, nothing sent
        water.findViewById(R.id.item_forum_column_attention_parent).performClick();
        // A dialog appears while the box stays unchecked, which is the login prompt path.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(box.isChecked());

        // the forum tab's "my boards" header hears of the follow
        ForumStub.login("10003");
        Intent home = new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra(FindTypeActivity.TYPE, FindTypeActivity.Forum);
        FindTypeActivity tab = Robolectric.buildActivity(FindTypeActivity.class, home).setup().get();
        AutoLineView mine = (AutoLineView) tab.findViewById(R.id.listhead_tab_forum_list_mine);
        // The header holds one entry before any follow; waiting for it also makes sure the tab has
        // loaded, so the later counts of 2 and 1 come from the follow and unfollow.
        await(() -> mine.getChildCount() == 1);

        // logged in, the default board's follow area still sends nothing
        View first = row(adapter, 0);
        first.findViewById(R.id.item_forum_column_attention_parent).performClick();
        assertFalse(((CheckBox) first.findViewById(R.id.item_forum_column_attention)).isChecked());

        water.findViewById(R.id.item_forum_column_attention_parent).performClick();
        // Both the stub row and the tab's header must change, which ties the list's follow to the
        // header update.
        await(() -> favs("10003") == 1 && mine.getChildCount() == 2);
        assertTrue(box.isChecked());

        water.findViewById(R.id.item_forum_column_attention_parent).performClick();
        await(() -> favs("10003") == 0 && mine.getChildCount() == 1);
        assertFalse(box.isChecked());

        water.performClick();
        // The tap on the row itself starts the board's thread list with fid 3.
        Intent board = ForumStub.next();
        assertEquals("com.landelia.forum.versions3.SubjectListActivity", board.getComponent().getClassName());
        assertEquals("3", board.getStringExtra("fid"));
    }

    @Test
    public void postsAreSearchedFromTheForumHome() throws Exception {
        Intent home = new Intent(RuntimeEnvironment.getApplication(), FindTypeActivity.class).putExtra(FindTypeActivity.TYPE, FindTypeActivity.Forum);
        ForumStub.clickMenu(ForumStub.open(FindTypeActivity.class, home), "搜索");
        SearchActivity search = ForumStub.open(SearchActivity.class, ForumStub.next());
        EditText edit = search.findViewById(R.id.activity_search_edit);
        edit.setText("武侠");
        // TextView.onEditorAction with IME_ACTION_SEARCH runs the same path as the keyboard's
        // search key.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View root = search.getWindow().getDecorView();
        await(() -> CatalogueStub.find(root, "[讨论]哪款武侠游戏最好玩") != null);
        // The other post must be absent, so the search filters by the word and does not list every
        // post.
        assertNull(CatalogueStub.find(root, "[新人]新人报到"));
        CatalogueStub.click(CatalogueStub.find(root, "[讨论]哪款武侠游戏最好玩"));
        // The matching post opens with tid 2.
        assertEquals("2", ForumStub.next().getStringExtra("tid"));
    }
}
