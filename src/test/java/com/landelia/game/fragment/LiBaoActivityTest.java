/*
 * Tests the gift screens against DetailStub, with files served by the stub itself: the
 * LiBaoActivity list, receiving codes, retry after a failed load, the logged-out prompt and
 * search. adapter() finds the first ListViewFragment whose list has an adapter and unwraps it, so
 * the same helper reads the LiBaoActivity, FunctionActivity and SearchActivity lists. row() builds
 * a fresh row view from that adapter, so a test can read its fields and tap its button without
 * scrolling. Received codes are checked both on screen and in the stub's "codes" table through
 * stub.rows.
 */
package com.landelia.game.fragment;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.base.BaseHolderAdapter;
import com.landelia.base.ListViewFragment;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.game.detail.DetailStub;
import com.landelia.main.activity.SearchActivity;
import com.landelia.user.FunctionActivity;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiBaoActivityTest {

    private DetailStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new DetailStub(null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private LiBaoActivity open() throws Exception {
        final LiBaoActivity a = Robolectric.buildActivity(LiBaoActivity.class).setup().get();
        // Loading is asynchronous, so open() returns only once the adapter has rows.
        await(() -> adapter(a) != null && adapter(a).getCount() > 0);
        return a;
    }

    /** The gift adapter of the activity's list fragment. */
    @SuppressWarnings("unchecked")
    public static BaseHolderAdapter<LiBaoBean, ?> adapter(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The adapter is unwrapped from its HeaderViewListAdapter, and the unchecked cast
            // assumes it holds LiBaoBean rows.
            if (f instanceof ListViewFragment && ((ListViewFragment) f).getListView().getAdapter() != null)
                return (BaseHolderAdapter<LiBaoBean, ?>) ((HeaderViewListAdapter) ((ListViewFragment) f).getListView().getAdapter()).getWrappedAdapter();
        }
        return null;
    }

    private static View row(FragmentActivity a, String title) {
        BaseHolderAdapter<LiBaoBean, ?> list = adapter(a);
        for (int i = 0; i < list.getCount(); i++) {
            // A null convertView and a throwaway ListView parent make getView build a new row. The
            // method returns null when no row has the given title.
            if (title.equals(list.get(i).getTitle())) return list.getView(i, null, new ListView(a));
        }
        return null;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Taps the row's receive button and returns the code the dialog shows. */
    private static String receive(LiBaoActivity a, String title) throws Exception {
        // Clearing the recorded dialogs first keeps a dialog from an earlier receive from
        // satisfying the await at once.
        ShadowAlertDialog.reset();
        row(a, title).findViewById(R.id.item_libao_get).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The dialog's message is the code itself.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Works like DetailStub.login but for any uid, so two users can take codes in turn.
     */
    private static void loginAs(String uid) {
        UserBean user = new UserBean();
        user.setUid(uid);
        user.setWww_uid(uid);
        UserManager.getInstance().setUser(user);
    }

    @Test
    public void giftCentreListsEveryGiftNewestFirst() throws Exception {
        LiBaoActivity a = open();
        assertEquals(9, adapter(a).getCount());
        // There are nine gifts, and 坦克前线 装甲礼包 comes first as the newest.
        assertEquals("坦克前线 装甲礼包", adapter(a).get(0).getTitle());
        View row = row(a, "剑影江湖 新手礼包");
        // Before any receive, the remaining and total counts are both 4.
        assertEquals("4", text(row, R.id.tv_libao_residue));
        assertEquals("4", text(row, R.id.tv_libao_total));
        assertEquals("新手", text(row, R.id.tv_libao_type));
        assertEquals("金币x1000，经验药水x5", text(row, R.id.tv_libao_intro));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_libao_get).getVisibility());

        a.findViewById(R.id.search_action_download).performClick();
        // The download action opens an activity with type 2.
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void receivedCodeIsShownCopiedKeptAndListedInMyGifts() throws Exception {
        loginAs("10002");
        LiBaoActivity a = open();
        // User 10002 takes TKQX-Z1 first, so the later tap by 10001 finds that gift used up.
        assertEquals("TKQX-Z1", receive(a, "坦克前线 装甲礼包"));

        loginAs("10001");
        assertEquals("JYJH-A1", receive(a, "剑影江湖 新手礼包"));
        // The positive button copies the code. The clipboard is awaited rather than read at once.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        await(clipboard::hasPrimaryClip);
        assertEquals("JYJH-A1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // the same user gets the same code again, and the code is counted once
        assertEquals("JYJH-A1", receive(a, "剑影江湖 新手礼包"));
        assertEquals(1, stub.rows("codes").stream().filter(c -> "10001".equals(c.get("uid"))).count());
        // the only code of this gift went to the other user
        ShadowToast.reset();
        row(a, "坦克前线 装甲礼包").findViewById(R.id.item_libao_get).performClick();
        await(() -> "已领完".equals(ShadowToast.getTextOfLatestToast()));

        // Type 7 lists the received gifts of the logged-in user, which here is only the 剑影江湖 code
        // of user 10001.
        Intent mine = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtra("type", 7);
        final FunctionActivity f = Robolectric.buildActivity(FunctionActivity.class, mine).setup().get();
        await(() -> adapter(f) != null && adapter(f).getCount() == 1);
        View gift = adapter(f).getView(0, null, new ListView(f));
        assertEquals("剑影江湖 新手礼包", text(gift, R.id.item_mine_libao_title));
        assertEquals("JYJH-A1", text(gift, R.id.item_mine_libao_code));
    }

    @Test
    public void aGiftListThatFailsToLoadOffersARetry() throws Exception {
        // Loopback port 1 makes the first load fail.
        System.setProperty("landelia.stub", "http://127.0.0.1:1");
        final LiBaoActivity a = Robolectric.buildActivity(LiBaoActivity.class).setup().get();
        await(() -> a.findViewById(R.id.base_ui_failed).getVisibility() == View.VISIBLE);
        // The loading view is hidden once the failed view shows.
        assertEquals(View.GONE, a.findViewById(R.id.base_ui_loading).getVisibility());

        // The property must point back at the stub before the failed view is tapped, because that
        // tap retries the load.
        System.setProperty("landelia.stub", "http://127.0.0.1:" + stub.server.port());
        a.findViewById(R.id.base_ui_failed).performClick();
        await(() -> adapter(a) != null && adapter(a).getCount() == 9);
    }

    @Test
    public void receivingLoggedOutAsksToLogIn() throws Exception {
        LiBaoActivity a = open();
        row(a, "剑影江湖 新手礼包").findViewById(R.id.item_libao_get).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FunctionActivity.class.getName(), next.getComponent().getClassName());
        // Type 25 is the screen the login prompt opens.
        assertEquals(25, next.getIntExtra("type", 0));
        assertTrue(stub.rows("codes").stream().allMatch(c -> "".equals(c.get("uid"))));
    }

    @Test
    public void giftSearchSendsTheKeyword() throws Exception {
        LiBaoActivity a = open();
        a.findViewById(R.id.search_action_hint).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Type 3 marks a gift search. The same intent builds SearchActivity, so it carries that
        // extra.
        assertEquals(3, intent.getIntExtra("type", 0));
        final SearchActivity s = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) s.findViewById(R.id.activity_search_edit)).setText("龙城");
        s.findViewById(R.id.activity_search_action_do).performClick();
        await(() -> adapter(s) != null && adapter(s).getCount() > 0);
        // Only one gift matches 龙城.
        assertEquals(1, adapter(s).getCount());
        assertEquals("龙城霸业 开服礼包", adapter(s).get(0).getTitle());
    }
}
