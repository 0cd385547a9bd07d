/*
 * Opens FunctionActivity with type FUN_Setting against a StubServer whose url is put in
 * landelia.stub for each test and cleared afterwards. Tests click setting rows, then check the
 * stored setting, the intent started for the about page, and the toast shown when the server's
 * update table offers nothing newer.
 */
package com.landelia.setting;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.user.FunctionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty("landelia.stub", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("landelia.stub");
        server.stop();
    }

    /**
     * Builds a fresh activity on every call, so a second call must read its state back from
     * storage instead of from the first screen's views.
     */
    private static FunctionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunctionActivity.class).putExtra(FunctionActivity.TYPE, FunctionActivity.FUN_Setting);
        return Robolectric.buildActivity(FunctionActivity.class, intent).setup().get();
    }

    @Test
    public void theWifiAutoDownloadSwitchIsKept() {
        FunctionActivity a = open();
        CheckBox wifi = (CheckBox) a.findViewById(R.id.setting_wifi_auto);
        // Expects the fresh default of unchecked, so one click turns the flag on.
        assertFalse(wifi.isChecked());
        wifi.performClick();
        // the flag MainActivity reads at start
        assertTrue(AppSettingManager.getSetting(a).isWifiAutoDownload());
        // A second, newly built screen must show the box checked, proving the value was stored and
        // not only held by the first view.
        assertTrue(((CheckBox) open().findViewById(R.id.setting_wifi_auto)).isChecked());
    }

    @Test
    public void aboutShowsTheAppsVersion() {
        FunctionActivity settings = open();
        settings.findViewById(R.id.setting_about).performClick();
        // Robolectric records started activities instead of launching them; the recorded intent is
        // built into a new FunctionActivity to show the about page.
        Intent about = shadowOf(settings).getNextStartedActivity();
        FunctionActivity a = Robolectric.buildActivity(FunctionActivity.class, about).setup().get();
        // The version text must read exactly 1.0, with no prefix.
        assertEquals("1.0", ((TextView) a.findViewById(R.id.about_fragment_text_version)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theUpdateCheckSaysAlreadyTheLatest() throws Exception {
        // the stand-in's newest version is no newer than the app's
        ((List<Map<String, Object>>) (List<?>) server.table("update")).get(0).put("versionCode", "0");
        // The check goes over the network, so the toast is awaited; ShadowToast reports the text
        // of the most recent toast.
        open().findViewById(R.id.setting_check_update).performClick();
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
