/*
 * Drives MainActivity against one StubServer shared by every test in the class, started on a free
 * port before the first test and stopped after the last. Before each test the landelia.stub
 * property is pointed at it and the download manager singleton is cleared. After each test the
 * activity is destroyed and the user logged out. Expected texts are fetched from the stub's own
 * JSON with get() and first(), so the assertions follow its data.
 */
package com.landelia.main.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.find.FindTypeActivity;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.http.download.TaskHandler;
import com.landelia.setting.CacheLocal;
import com.landelia.ui.dialog.UpdateDialog;
import com.landelia.update.CustomUpdateDialog;
import com.landelia.user.UserManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

import static com.landelia.TestServer.await;
import static com.landelia.CatalogueStub.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static StubServer stub;
    /**
     * Kept so close() can take the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start(0);
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Before
    public void pointAtStub() throws Exception {
        // Set before every test because other test classes clear this property when they stop.
        System.setProperty("landelia.stub", stub.url());
        // the download manager is a process-wide singleton: start with no task left by an earlier test
        Field manager = GameDownloadService.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    @After
    public void close() {
        // MainActivity keeps its fragment manager in a static field until onDestroy
        if (controller != null) controller.pause().stop().destroy();
        // One test logs in through a stored uid, so the user is cleared here before the next test.
        UserManager.getInstance().setUser(null);
    }

    @Test
    public void launchShowsSplashAndTheFirstTabsGamesFromTheServer() throws Exception {
        // Takes the first title returned for page 1 of the first tab's query.
        final String title = first(get("/v3/game/gl?lmtype=1&commend=1&page=1"), "title");
        final MainActivity activity = launch();
        // Launch starts SplashActivity, and startedSplash looks through every started intent for
        // it.
        assertTrue(startedSplash(activity));
        await(() -> find(activity.getWindow().getDecorView(), title) != null);
        assertTrue(activity.findViewById(R.id.search_action_bar).isShown());
    }

    @Test
    public void eachTabShowsItsPageWithData() throws Exception {
        String rankTab = first(get("/v3/boxset/gl"), "name");
        String category = first(get("/v3/class/gcc"), "ll_title");
        // Stored before launch, because the login from the stored uid happens at start.
        CacheLocal.getCache(org.robolectric.RuntimeEnvironment.getApplication()).writeLocale("uid", "10001");
        final MainActivity activity = launch();
        final View root = activity.getWindow().getDecorView();

        tab(activity, 1);
        await(() -> {
            TextView libaoCount = (TextView) activity.findViewById(R.id.find_libao_count);
            // Waits until the count reads as digits followed by 个礼包.
            return libaoCount != null && libaoCount.isShown() && libaoCount.getText().toString().matches("\\d+个礼包");
        });
        // the forum entry that bbsopen allows opens the forum's home page
        await(() -> activity.findViewById(R.id.find_entry_forum).isShown());
        activity.findViewById(R.id.find_entry_forum).performClick();
        // TYPE carries which FindTypeActivity page to open, and Forum is expected.
        assertEquals(FindTypeActivity.Forum, shadowOf(activity).getNextStartedActivity().getIntExtra(FindTypeActivity.TYPE, 0));

        tab(activity, 2);
        await(() -> find(root, rankTab) != null);

        tab(activity, 3);
        await(() -> find(root, category) != null);

        // Tab 4 covers the top bar; the stored uid logged the user in at start, logging out shows the prompt
        tab(activity, 4);
        await(() -> find(root, "演示用户") != null);
        // The fragment tagged TAG_5 is placed directly in main_content.
        assertEquals(R.id.main_content, ((View) activity.getSupportFragmentManager().findFragmentByTag(MainActivity.TAG_5)
                .getView().getParent()).getId());
        UserManager.getInstance().setUser(null);
        await(() -> find(root, "点击登录") != null);
        // Overwrites the uid stored above, which would otherwise persist into later tests.
        CacheLocal.getCache(activity).writeLocale("uid", "");
    }

    @Test
    public void updateCheckOffersTheNewerVersionAndDownloadsIt() throws Exception {
        // The stub's answer for version code 0 supplies the versionName that the dialog must show.
        String version = first(get("/v3/appupdate/au?version_code=0"), "versionName");
        launch();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("最新版本" + version + ",更新内容", ((TextView) dialog.findViewById(R.id.dialog_update_version)).getText().toString());
        dialog.findViewById(R.id.dialog_update_commit).performClick();
        // Committing dismisses UpdateDialog and opens CustomUpdateDialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomUpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backWithoutDownloadsAsksForASecondPressThenFinishes() throws Exception {
        MainActivity activity = launch();
        back(activity);
        // With no downloads, the first back press only shows the press-again toast.
        assertEquals(activity.getString(R.string.press_again_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        back(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithADownloadMovesTheAppToTheBackground() throws Exception {
        MainActivity activity = launch();
        GameDownloadModel model = new GameDownloadModel();
        model.setUrl(stub.url() + "/files/apk/game_15.apk");
        model.setFilename("game_15.apk");
        // A task added straight to the manager counts as a download, and it is deleted in finally
        // even if an assertion fails.
        TaskHandler<GameDownloadModel> task = GameDownloadService.getDownloadManager(activity).addTask(model);
        try {
            back(activity);
            assertFalse(activity.isFinishing());
            // No toast appears, unlike the path with no downloads.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
        } finally {
            task.delete();
        }
    }

    private MainActivity launch() {
        // setup() runs the create, start and resume steps.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static boolean startedSplash(MainActivity activity) {
        // Each call takes one intent off the queue, so any other started activities are consumed
        // during the search.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && SplashActivity.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    /**
     * Tabs are addressed by child index in the bottom bar.
     */
    private static void tab(MainActivity activity, int position) {
        ((ViewGroup) activity.findViewById(R.id.main_bottom_tab)).getChildAt(position).performClick();
    }

    private static void back(MainActivity activity) {
        // onKeyDown is called directly with a down event only, with no key-up.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static String get(String path) throws Exception {
        try (InputStream in = new URL(stub.url() + path).openStream()) {
            // readAllBytes reads the whole body, which is decoded as UTF-8.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String first(String json, String key) {
        // Captures the first string value for the key, for example "name":"X" gives X. When the
        // key is absent, the assertion fails with the key and the whole JSON.
        Matcher m = Pattern.compile("\"" + key + "\":\"([^\"]+)\"").matcher(json);
        assertTrue(key + " in " + json, m.find());
        return m.group(1);
    }
}
