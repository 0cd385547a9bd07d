/*
 * Starts a fresh StubServer for each forum test and points the app's requests at it through the
 * landelia.stub property. It also gives the forum tests static helpers to log in, open activities,
 * read the last started intent, reach a list fragment's adapter, build rows and press action bar
 * menus.
 */
package com.landelia.forum;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.landelia.TestServer;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.base.ListViewFragment;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The server stand-in for one forum test, and the helpers the forum tests share. */
public class ForumStub {

    public final StubServer server;

    public ForumStub() throws Exception {
        // Port 0 lets the system pick a free port; url() then gives the address that the property
        // is set to.
        server = StubServer.start(0);
        System.setProperty("landelia.stub", server.url());
    }

    public void stop() {
        // The user is cleared before the server stops so that the next test, which shares the
        // UserManager singleton, starts logged out.
        UserManager.getInstance().setUser(null);
        System.clearProperty("landelia.stub");
        server.stop();
    }

    /** Logs in as the user that the stand-in answers for this uid (xyuser/info), forum counts included. */
    public static void login(String uid) throws Exception {
        UserManager.getInstance().getUserInfo(RuntimeEnvironment.getApplication(), uid, new HibernateCallback<UserBean>() {
            public void onSuccess(SuccessResponse<UserBean> response) { UserManager.getInstance().setUser(response.body()); }
            // A failed lookup throws from the callback, and no user gets set.
            public void onFailed(ErrorResponse response) { throw new AssertionError(response.msg()); }
        });
        // Polled because the callback comes later; matching the uid stops an earlier logged-in
        // user from passing the check.
        TestServer.await(() -> UserManager.getInstance().checkLogin() && uid.equals(UserManager.getInstance().getUser().getUid()));
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> rows(String table) {
        return (List<Map<String, Object>>) (List<?>) server.table(table);
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static Intent next() {
        // Reads from the application's shadow, so intents started from any context are found; each
        // call removes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The adapter of the list in the activity's (first) list fragment, header views unwrapped. */
    @SuppressWarnings("unchecked")
    public static <A> A adapter(FragmentActivity activity) {
        // Only the first fragment in the support manager is used, and it must be a
        // ListViewFragment or the cast fails.
        ListView list = ((ListViewFragment) activity.getSupportFragmentManager().getFragments().get(0)).getListView();
        ListAdapter a = list.getAdapter();
        return (A) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    public static View row(ListAdapter adapter, int position) {
        // convertView is null, so the adapter builds a new row on each call; a fresh ListView
        // serves as the parent.
        return adapter.getView(position, null, new ListView(RuntimeEnvironment.getApplication()));
    }

    /** Clicks the action bar menu that shows the given text. */
    public static void clickMenu(Activity activity, String text) {
        View menu = find(activity.getWindow().getDecorView(), text);
        if (menu == null) throw new AssertionError("no menu " + text);
        menu.performClick();
    }

    private static View find(View v, String text) {
        // Only BaseFragmentActivity.Menu views match, compared on their text view's content, so
        // other views showing the same words are skipped; the first match in depth-first order
        // wins.
        if (v instanceof BaseFragmentActivity.Menu && text.contentEquals(((BaseFragmentActivity.Menu) v).getTextView().getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

}
