/*
 * Covers the account screens of FunctionActivity, each opened by its type constant, against a
 * StubServer whose users, downloads and feedback tables the tests read through rows. setUp and
 * tearDown clear the UserManager singleton and the landelia.stub property around each test. The
 * login helper uses UserManager.login directly when a test needs a logged-in user without the
 * form. Tests cover register and login updating the mine tab, checks before any request, profile
 * and password changes, comment tabs surviving recreation, the gift list footer, feedback with a
 * picture, and logout.
 */
package com.landelia.user.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.TestServer;
import com.landelia.dao.http.fac.CommonFac;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.setting.CacheLocal;
import com.landelia.user.FunctionActivity;
import com.landelia.user.PicPickActivity;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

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
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineAccountTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("landelia.stub", server.url());
        UserManager.getInstance().setUser(null);
    }

    @After
    public void tearDown() throws Exception {
        // the lists still loading answer here, while their user is logged in
        TestServer.settle();
        UserManager.getInstance().setUser(null);
        System.clearProperty("landelia.stub");
        server.stop();
    }

    /**
     * Package-private; builds and sets up a fresh FunctionActivity of the given type on every
     * call.
     */
    static FunctionActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtra(FunctionActivity.TYPE, type);
        return Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
    }

    /**
     * Fills the field directly, as typing would, with no keyboard involved.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in through UserManager.login: null on success, else the server's message. */
    private static String login(String username, String password) throws Exception {
        // result stays null while the request is pending. Success sets the user and stores an
        // empty string, while failure stores the server's message, so the wait ends either way and
        // the empty string is turned into null.
        final String[] result = new String[1];
        UserManager.getInstance().login(RuntimeEnvironment.getApplication(), username, password, new HibernateCallback<UserBean>() {
            public void onSuccess(SuccessResponse<UserBean> response) { UserManager.getInstance().setUser(response.body()); result[0] = ""; }
            public void onFailed(ErrorResponse response) { result[0] = response.msg(); }
        });
        await(() -> result[0] != null);
        return result[0].isEmpty() ? null : result[0];
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> rows(String table) {
        // The double cast through List<?> views the table as rows of maps; the unchecked warning
        // is suppressed above.
        return (List<Map<String, Object>>) (List<?>) server.table(table);
    }

    @Test
    public void registerThenLogInAndTheMineTabShowsTheUser() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The mine tab sits in its own host, so its name view can be read while other activities
        // log in and out.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineTabFragmentNew()).commitNow();
        assertEquals("点击登录", text(host, R.id.mine_name));

        FunctionActivity register = open(FunctionActivity.FUN_Regist);
        type(register, R.id.mine_register_username, "newbie");
        type(register, R.id.mine_register_password, "pw1");
        type(register, R.id.mine_register_password_again, "pw1");
        register.findViewById(R.id.mine_register_submit).performClick();
        // Registering alone must log the user in; there is no separate login step.
        await(() -> UserManager.getInstance().checkLogin());
        assertTrue(register.isFinishing());
        // The tab, made before the login, must show the new user without being rebuilt.
        assertEquals("newbie", text(host, R.id.mine_name));
        // what checkAutoLogin reads at the next start
        assertEquals(UserManager.getInstance().getUser().getUid(), CacheLocal.getCache(host).readLocale("uid"));

        // Clearing the user must reset the tab's text at once, with no wait.
        UserManager.getInstance().setUser(null);
        assertEquals("点击登录", text(host, R.id.mine_name));
        FunctionActivity login = open(FunctionActivity.FUN_Login);
        type(login, R.id.mine_login_username, "newbie");
        type(login, R.id.mine_login_password, "pw1");
        login.findViewById(R.id.mine_login_submit).performClick();
        await(() -> UserManager.getInstance().checkLogin());
        assertTrue(login.isFinishing());
        assertEquals("newbie", text(host, R.id.mine_name));
    }

    @Test
    public void myGamesListsWhatTheUserDownloaded() throws Exception {
        assertNull(login("demo", "123456"));
        // what the download manager's finish hook records
        CommonFac.createUtils(RuntimeEnvironment.getApplication()).downloadTotal("2", "1");
        // The download record is written on the server asynchronously, so it is awaited.
        await(() -> !rows("downloads").isEmpty());
        FunctionActivity games = open(FunctionActivity.FUN_MineDownload);
        await(() -> games.findViewById(R.id.item_game_normal_title) != null);
        // The listed title must be that of game 2 in the server's data, the one just recorded.
        assertEquals("星海远征", text(games, R.id.item_game_normal_title));
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        FunctionActivity login = open(FunctionActivity.FUN_Login);
        type(login, R.id.mine_login_username, "demo");
        type(login, R.id.mine_login_password, "654321");
        login.findViewById(R.id.mine_login_submit).performClick();
        // After the refusal toast, the user must stay logged out and the screen open so they can
        // retry.
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserManager.getInstance().checkLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void emptyOrMismatchedFieldsAreRefusedBeforeAnyRequest() throws Exception {
        FunctionActivity login = open(FunctionActivity.FUN_Login);
        // An empty username is refused first, then an empty password; these toasts appear at once,
        // so nothing is awaited.
        login.findViewById(R.id.mine_login_submit).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.mine_login_username, "demo");
        login.findViewById(R.id.mine_login_submit).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        FunctionActivity register = open(FunctionActivity.FUN_Regist);
        type(register, R.id.mine_register_username, "newbie");
        type(register, R.id.mine_register_password, "pw1");
        type(register, R.id.mine_register_password_again, "pw2");
        register.findViewById(R.id.mine_register_submit).performClick();
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

        // Sleeping and then idling gives any stray request time to reach the server. The users
        // table must still hold its three starting rows, so none of the refused forms registered
        // anyone.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, rows("users").size());
        assertFalse(UserManager.getInstance().checkLogin());
    }

    @Test
    public void theProfileChangesTheNickname() throws Exception {
        assertNull(login("demo", "123456"));
        FunctionActivity info = open(FunctionActivity.FUN_ModifyInfo);
        // On opening, the form shows the logged-in user's nickname.
        assertEquals("演示用户", text(info, R.id.modify_info_nickname));

        // The nickname row opens a text dialog; commit must update the screen, the in-memory user
        // and the server's first user row.
        info.findViewById(R.id.modify_info_nickname_row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_text_editor)).setText("新名字");
        dialog.findViewById(R.id.dialog_text_edit_commit).performClick();
        await(() -> "新名字".equals(text(info, R.id.modify_info_nickname)));
        assertEquals("新名字", UserManager.getInstance().getUser().getNickname());
        assertEquals("新名字", rows("users").get(0).get("nickname"));
    }

    @Test
    public void aChangedPasswordRefusesTheOldOne() throws Exception {
        assertNull(login("alice", "alice1"));
        FunctionActivity pwd = open(FunctionActivity.FUN_ModifyPwd);
        type(pwd, R.id.mine_modifyPassword_old, "alice1");
        type(pwd, R.id.mine_modifyPassword_newPwdFirst, "alice2");
        type(pwd, R.id.mine_modifyPassword_newPwdSecond, "alice2");
        pwd.findViewById(R.id.mine_modifyPassword_text_submit).performClick();
        // After the success toast, the old password must be refused and the new one accepted.
        await(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pwd.isFinishing());

        assertEquals("用户名或密码错误", login("alice", "alice1"));
        assertNull(login("alice", "alice2"));
    }

    @Test
    public void myCommentsShowTwoTabsWithTheirCounts() throws Exception {
        assertNull(login("alice", "alice1"));
        FunctionActivity a = open(FunctionActivity.FUN_Pinglun);
        // The indicator's first child holds one TextView per tab; the counts appear in the labels
        // once loaded.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.pager_scroll_indicator)).getChildAt(0);
        await(() -> ((TextView) tabs.getChildAt(0)).getText().toString().equals("收到的回复(2)"));
        assertEquals(2, tabs.getChildCount());
        assertEquals("发出的评论(2)", ((TextView) tabs.getChildAt(1)).getText().toString());
    }

    @Test
    public void myCommentCountsStillShowAfterTheScreenIsMadeAgain() throws Exception {
        assertNull(login("alice", "alice1"));
        ActivityController<FunctionActivity> controller = Robolectric.buildActivity(FunctionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_Pinglun)).setup();
        // recreate destroys and rebuilds the activity as a configuration change does, so its
        // fragments come back from saved state.
        controller.recreate();
        // the restored comments page and its restored reply tab
        MinePinglunFragment restored = (MinePinglunFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        await(() -> restored.getView() != null && ((TextView) ((ViewGroup) ((ViewGroup) restored.getView().findViewById(R.id.pager_scroll_indicator))
                .getChildAt(0)).getChildAt(0)).getText().toString().equals("收到的回复(2)"));
    }

    @Test
    public void myGiftsPullUpEndsItsLoadingFooter() throws Exception {
        assertNull(login("demo", "123456"));
        FunctionActivity a = open(FunctionActivity.FUN_MineGift);
        LibaoMineFragment gifts = (LibaoMineFragment) a.getSupportFragmentManager().getFragments().get(0);
        // A pull-up shows the loading text in the footer at once; the wait then requires the load
        // to replace it.
        gifts.onPullUp();
        TextView foot = (TextView) gifts.getListView().findViewById(R.id.foot_refresh_text);
        assertEquals(a.getString(R.string.base_loading), foot.getText().toString());
        await(() -> !a.getString(R.string.base_loading).equals(foot.getText().toString()));
    }

    @Test
    public void feedbackKeepsOnePictureChooserWhenItsViewIsMadeAgain() throws Exception {
        FunctionActivity a = open(FunctionActivity.FUN_FeedBack);
        FeedBackFragment feedback = (FeedBackFragment) a.getSupportFragmentManager().getFragments().get(0);
        // Detaching and attaching again rebuilds the fragment's view; it must still hold one child
        // fragment, not gain one each time.
        a.getSupportFragmentManager().beginTransaction().detach(feedback).commitNow();
        a.getSupportFragmentManager().beginTransaction().attach(feedback).commitNow();
        assertEquals(1, feedback.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void feedbackIsSentWithAPicture() throws Exception {
        assertNull(login("demo", "123456"));
        FunctionActivity a = open(FunctionActivity.FUN_FeedBack);
        GridView grid = (GridView) a.findViewById(R.id.feedbackGridView);
        await(() -> grid.getAdapter() != null);
        // Four feedback types; checking the radio button in the view built for position 1 must
        // send feedback_type 2.
        assertEquals(4, grid.getAdapter().getCount());
        ((RadioButton) grid.getAdapter().getView(1, null, grid).findViewById(R.id.radioButton)).setChecked(true);
        type(a, R.id.problemEditText, "下载到一半停了");
        type(a, R.id.lianXiEditText, "13800000001");

        // the "add" cell opens the picker; the picked picture comes back as a list of paths in "data"
        RecyclerView pics = (RecyclerView) a.findViewById(R.id.fragment_input_picselect_recycler_view_horizontal);
        // The picture strip starts with one cell, the add button.
        await(() -> pics.getChildCount() == 1);
        pics.getChildAt(0).findViewById(R.id.item_feedback_pic_add).performClick();
        // A three-byte file is written to the cache directory as the picked picture.
        File pic = new File(a.getCacheDir(), "shot.jpg");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        Intent picker = shadowOf(a).getNextStartedActivity();
        // The picker intent is opened as PicPickActivity; its own outgoing request is answered
        // with the file's uri, and its result is then fed back to the feedback screen under the
        // picker intent.
        PicPickActivity pick = Robolectric.buildActivity(PicPickActivity.class, picker).setup().get();
        shadowOf(pick).receiveResult(shadowOf(pick).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        shadowOf(a).receiveResult(picker, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // A second cell appears for the added picture.
        await(() -> pics.getChildCount() == 2);

        a.findViewById(R.id.feedbackBtn).performClick();
        await(() -> "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // The first feedback row on the server must carry the typed text, type 2 and exactly one
        // picture.
        Map<String, Object> sent = rows("feedback").get(0);
        assertEquals("下载到一半停了", sent.get("content"));
        assertEquals("2", sent.get("feedback_type"));
        assertEquals(1, ((List<?>) sent.get("pics")).size());
    }

    @Test
    public void logOutForgetsTheUser() throws Exception {
        assertNull(login("demo", "123456"));
        FunctionActivity info = open(FunctionActivity.FUN_ModifyInfo);
        // Logout must clear the singleton and the stored uid so checkAutoLogin has nothing to use,
        // then close the screen.
        info.findViewById(R.id.modify_info_logout).performClick();
        assertFalse(UserManager.getInstance().checkLogin());
        assertEquals("", CacheLocal.getCache(info).readLocale("uid"));
        assertTrue(info.isFinishing());
    }
}
