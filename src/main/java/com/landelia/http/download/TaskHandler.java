/*
 * Runs one download on a pool thread as a state machine over the model's State, guarded by the
 * object lock: ENQUEUE moves to START, then LOADING while bytes stream to the file, and ends in
 * SUCCESS, PAUSE, FAILURE or a STANDBY hand-back. stop() and delete() work by changing the status,
 * which the loop checks before every read. Each state change is saved and posted to the main
 * thread, where DownloadManager hears first and then the listener whose updateURL matches. Queue
 * order uses a sequence number taken each time the task is enqueued.
 */
package com.landelia.http.download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 下载任务：在线程池中执行，按入队顺序排队（PriorityBlockingQueue 需要 Comparable）。
 * 所有回调都在主线程，先通知 DownloadManager，再通知本任务的监听者。
 */
public class TaskHandler<T extends DownloadModel> implements Runnable, Comparable<TaskHandler<T>> {

    /**
     * Shared by all tasks, so sequence numbers rise globally and the queue runs first in, first
     * out.
     */
    private static final AtomicLong SEQ = new AtomicLong();

    private final IHttp http;
    private final DownloadManager<T> manager;
    private final T model;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile DownloadResponseListener<T> listener;
    /**
     * Renewed on each ENQUEUE notification; a lower number sorts first.
     */
    private long seq;

    public TaskHandler(IHttp http, DownloadManager<T> manager, T model) {
        this.http = http;
        this.manager = manager;
        this.model = model;
    }

    public T get() {
        return model;
    }

    public String getUrl() {
        return model.getUrl();
    }

    /**
     * 每个任务只有一个监听者，后设置的替换先前的；只有 updateURL() 与本任务 url 相同时才回调
     */
    public void setListener(DownloadResponseListener<T> listener) {
        this.listener = listener;
    }

    /**
     * 通过 DownloadManager.addTask 重新入队；已不在管理器中的任务（例如已删除）不再启动
     */
    public void start() {
        // The identity check makes a handler that no longer belongs to the manager under its url
        // do nothing.
        if (manager.getTask(getUrl()) == this)
            manager.addTask(model);
    }

    public synchronized void stop() {
        State status = model.getStatus();
        // Not yet downloading: the task is removed through the manager and paused at once; if run
        // still begins, its ENQUEUE check fails and it returns.
        if (status == State.ENQUEUE || status == State.STANDBY) {
            manager.remove(this);
            change(State.PAUSE, DownloadManager.TaskState.PAUSE);
        } else if (status == State.LOADING || status == State.START) {
            // 下载线程看到该状态后停止并转为 PAUSE
            change(State.SUSPENDED, null);
        }
    }

    public void delete() {
        // DELETED is set under the lock first, so change() and save() ignore any later update from
        // the worker and the record is not saved again after model.delete().
        synchronized (this) {
            model.setStatus(State.DELETED);
        }
        manager.delTask(this);
        model.delete();
        // No TaskState is passed, so this post reaches only the task's listener.
        notifyListener(State.DELETED);
    }

    /**
     * 删除任务及已下载的文件
     */
    public void deleteRes() {
        delete();
        // The file is removed by path after the record is gone; a missing file changes nothing.
        new File(model.getAbsolutePath()).delete();
    }

    void notifyListener(State state) {
        // Each enqueue takes a new sequence number and saves the model, so a re-queued task goes
        // behind the tasks queued before it.
        if (state == State.ENQUEUE) {
            seq = SEQ.incrementAndGet();
            save();
        }
        post(null, state);
    }

    @Override
    public int compareTo(TaskHandler<T> o) {
        // Compares rather than subtracting, so large long values cannot overflow into a wrong
        // sign.
        return seq < o.seq ? -1 : (seq == o.seq ? 0 : 1);
    }

