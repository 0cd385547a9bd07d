/*
 * Exercises the game detail screen, DetailActivity, and the parts it is built from against a
 * DetailStub. Each test checks both the views and the stub's rows tables (comments, rss, feedback)
 * that the screen writes to. open loads game 1 and waits for its title, and toCommentTab switches
 * the pager to the comment page and waits for the CommentAdapter. That adapter's position 0 is a
 * tab row, so row and send build on this to find a comment's view and post through the reply box.
 * Other tests cover the intro and detail fragments hosted alone, the sticky action bar, feedback,
 * subscribing, and a trailer subscription.
 */
package com.landelia.game.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landelia.CatalogueStub;
import com.landelia.R;
import com.landelia.game.bean.GameDetailBean;
import com.landelia.game.detail.adapter.CommentAdapter;
import com.landelia.game.detail.fragment.DetailCommentFragment;
import com.landelia.game.detail.fragment.DetailFragment;
import com.landelia.game.detail.fragment.DetailIntroFragment;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.landelia.TestServer.await;
import static com.landelia.game.detail.DetailStub.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailStub stub;
    /**
     * Set by open; text, adapter, row and send all read it, so open must run first, and
     * toCommentTab too for comment lookups.
     */
    private DetailActivity activity;

    @Before
    public void setUp() throws Exception {
        stub = new DetailStub(null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void open() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "1");
        activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        await(() -> "剑影江湖".contentEquals(text(R.id.detail_header_title)));
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    /**
     * Collects each child's name label in order, so two pages of related games can be compared.
     */
    private List<String> names(ViewGroup list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.item_other_name)).getText().toString());
        }
        return out;
    }

    private Object comment(String text, String key) {
        // Returns one column of the first stored comment with this text; Optional.get throws when
        // none matches, so call it only after waiting for the row.
        return stub.rows("comments").stream().filter(c -> text.equals(c.get("ll_text"))).findFirst().get().get(key);
    }

    private int comments(String text) {
        return (int) stub.rows("comments").stream().filter(c -> text.equals(c.get("ll_text"))).count();
    }

    private void toCommentTab() throws Exception {
        ((com.library.StickHeaderViewPager) activity.findViewById(R.id.fragment_game_detail_shvp)).getViewPager().setCurrentItem(1);
        // More than one item means at least one comment beyond the tab row at position 0.
        await(() -> adapter() != null && adapter().getCount() > 1);
    }

    private CommentAdapter adapter() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Null until the comment fragment exists, which is why callers wait on adapter() !=
            // null.
            if (f instanceof DetailCommentFragment) return (CommentAdapter) ((DetailCommentFragment) f).getAdapter();
        }
        return null;
    }

    /** The bound row of the comment with this text. */
    private View row(String text) {
        CommentAdapter a = adapter();
        // Starts at 1 because position 0 is the tab row, and position i shows a.get(i - 1), so the
        // first comment is bound at position 1. Each call binds a new view, so fetch it again
        // after the list reloads.
        for (int i = 1; i < a.getCount(); i++) {
            if (text.equals(a.get(i - 1).getLl_text())) return a.getView(i, null, new ListView(activity));
        }
        // Null when no comment has the text, which lets callers wait for a comment to appear or
        // vanish.
        return null;
    }

    /**
     * Comments and replies share this box and button; the button's label shows which mode is
     * active.
     */
    private void send(String text) {
        ((TextView) activity.findViewById(R.id.detail_reply_edit)).setText(text);
        activity.findViewById(R.id.detail_reply_btn).performClick();
    }

    @Test
    public void detailShowsTheGameAndPagesItsRelatedGames() throws Exception {
        open();
        assertEquals("56.3M", text(R.id.detail_header_size).toString());
        assertEquals("1.2.0", text(R.id.detail_header_version).toString());
        ViewGroup others = (ViewGroup) activity.findViewById(R.id.detail_intro_others);
        // game/odg: cracked games like game 1, four to a page
        await(() -> others.getChildCount() == 4 && names(others).contains("暗影猎人"));
        // Snapshot of page one, which must not list the game itself.
        List<String> first = names(others);
        assertFalse(first.contains("剑影江湖"));
        // The hyh button loads four others; the wait ends when the list changes, and the check
        // then requires no overlap with page one.
        activity.findViewById(R.id.detail_intro_hyh).performClick();
        await(() -> !names(others).equals(first));
        assertFalse(names(others).stream().anyMatch(first::contains));
    }

    @Test
    public void theIntroShowsAGameSetBeforeItsViewIsMade() throws Exception {
        GameDetailBean game = new GameDetailBean();
        game.setId("1");
        game.setIntro("一款武侠游戏");
        DetailIntroFragment intro = new DetailIntroFragment();
        // setData is called before the fragment has a view, and the intro must still show once
        // commitNow creates it.
        intro.setData(game);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, intro).commitNow();
        assertEquals("一款武侠游戏", ((TextView) host.findViewById(R.id.detail_intro_game_info)).getText().toString());
    }

    @Test
    public void theDetailFragmentShowsTheGameAndItsIntroPage() throws Exception {
        // DetailFragment sits in a plain FragmentActivity whose intent carries id 1, and it still
        // loads the header and intro on its own.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class).putExtra("id", "1");
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DetailFragment()).commitNow();
        await(() -> "剑影江湖".contentEquals(((TextView) host.findViewById(R.id.detail_header_title)).getText())
                && ((TextView) host.findViewById(R.id.detail_intro_game_info)).length() > 0);
    }

    @Test
    public void theBarKeepsItsButtonsHeightWhenTheHeaderScrollsAway() throws Exception {
        open();
        View bar = activity.findViewById(R.id.detail_body_actionbar);
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Scrolling the intro far down moves the header out of view; idling the looper lets
            // the bar react.
            if (f instanceof DetailIntroFragment) ((DetailIntroFragment) f).getScrollView().scrollTo(0, 5000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        int buttons = activity.findViewById(R.id.actionbar_left).getHeight();
        // After the scroll the bar is its top padding plus the buttons' height, and the front
        // layer is fully opaque, alpha 255.
        assertEquals(bar.getPaddingTop() + buttons, bar.getHeight());
        assertEquals(255, Color.alpha(((ColorDrawable) activity.findViewById(R.id.detail_body_front).getBackground()).getColor()));
    }

    @Test
    public void aGamesFeedbackIsSentWithTheGame() throws Exception {
        login();
        open();
        activity.findViewById(R.id.detail_feedback).performClick();
        FunctionActivity a = Robolectric.buildActivity(FunctionActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        GridView grid = (GridView) a.findViewById(R.id.feedbackGridView);
        // Four feedback types are served; the first is picked by checking its radio button before
        // the problem and contact text are filled in.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
        ((RadioButton) grid.getAdapter().getView(0, null, grid).findViewById(R.id.radioButton)).setChecked(true);
        ((TextView) a.findViewById(R.id.problemEditText)).setText("下载失败");
        ((TextView) a.findViewById(R.id.lianXiEditText)).setText("13800000001");
        a.findViewById(R.id.feedbackBtn).performClick();
        await(() -> !stub.rows("feedback").isEmpty());
        // The stored row carries flag 1 and the game's id and name, taken from the detail screen
        // that opened the form.
        assertEquals("1", stub.rows("feedback").get(0).get("flag"));
        assertEquals("1", stub.rows("feedback").get(0).get("gameid"));
        assertEquals("剑影江湖", stub.rows("feedback").get(0).get("game_name"));
    }

    @Test
    public void subscribeNeedsLoginThenSubscribesAndUnsubscribes() throws Exception {
        open();
        CheckBox favorite = (CheckBox) activity.findViewById(R.id.detail_favorite);
        // Logged out, the tap starts another activity, whose type extra is 25, and leaves the box
        // unchecked.
        favorite.performClick();
        assertFalse(favorite.isChecked());
        assertEquals(25, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));

        login();
        favorite.performClick();
        await(() -> "订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        // After subscribing the stub holds one rss row for user 10001, and after unsubscribing it
        // holds none.
        assertEquals(1, stub.rows("rss").size());
        assertEquals("10001", String.valueOf(stub.rows("rss").get(0).get("uid")));
        favorite.performClick();
        await(() -> "取消订阅成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stub.rows("rss").isEmpty());
        assertFalse(favorite.isChecked());
    }

    @Test
    public void commentReplyLikeAndDeleteOwn() throws Exception {
        login();
        open();
        toCommentTab();
        send("手感不错");
        // Once the comment is stored, the list is reloaded through the tab row's first child so
        // the new row can be found, and it shows a delete button because it is the user's own.
        await(() -> comments("手感不错") == 1);
        // the tab row reloads the list
        View tabs = adapter().getView(0, null, new ListView(activity)).findViewById(R.id.item_comment_tab);
        ((ViewGroup) tabs).getChildAt(0).performClick();
        await(() -> row("手感不错") != null);
        View mine = row("手感不错");
        assertEquals(View.VISIBLE, mine.findViewById(R.id.item_comment_delete).getVisibility());

        // Reply mode relabels the button, and the next send stores the text with parent_id equal
        // to the first comment's id.
        mine.findViewById(R.id.item_comment_reply).performClick();
        assertEquals("回复", text(R.id.detail_reply_btn).toString());
        send("同感");
        await(() -> comments("同感") == 1);
        assertEquals(String.valueOf(comment("手感不错", "id")), String.valueOf(comment("同感", "parent_id")));

        // like someone else's comment once
        View other = row("打击感很好，推荐！");
        // Another user's comment has no delete button; a like raises its good count to 4 in the
        // stub and on the row, and UserManager records the like by id 1, so a second tap only
        // toasts.
        assertEquals(View.GONE, other.findViewById(R.id.item_comment_delete).getVisibility());
        other.findViewById(R.id.item_comment_praise).performClick();
        await(() -> UserManager.getInstance().isPraise("1"));
        assertEquals("4", String.valueOf(comment("打击感很好，推荐！", "good")));
        assertEquals("赞(4)", ((TextView) row("打击感很好，推荐！").findViewById(R.id.item_comment_praise)).getText().toString());
        row("打击感很好，推荐！").findViewById(R.id.item_comment_praise).performClick();
        assertEquals("已经赞过了", ShadowToast.getTextOfLatestToast());

        // Deleting the parent also removes its reply from the stub, while the other comment stays
        // listed.
        row("手感不错").findViewById(R.id.item_comment_delete).performClick();
        await(() -> comments("手感不错") == 0 && row("手感不错") == null);
        assertEquals(0, comments("同感"));
        assertNotEquals(null, row("打击感很好，推荐！"));
    }

    @Test
    public void commentNeedsLoginAndText() throws Exception {
        open();
        toCommentTab();
        // Nothing is stored: logged out, the send starts the type-25 activity, and logged in, an
        // empty text only toasts.
        int before = stub.rows("comments").size();
        send("好玩");
        assertEquals(25, shadowOf(activity).getNextStartedActivity().getIntExtra("type", 0));
        login();
        send("");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, stub.rows("comments").size());
    }

    private long trailerSubscriptions() {
        // Counts rss rows of type 2, compared through String.valueOf so either a number or a
        // string matches.
        return stub.rows("rss").stream().filter(r -> "2".equals(String.valueOf(r.get("type")))).count();
    }

    @Test
    public void aTrailerIsSubscribedThenUnsubscribed() throws Exception {
        login();
        // The intent behind the find_entry_yugao entry opens DetailFunActivity here.
        Intent intent = CatalogueStub.discover(R.id.find_entry_yugao);
        final DetailFunActivity activity = Robolectric.buildActivity(DetailFunActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.item_dingyue_btn) != null);
        long before = trailerSubscriptions();
        activity.findViewById(R.id.item_dingyue_btn).performClick();
        // The button label switches to 已订阅 as the stub's type-2 count rises by one, then back to
        // 订阅 as it falls again.
        await(() -> "已订阅".contentEquals(((TextView) activity.findViewById(R.id.item_dingyue_btn)).getText()));
        assertEquals(before + 1, trailerSubscriptions());
        activity.findViewById(R.id.item_dingyue_btn).performClick();
        await(() -> "订阅".contentEquals(((TextView) activity.findViewById(R.id.item_dingyue_btn)).getText()));
        assertEquals(before, trailerSubscriptions());
    }
}
