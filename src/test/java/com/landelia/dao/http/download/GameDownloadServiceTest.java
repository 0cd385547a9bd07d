/*
 * Tests the game download manager that GameDownloadService builds, against an in-process JDK
 * HttpServer that serves 100000 seeded random bytes with Range support. The slow path holds its
 * second half behind a latch, so a test can pause or cut the network mid-transfer. The server logs
 * every path with its Range header so resumes can be checked. Calls records manager-wide and
 * per-task callbacks in one list, and rebuild drops the service's static manager so that a fresh
 * one reloads its tasks from the database.
 */
package com.landelia.dao.http.download;

import android.net.Uri;

import com.activeandroid.query.Select;
import com.landelia.TestServer;
import com.landelia.http.download.DownloadListener;
import com.landelia.http.download.DownloadManager;
import com.landelia.http.download.DownloadResponseListener;
import com.landelia.http.download.Error;
import com.landelia.http.download.State;
import com.landelia.http.download.TaskHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDownloadServiceTest {

    /**
     * Filled from Random(1) in setUp, so every run serves the same bytes and a finished file can
     * be compared byte for byte.
     */
    private final byte[] data = new byte[100000];
    /**
     * Holds back the second half of an unranged /slow.apk; tearDown opens it so no handler thread
     * stays blocked.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Each request as its path, a space and its Range header, with null when none was sent;
     * written from server threads.
     */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private DownloadManager<GameDownloadModel> manager;

    /**
     * Serves data with Range support under /ok*; /slow.apk holds back its second half until the gate
     * opens; /huge.apk announces more bytes than a disk holds; anything else is 404.
     */
    @Before
    public void setUp() throws Exception {
        new Random(1).nextBytes(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            String path = ex.getRequestURI().getPath(), range = ex.getRequestHeaders().getFirst("Range");
            ranges.add(path + " " + range);
            if (!path.startsWith("/ok") && !path.equals("/slow.apk")) {
                // huge.apk answers 200 with a declared length of 2 to the 50, about 1.1e15 bytes,
                // and no body; every other unknown path gets 404 with -1, meaning no body.
                ex.sendResponseHeaders(path.equals("/huge.apk") ? 200 : 404, path.equals("/huge.apk") ? 1L << 50 : -1);
                ex.close();
                return;
            }
            // A Range such as bytes=60000- keeps only its digits, giving from 60000 and half
            // 80000; without a Range, from is 0 and half is 50000. This parse handles only a
            // single open-ended range.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", "")), half = (from + data.length) / 2;
            // Answers 206 for a ranged request; the declared length is always the rest of the data
            // from from onward.
            ex.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
            // Write errors, such as the client closing the connection mid-transfer, end the
            // handler quietly.
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data, from, half - from);
                out.flush();
                // Only the first, unranged request to slow.apk waits; a resumed request with a
                // Range runs straight through.
                if (path.equals("/slow.apk") && range == null) gate.await(10, TimeUnit.SECONDS);
                out.write(data, half, data.length - half);
            } catch (Exception ignored) {
            }
        });
        // The default executor runs handlers on the server's single thread, so a held slow.apk
        // would stall every other request; a cached pool gives each request its own thread.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        // Each test starts with a freshly built manager over whatever the database holds.
        manager = rebuild();
    }

    @After
    public void tearDown() {
        // Opens the gate before stopping so that a handler still waiting on it returns.
        gate.countDown();
        server.stop(0);
    }

    @Test
    public void downloadRunsToFinishWithProgress() throws Exception {
        // Calls with the ok1 URL is registered on the manager here and on the task through
        // download, so one list interleaves both kinds of callback.
        Calls calls = new Calls(url("ok1.apk"));
        manager.addListener(calls);
        TaskHandler<GameDownloadModel> task = download("ok1.apk", calls);
        // add, enQueue and start come first, in that order.
        assertEquals(Arrays.asList("add", "enQueue", "start"), calls.list.subList(0, 3));
        // the manager hears of each change before the task's own listener
        assertEquals(Arrays.asList("loading", "progress", "finish", "success"),
                calls.list.subList(calls.list.size() - 4, calls.list.size()));
        // When the download is done, both the reached length and the total equal 100000.
        assertEquals(data.length, task.get().getCurLength());
        assertEquals(data.length, task.get().getLength());
        assertArrayEquals(data, Files.readAllBytes(new File(task.get().getAbsolutePath()).toPath()));
        assertEquals(task, manager.getFinished().get(0));
        // the finished APK is handed to the installer
        assertEquals(Uri.fromFile(new File(task.get().getAbsolutePath())),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void pausedTaskResumesFromTheByteItReached() throws Exception {
        final TaskHandler<GameDownloadModel> task = manager.addTask(model("slow.apk"));
        // The gate stops the server after 50000 bytes, so the task reaches half and then waits
        // there.
        TestServer.await(() -> task.get().getCurLength() >= data.length / 2);
        // stop marks the task SUSPENDED at once; it turns to PAUSE only after the transfer
        // notices, which opening the gate lets happen.
        task.stop();
        assertEquals(State.SUSPENDED, task.get().getStatus());
        gate.countDown();
        TestServer.await(() -> task.get().getStatus() == State.PAUSE);
        File file = new File(task.get().getAbsolutePath());
        long reached = file.length();
        // The file holds at least half of the bytes but not all of them, whatever arrived before
        // the pause took effect.
        assertTrue(reached >= data.length / 2 && reached < data.length);

        task.start();
        TestServer.await(() -> task.get().getStatus() == State.SUCCESS);
        // The resumed request asks for bytes=N- where N is the file's length, so nothing is
        // fetched twice.
        assertEquals("/slow.apk bytes=" + reached + "-", ranges.get(ranges.size() - 1));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aTaskResumedWhenTheNetworkReturnsIsNotStartedAgainOnceFinished() throws Exception {
        final TaskHandler<GameDownloadModel> task = manager.addTask(model("slow.apk"));
        TestServer.await(() -> task.get().getCurLength() >= data.length / 2);
        // Losing the network pauses the running task, just as stop does.
        manager.onNetWorkChange(DownloadManager.ConnectionType.TYPE_NONE);
        gate.countDown();
        TestServer.await(() -> task.get().getStatus() == State.PAUSE);
        manager.onNetWorkChange(DownloadManager.ConnectionType.TYPE_WIFI);
        TestServer.await(() -> task.get().getStatus() == State.SUCCESS);
        // A second wifi notice after success must not restart the finished task.
        manager.onNetWorkChange(DownloadManager.ConnectionType.TYPE_WIFI);
        assertEquals(State.SUCCESS, task.get().getStatus());
    }

    @Test
    public void deleteRemovesTheTaskAndWhenAskedTheFile() throws Exception {
        Calls calls = new Calls(url("ok1.apk"));
        manager.addListener(calls);
        // kept downloads with no task listener; its file must survive delete.
        TaskHandler<GameDownloadModel> kept = download("ok2.apk", null);
        TaskHandler<GameDownloadModel> task = download("ok1.apk", calls);
        // delete drops the task but leaves its file, while deleteRes drops both.
        kept.delete();
        task.deleteRes();
        TestServer.await(() -> calls.list.contains("delete"));
        // The manager's del comes right before the task's delete.
        assertEquals("del", calls.list.get(calls.list.indexOf("delete") - 1));
        assertTrue(new File(kept.get().getAbsolutePath()).exists());
        assertFalse(new File(task.get().getAbsolutePath()).exists());
        assertTrue(manager.getAll().isEmpty());
        // The task rows are gone from the ActiveAndroid table too.
        assertTrue(new Select().from(GameDownloadModel.class).execute().isEmpty());
        // a deleted task is not started again
        task.start();
        // Starting a deleted handler does not bring its task back into the manager.
        assertNull(manager.getTask(url("ok1.apk")));
    }

    @Test
    public void tasksComeBackAfterTheManagerIsRebuilt() throws Exception {
        download("ok1.apk", null);
        GameDownloadModel running = model("ok2.apk");
        // Saved straight to the database as a LOADING row, the state a task is left in when the
        // process ends mid-download.
        running.setAbsolutePath(new File(RuntimeEnvironment.getApplication().getFilesDir(), "x.apk").getPath());
        running.setStatus(State.LOADING);
        running.save();

        // The new manager reloads both rows: ok1 as finished and ok2 as it was saved.
        manager = rebuild();
        assertEquals(url("ok1.apk"), manager.getFinished().get(0).getUrl());
        assertEquals(State.SUCCESS, manager.getFinished().get(0).get().getStatus());
        // a task that was running when the process ended comes back paused, and stays so
        assertEquals(State.PAUSE, manager.getTask(url("ok2.apk")).get().getStatus());
        // A second rebuild reads PAUSE back, so the paused state was stored.
        assertEquals(State.PAUSE, rebuild().getTask(url("ok2.apk")).get().getStatus());
    }

    @Test
    public void failuresCarryTheirErrorAndReachOnlyTheirOwnListener() throws Exception {
        // A manager listener with an empty URL; it still hears both tasks.
        Calls heard = new Calls("");
        Calls other = new Calls(url("elsewhere.apk"));
        manager.addListener(heard);
        TaskHandler<GameDownloadModel> missing = manager.addTask(model("missing.apk"));
        TaskHandler<GameDownloadModel> huge = manager.addTask(model("huge.apk"));
        // other is set on missing, but its URL names a different task, and it must hear nothing.
        missing.setListener(other);
        TestServer.await(() -> heard.list.size() == 4); // add, add, failure, failure
        // The 404 becomes NetWorkError, and the huge declared length becomes OutOfDiskSpace.
        assertEquals(Error.NetWorkError, missing.get().getError());
        assertEquals(Error.OutOfDiskSpace, huge.get().getError());
        assertEquals(State.FAILURE, missing.get().getStatus());
        assertEquals("failure", heard.list.get(3));
        assertTrue(other.list.isEmpty());
    }

    private DownloadManager<GameDownloadModel> rebuild() throws Exception {
        // GameDownloadService keeps its manager in a static field named manager; clearing it makes
        // getDownloadManager build a new one from the saved tasks.
        Field field = GameDownloadService.class.getDeclaredField("manager");
        field.setAccessible(true);
        field.set(null, null);
        return GameDownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    private GameDownloadModel model(String name) {
        GameDownloadModel model = new GameDownloadModel();
        model.setUrl(url(name));
        model.setFilename(name);
        return model;
    }

    private TaskHandler<GameDownloadModel> download(String name, Calls calls) throws Exception {
        final TaskHandler<GameDownloadModel> task = manager.addTask(model(name));
        task.setListener(calls);
        // Waits until the task is SUCCESS and is also listed as finished.
        TestServer.await(() -> task.get().getStatus() == State.SUCCESS && manager.getFinished().contains(task));
        return task;
    }

    /** Records manager (DownloadListener) and task (DownloadResponseListener) callbacks in order. */
    static class Calls implements DownloadListener<GameDownloadModel>, DownloadResponseListener<GameDownloadModel> {
        final List<String> list = new ArrayList<>();
        final String url;

        /**
         * updateURL returns this URL unchanged.
         */
        Calls(String url) {
            this.url = url;
        }

        public String updateURL() { return url; }
        public void onFailure(GameDownloadModel i) { list.add("failure"); }
        public void onAddTask(int l, int t, GameDownloadModel i) { list.add("add"); }
        public void onDelTask(int l, int t, GameDownloadModel i) { list.add("del"); }
        public void onNetChange(DownloadManager.ConnectionType type) { list.add("net"); }
        public void onFinish(int f, int t, GameDownloadModel i) { list.add("finish"); }
        public void onPauseTask(GameDownloadModel i) { list.add("pause"); }
        public void onConnect(DownloadManager.ConnectionType type, GameDownloadModel i) { list.add("connect"); }
        public void onTaskLoading(int l, GameDownloadModel i) { list.add("loading"); }
        public void onSuccess(GameDownloadModel i) { list.add("success"); }
        public void onProgress(GameDownloadModel i) { list.add("progress"); }
        public void onStart(GameDownloadModel i) { list.add("start"); }
        public void onPause(GameDownloadModel i) { list.add("pause"); }
        public void suspended(GameDownloadModel i) { list.add("suspended"); }
        public void onDelete(GameDownloadModel i) { list.add("delete"); }
        public void enQueue(GameDownloadModel i) { list.add("enQueue"); }
    }
}