    @Override
    public void run() {
        // Only a task still in ENQUEUE starts; a pause or delete while it waited makes this swap
        // fail.
        if (!swap(State.ENQUEUE, State.START))
            return; // 排队期间已暂停或删除
        File file = new File(model.getAbsolutePath());
        file.getParentFile().mkdirs();
        // The resume offset is the size of any partial file, e.g. 5000 bytes on disk asks for the
        // data from byte 5000.
        long start = file.exists() ? file.length() : 0;
        Response response = null;
        OutputStream out = null;
        try {
            response = http.get(new Request(getUrl(), start));
            // A 200 means the server ignored Range and sends the whole file, so writing restarts
            // at 0; a 206 appends; any other code fails.
            if (response.code == 200)
                start = 0;
            else if (response.code != 206)
                throw new IOException("HTTP " + response.code);
            // Example: resuming at 5000 with a 206 whose length is 15000 gives a total of 20000.
            if (response.contentLength >= 0)
                model.setLength(start + response.contentLength);
            // Only the bytes still to come are checked against free space, and an unknown total
            // skips the check.
            if (model.getLength() > 0 && file.getParentFile().getUsableSpace() < model.getLength() - start)
                throw new IOException("No space left on device");
            // Appends only when resuming, so after a 200 the old file is truncated.
            out = new FileOutputStream(file, start > 0);
            model.setCurLength(start);
            // Fails when stop or delete changed the status during setup; the loop is then skipped
            // and the block below settles the outcome.
            if (swap(State.START, State.LOADING)) {
                byte[] buffer = new byte[8192];
                long tick = System.currentTimeMillis(), last = start;
                int n;
                // The status is read before each read, so SUSPENDED from stop() or DELETED from
                // delete() ends the loop after the current chunk.
                while (model.getStatus() == State.LOADING && (n = response.body.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    model.setCurLength(model.getCurLength() + n);
                    long now = System.currentTimeMillis();
                    if (now - tick >= 1000) {
                        // Bytes per second over the last interval: 300000 bytes in 1200 ms gives
                        // 250000.
                        model.setSpeed((model.getCurLength() - last) * 1000 / (now - tick));
                        tick = now;
                        last = model.getCurLength();
                        // Progress is posted at most about once a second, keeping main-thread
                        // traffic bounded.
                        post(DownloadManager.TaskState.LOAD, State.LOADING);
                    }
                }
            }
            // Held under the lock so stop() cannot change the status between this read and the
            // final transition.
            synchronized (this) {
                State status = model.getStatus();
                // SUSPENDED from stop() becomes PAUSE here, on the worker thread, once streaming
                // has stopped.
                if (status == State.SUSPENDED) {
                    change(State.PAUSE, DownloadManager.TaskState.PAUSE);
                } else if (status == State.STANDBY) {
                    // 暂停中又被 addTask：交给管理器重新入队
                    post(DownloadManager.TaskState.STANDBY, null);
                } else if (status == State.LOADING) {
                    // Still LOADING means the stream reached its end, so the download is complete;
                    // the speed resets to 0 before the SUCCESS save. A DELETED task falls through
                    // with no change.
                    model.setSpeed(0);
                    change(State.SUCCESS, DownloadManager.TaskState.FINISH);
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into "null", so the checks below always have
            // text.
            String msg = String.valueOf(e.getMessage());
            // Disk-full is recognised from the message, covering both the system error text and
            // the space check above; other IOExceptions count as network errors.
            model.setError(msg.contains("ENOSPC") || msg.contains("No space left") ? Error.OutOfDiskSpace
                    : e instanceof IOException ? Error.NetWorkError : Error.Other);
            // change() does nothing if the task was deleted meanwhile.
            change(State.FAILURE, DownloadManager.TaskState.FAILURE);
        } finally {
            // Both are closed on every path; close errors are ignored because the outcome is
            // already settled.
            try {
                if (out != null)
                    out.close();
                if (response != null)
                    response.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 状态为 from 时改为 to，保存并通知（LOADING 时通知一次进度）
     */
    private synchronized boolean swap(State from, State to) {
        if (model.getStatus() != from)
            return false;
        // Entering LOADING also tells the manager LOAD once, before any bytes arrive.
        change(to, to == State.LOADING ? DownloadManager.TaskState.LOAD : null);
        return true;
    }

    /**
     * 已删除的任务不再保存，也不再改变状态
     */
    private synchronized void change(State state, DownloadManager.TaskState type) {
        // delete() sets DELETED under the same lock, so no state change or save follows a
        // deletion.
        if (model.getStatus() == State.DELETED)
            return;
        model.setStatus(state);
        save();
        post(type, state);
    }

    private void save() {
        // Also covers the save made on enqueue in notifyListener.
        if (model.getStatus() != State.DELETED)
            model.save();
    }

    private void post(final DownloadManager.TaskState type, final State state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                // A null type skips the manager and a null state skips the listener; when both are
                // set, the manager hears first.
                if (type != null)
                    manager.notifyObservers(type, TaskHandler.this);
                // Read once into a local, because setListener can replace the field from another
                // thread.
                DownloadResponseListener<T> l = listener;
                // A listener may be attached to another url, so callbacks reach only a listener
                // whose updateURL equals this task's url.
                if (state == null || l == null || !getUrl().equals(l.updateURL()))
                    return;
                // STANDBY has no case, so the listener never hears it.
                switch (state) {
                    case START: l.onStart(model); break;
                    case LOADING: l.onProgress(model); break;
                    case PAUSE: l.onPause(model); break;
                    case SUCCESS: l.onSuccess(model); break;
                    case FAILURE: l.onFailure(model); break;
                    case SUSPENDED: l.suspended(model); break;
                    case DELETED: l.onDelete(model); break;
                    case ENQUEUE: l.enQueue(model); break;
                }
            }
        });
    }
}
