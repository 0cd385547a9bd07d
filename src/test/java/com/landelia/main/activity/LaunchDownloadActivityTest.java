/*
 * Checks that an outside intent with the LAUNCH_DOWNLOAD action and an APKNAME extra reaches
 * LaunchDownloadActivity. The activity then loads the named game's info from DetailStub and
 * downloads its file to completion without a further tap.
 */
package com.landelia.main.activity;

import android.content.Intent;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.detail.DetailStub;
import com.landelia.http.download.State;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LaunchDownloadActivityTest {

    private DetailStub stub;

    @Before
    public void setUp() throws Exception {
        // also starts from a fresh download manager
        stub = new DetailStub(null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void anOutsideIntentNamingAnApkDownloadsThatGame() throws Exception {
        Intent intent = new Intent("com.landelia.action.LAUNCH_DOWNLOAD").putExtra("APKNAME", "x_2.apk");
        // Resolving through the package manager proves that the manifest maps the action to this
        // activity.
        assertEquals(LaunchDownloadActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.name);
        // created only: the looper has not run, so the game info has not arrived yet
        final LaunchDownloadActivity activity = Robolectric.buildActivity(LaunchDownloadActivity.class, intent).create().get();
        // a tap before the game info arrives finds no task yet and does nothing
        activity.findViewById(R.id.iv_download_begin).performClick();
        await(() -> "星海远征".contentEquals(((TextView) activity.findViewById(R.id.download_game_name)).getText()));
        // With a null file base the stub serves the file itself, and game_2.apk is the file this
        // test expects for x_2.apk.
        String url = stub.server.url() + "/files/apk/game_2.apk";
        // The earlier tap did nothing, so reaching SUCCESS shows that the download starts on its
        // own once the info arrives.
        await(() -> GameDownloadService.getDownloadManager(activity).getTask(url).get().getStatus() == State.SUCCESS);
    }
}
