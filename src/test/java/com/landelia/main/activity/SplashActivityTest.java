/*
 * Starts a StubServer on a free port (0) and points the app at it through the landelia.stub
 * property, then launches SplashActivity. The test pumps the main looper until the cache holds a
 * splash_temp object and splash.png in the files directory has content. It then advances the
 * looper clock three seconds to see the activity finish.
 */
package com.landelia.main.activity;

import com.landelia.setting.CacheLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void fetchesThePictureForNextTimeAndClosesAfterThreeSeconds() throws Exception {
        StubServer stub = StubServer.start(0);
        System.setProperty("landelia.stub", stub.url());
        try {
            SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            File image = new File(activity.getFilesDir(), "splash.png");
            // A ten-second wall-clock limit. Each round idles the main looper so posted callbacks
            // run, then sleeps 10 ms so background work can progress.
            long end = System.currentTimeMillis() + 10000;
            while (CacheLocal.getCache(activity).readObject(activity.getFilesDir() + "/splash_temp") == null
                    && System.currentTimeMillis() < end) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            // The loop also exits on timeout, so the cache is read again here and a timeout fails
            // at this assert.
            assertNotNull(CacheLocal.getCache(activity).readObject(activity.getFilesDir() + "/splash_temp"));
            assertTrue(image.length() > 0);
            assertFalse(activity.isFinishing());
            // idleFor moves Robolectric's looper clock, so the three-second delay passes without
            // real waiting; the activity must still be open just before it.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(activity.isFinishing());
        } finally {
            stub.stop();
        }
    }
}
