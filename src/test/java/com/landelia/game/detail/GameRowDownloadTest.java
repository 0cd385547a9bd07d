/*
 * Drives the download button on the game detail screen through start, pause, resume and install
 * against a local HttpServer that serves a 200000-byte array. The server sends half of a request
 * that has no Range header, then stalls on a latch, so the test can pause with only part of the
 * file on disk. A later request with a Range header gets a 206 with the rest, with no stall.
 * DetailStub points the app's file URLs at this server.
 */
package com.landelia.game.detail;

import android.content.Intent;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.http.download.TaskHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameRowDownloadTest {

    private final byte[] apk = new byte[200000];
    private final CountDownLatch gate = new CountDownLatch(1);
    private HttpServer files;
    private DetailStub stub;

    /** The game files come from a server that holds back the second half of a first transfer until the gate opens. */
    @Before
    public void setUp() throws Exception {
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Strips every non-digit from the header, so "bytes=120000-" gives 120000 as the start
            // offset.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                // Writes half of what remains. For a resume from 120000 that is 40000 bytes, and
                // the other 40000 follow; when the remainder is odd, the second part takes the
                // extra byte.
                out.write(apk, from, (apk.length - from) / 2);
                out.flush();
                // Only the first transfer, the one with no Range header, waits, and for at most 10
                // seconds. Write failures after the client drops the connection are swallowed
                // below.
                if (range == null) gate.await(10, TimeUnit.SECONDS);
                out.write(apk, from + (apk.length - from) / 2, apk.length - from - (apk.length - from) / 2);
            } catch (Exception ignored) {
            }
        });
        // A cached pool lets the resumed request be served while the first handler is still
        // blocked on the gate.
        files.setExecutor(Executors.newCachedThreadPool());
        files.start();
        stub = new DetailStub("http://127.0.0.1:" + files.getAddress().getPort());
    }

    @After
    public void tearDown() {
        gate.countDown();
        files.stop(0);
        stub.stop();
    }

    @Test
    public void rowDownloadPausesContinuesAndReachesInstall() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailFunActivity.class).putExtra("key", "剑影");
        DetailFunActivity activity = Robolectric.buildActivity(DetailFunActivity.class, intent).setup().get();
        await(() -> activity.findViewById(R.id.item_game_normal_btn_download) != null);
        TextView btn = (TextView) activity.findViewById(R.id.item_game_normal_btn_download);
        assertEquals("下载", btn.getText().toString());

        btn.performClick();
        String url = "http://127.0.0.1:" + files.getAddress().getPort() + "/files/apk/game_1.apk";
        TaskHandler<GameDownloadModel> task = GameDownloadService.getDownloadManager(activity).getTask(url);
        // Waits until the label reads 暂停 and bytes have arrived. At that point only the first half
        // can have been sent, because the server is holding back the rest.
        await(() -> "暂停".contentEquals(btn.getText()) && task.get().getCurLength() > 0);
        btn.performClick();
        // The pause is clicked before the gate opens, so the size checked next stops short of the
        // full 200000 bytes.
        gate.countDown();
        await(() -> "继续".contentEquals(btn.getText()));
        long reached = new File(task.get().getAbsolutePath()).length();
        assertTrue(reached > 0 && reached < apk.length);

        btn.performClick();
        await(() -> "安装".contentEquals(btn.getText()));
        assertEquals(apk.length, new File(task.get().getAbsolutePath()).length());
        // the finished package goes to the system installer
        final Intent[] install = new Intent[1];
        // A one-element array holds the intent because a lambda cannot assign a local variable.
        await(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }
}
