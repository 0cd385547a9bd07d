/*
 * Tracks download tasks keyed by URL and runs them on a thread pool. Each task is sorted into
 * unfinished, finished, standby and to-resume maps. The constructor reloads saved models of the
 * given class through ActiveAndroid and splits them by status. State changes pass through
 * notifyObservers, which updates the maps and then calls every registered DownloadListener.
 * onNetWorkChange, addTask and the start/stop methods read the DownloadConfig network type and the
 * last connection type to pause work off Wi-Fi and resume it later. setDownloadConfig must be
 * called first, since addTask and onNetWorkChange dereference the config.
 */
package com.landelia.http.download;

import android.util.Log;

import com.activeandroid.query.Select;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 下载任务管理类
 */

public class DownloadManager<T extends DownloadModel> {

    /**
     * This directory is used when a new request has no absolute path of its own.
     */
    private String downloadPath;

    private int corePoolSize = 3;
    private final static int KEEP_ALIVE_TIME = 1;
    private final static int MAXIMUM_POOL_SIZE = 100;
    private static final TimeUnit UNIT = TimeUnit.SECONDS;

    /**
     * Created as a daemon timer, so it does not keep the JVM alive.
     */
    private Timer timer;

    private Map<String, TaskHandler<T>> tasks; // 下载任务
    private Map<String, TaskHandler<T>> taskUnfinish; // 未完成任务
    private Map<String, TaskHandler<T>> taskfinish; // 已完成任务
    /**
     * Holds suspended tasks that addTask was asked to start again. A STANDBY event removes one and
     * calls addTask for it again.
     */
    private Map<String, TaskHandler<T>> StandbyTask;
    /**
     * Holds tasks to restart when the network returns. stopActiveTask and FAILURE events add to
     * it, startActiveTask drains it, and FINISH removes single URLs.
     */
    private Map<String, TaskHandler<T>> taskenqueue;
    private List<DownloadListener<T>> listeners;
    /**
     * Maps each tag to its listener so that the tagged addListener can replace the earlier
     * listener for the same tag.
     */
    private Map<String, DownloadListener<T>> mapListeners;

    private IHttp ihttp;
    private DownloadConfig mConfig;

    /**
     * Null until the first onNetWorkChange. In Wi-Fi-only mode addTask treats null as not Wi-Fi.
     */
    private ConnectionType mConnectionType;
    private ThreadPoolExecutor executor;

    public void setDownloadConfig(DownloadConfig downloadConfig){
        mConfig = downloadConfig;
    }

    public DownloadConfig getDownloadConfig(){
        return mConfig;
    }

    /**
     * LOAD, PAUSE, NetChange and CONNECTCONFIRM only notify listeners. ADD, DEL, FINISH, STANDBY
     * and FAILURE change the maps, and STANDBY has no listener callback.
     */
    enum TaskState {
        ADD, DEL, LOAD, FINISH, PAUSE,
        STANDBY, NetChange,CONNECTCONFIRM,
        FAILURE
    }

    public enum ConnectionType {
        /**
         * 移动数据
         */
        TYPE_MOBILE,
        /**
         * Wifi
         */
        TYPE_WIFI,
        /**
         * 其它
         */
        TYPE_OTHER,

        /**
         * none
         */
        TYPE_NONE;
    }

    public DownloadManager(Class<T> clz) {
        tasks = new HashMap<String, TaskHandler<T>>();
        taskUnfinish = new HashMap<String, TaskHandler<T>>();
        taskfinish = new HashMap<String, TaskHandler<T>>();
        StandbyTask = new HashMap<String, TaskHandler<T>>();
        taskenqueue = new HashMap<String, TaskHandler<T>>();
        timer = new Timer(true);
        listeners = new ArrayList<DownloadListener<T>>();
        mapListeners = new HashMap<String, DownloadListener<T>>();
        ihttp = new OkHttpImpl();
        // The PriorityBlockingQueue is unbounded, so the pool never grows past its core size. The
        // core size (3, or the value from configMax) therefore caps concurrent downloads, and
        // MAXIMUM_POOL_SIZE does not. Queued runnables must be mutually comparable for the
        // priority queue.
        executor = new ThreadPoolExecutor(corePoolSize, MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME, UNIT,
                new PriorityBlockingQueue<Runnable>());
        // Models loaded from the database are registered but not started. SUCCESS models go to the
        // finished map and all others go to the unfinished map.
        Select select = new Select();
        List<T> allTask = select.from(clz).execute();
        for (T t : allTask) {
            String key = t.getUrl();
            TaskHandler<T> taskHandler = new TaskHandler<T>(new OkHttpImpl(), this, t);
            tasks.put(key, taskHandler);
            State status = taskHandler.get().getStatus();
            if (status == State.SUCCESS)
                taskfinish.put(key, taskHandler); // 已经完成的任务
            else
                taskUnfinish.put(key , taskHandler); // 未完成的任务
        }
    }

    /**
     * 如果只有 Wi-Fi 下可以下载则需要监测下载网络，同时
     * 需要监测当前可用网络，防止在下载过程中 Wi-Fi 断开使
     * 用 MOBILE 移动网络产生不必要的流量
     * @param type 当前网络类型
     */
    public void onNetWorkChange(ConnectionType type) {

        mConnectionType = type;
        Log.e("DownloadManager", "onNetWorkChange");

        // Only the exact value 2 means Wi-Fi only. For example, config 2 with TYPE_MOBILE stops
        // tasks, while config 3 with TYPE_MOBILE resumes the saved ones.
        if (mConfig.networkType() == DownloadConfig.NETWORK_WIFI && type != ConnectionType.TYPE_WIFI) {
            // 下载模式为仅 Wi-Fi 且当前不是 Wi-Fi：保存并停止当前正在进行的下载任务
            stopActiveTask();
        }
        else{
            if (type != ConnectionType.TYPE_NONE) {
                startActiveTask();
            }
            else {
                stopActiveTask();
            }
        }

        // Listeners hear of the change only while tasks are waiting to resume. After
        // startActiveTask has emptied the map, nothing is sent.
        if (!taskenqueue.isEmpty())
            // 通知观察者网络变化
            notifyObservers(TaskState.NetChange, null);

    }

    /**
     * Returns a copy, so callers such as stopActiveTask can loop over it while task events change
     * taskUnfinish.
     */
    public synchronized List<TaskHandler<T>> getOnLoading() {
        List<TaskHandler<T>> download = new ArrayList<TaskHandler<T>>();
        Collection<TaskHandler<T>> values = taskUnfinish.values();
        download.addAll(values);
        return download;
    }

    public List<TaskHandler<T>> getFinished() {
        List<TaskHandler<T>> download = new ArrayList<TaskHandler<T>>();
        Collection<TaskHandler<T>> values = taskfinish.values();
        download.addAll(values);
        return download;
    }

    public List<TaskHandler<T>> getAll() {
        List<TaskHandler<T>> download = new ArrayList<TaskHandler<T>>();
        Collection<TaskHandler<T>> values = tasks.values();
        download.addAll(values);
        return download;
    }

    /**
     * 具体引用对象观察，同一 tag 只保留最后添加的观察者
     * @param tag 观察者标识
     * @param listener 观察者
     */
    public synchronized void addListener(String tag, DownloadListener<T> listener) {
        // Removes the earlier listener for this tag from the shared list before adding the new
        // one, which keeps the list and the map in step.
        DownloadListener<T> remove = mapListeners.get(tag);
        if (remove != null)
            listeners.remove(remove);
        mapListeners.put(tag, listener);
        listeners.add(listener);
    }

    /**
     * 通用观察者
     * @param listener 观察者
     */
    public void addListener(DownloadListener<T> listener) {
        if (listener == null) {
            throw new NullPointerException("listener == null");
        }

        synchronized (this) {

            // Untagged listeners are de-duplicated by equals instead of by tag.
            if (!listeners.contains(listener))
                listeners.add(listener);
        }
    }

    /**
     * 移除观察者
     * @param listener 观察者
     */
    public synchronized void deleteListener(DownloadListener<T> listener) {
        listeners.remove(listener);
    }

    /**
     * 配置最大下载任务数
     * @param max 并行下载任务数
     */
    public void configMax(int max) {
        // Only the core size changes, and with the unbounded queue that is the number of
        // concurrent downloads. A negative value throws IllegalArgumentException.
        executor.setCorePoolSize(max);
    }

    public int getMaximumPoolSize() {
        return executor.getCorePoolSize();
    }

    /**
     * 配置下载路径
     * @param path 下载目录
     */
    public void configDownloadPath(String path) {
        this.downloadPath = path;
    }

    public List<TaskHandler<T>> getDownloadList() {
        List<TaskHandler<T>> list = new ArrayList<TaskHandler<T>>();
        Collection<TaskHandler<T>> values = tasks.values();
        list.addAll(values);
        return list;
    }

    public Timer getTimer() {
        return timer;
    }

    /**
     * @param type 进度状态变更方式
     */
    @SuppressWarnings("unchecked")
    public void notifyObservers(TaskState type, TaskHandler<T> handler) {

        synchronized (this) {
            DownloadListener<T>[] data = null;
            // The listener array is copied before the maps change, so a listener added during
            // these callbacks is not called for this event.
            data = new DownloadListener[listeners.size()];
            listeners.toArray(data);

            // The maps are updated before the callbacks, so the sizes passed to listeners already
            // include this event. For example, ADD of a new URL with 2 unfinished of 5 total
            // reports 3 and 6.
            switch (type) {
                case ADD:
                    tasks.put(handler.getUrl(), handler);
                    taskUnfinish.put(handler.getUrl(), handler);
                    break;
                case DEL:
                    tasks.remove(handler.getUrl());
                    taskUnfinish.remove(handler.getUrl());
                    taskfinish.remove(handler.getUrl());
                    break;

                case FINISH:
                    taskUnfinish.remove(handler.getUrl());
                    taskenqueue.remove(handler.getUrl());
                    taskfinish.put(handler.getUrl(), handler);
                    break;

                case STANDBY:
                    // The task is re-added only if addTask parked it and its model still reads
                    // STANDBY. addTask then runs while this lock is held.
                    if (StandbyTask.containsKey(handler.getUrl()) && handler.get().getStatus() == State.STANDBY) {
                        StandbyTask.remove(handler.getUrl());
                        addTask(handler.get());
                    }
                    break;

                case FAILURE:
                    // A failed task joins the resume map, so the next network change with a usable
                    // connection restarts it.
                    taskenqueue.put(handler.getUrl(), handler);
                    break;
            }

            if (data != null) {
                for (DownloadListener<T> observer : data) {
                    switch (type) {
                        case ADD:
                            observer.onAddTask(taskUnfinish.size(), tasks.size(), handler.get());
                            break;
                        case DEL:
                            observer.onDelTask(taskUnfinish.size(), tasks.size(), handler.get());
                            break;
                        case FINISH:
                            observer.onFinish(taskfinish.size(), tasks.size(), handler.get());
                            break;
                        case FAILURE:
                            observer.onFailure(handler.get());
                            break;
                        case LOAD:
                            observer.onTaskLoading(taskUnfinish.size(), handler.get());
                            break;
                        case PAUSE:
                            observer.onPauseTask(handler.get());
                            break;
                        case NetChange:
                            // 网络监听更新
                            observer.onNetChange(mConnectionType);
                            break;
                        case CONNECTCONFIRM:
                            observer.onConnect(mConnectionType, handler.get());
                            break;
                    }

                }
            }
        }
    }

    /**
     * 添加下载任务
     *
     * @param request 下载实体
     * @return 对应的下载任务
     */
    public TaskHandler<T> addTask(T request) {

        // Wi-Fi-only mode off Wi-Fi, including before any onNetWorkChange, starts nothing.
        // Listeners get CONNECTCONFIRM with the existing handler or with a new handler that is not
        // put in any map.
        if (mConfig.networkType() == DownloadConfig.NETWORK_WIFI && mConnectionType != ConnectionType.TYPE_WIFI) {
            // 当前仅 Wi-Fi 模式下载，不是 Wi-Fi 时需再次确认开启下载

            TaskHandler<T> taskHandler = null;
            // 若下载执行列表中已经存在下载任务（此处通过Url确定唯一任务）
            if (tasks.containsKey(request.getUrl())) {
                taskHandler = tasks.get(request.getUrl());
            }
            else {
                taskHandler = new TaskHandler<T>(ihttp, this, request);
            }
            // 通知观察者需要用户确认当前网络下载
            notifyObservers(TaskState.CONNECTCONFIRM, taskHandler);

            return taskHandler;
        }

        if (request == null) {
            throw new NullPointerException();
        }

        // 若下载执行列表中已经存在下载任务（此处通过Url确定唯一任务）
        if (tasks.containsKey(request.getUrl())) {
            TaskHandler<T> handler = tasks.get(request.getUrl());
            T model = handler.get();
            State status = model.getStatus();
            // LOADING or START tasks are returned untouched. A SUSPENDED task goes to standby. Any
            // other status is removed from the pool first and then re-submitted, so the queue
            // holds the handler at most once.
            if (status != State.LOADING && status != State.START) {
                if (status == State.SUSPENDED) {
                    handler.get().setStatus(State.STANDBY);
                    StandbyTask.put(handler.getUrl(), handler);
                } else {
                    handler.get().setStatus(State.ENQUEUE);
                    executor.remove(handler); // 线程池移除该任务
                    handler.notifyListener(State.ENQUEUE);
                    executor.execute(handler); // 线程池从新添加
                }
            }
            return handler;
        } else {
            // A new request needs its own absolute path, or else both downloadPath and a filename.
            if (request.getAbsolutePath() == null && downloadPath == null) {
                throw new IllegalArgumentException("you must config the download path ");
            } else if (request.getAbsolutePath() == null && request.getFilename() == null) {
                throw new IllegalArgumentException("you must config the download path ");
            } else {
                if (request.getAbsolutePath() == null) {
                    long time = System.currentTimeMillis();
                    // The millisecond prefix keeps repeated names apart. For example, path dl,
                    // time 12345 and name a.apk give dl/12345a.apk.
                    request.setAbsolutePath(downloadPath + File.separator + time + request.getFilename());
                }
            }
            request.setStatus(State.ENQUEUE);
            TaskHandler<T> handler = new TaskHandler<T>(ihttp, this, request);
            handler.notifyListener(State.ENQUEUE);
            // The handler is submitted before the ADD event, so it may already be running when it
            // enters tasks and taskUnfinish.
            executor.execute(handler);
            notifyObservers(TaskState.ADD, handler);
            return handler;
        }
    }

    /**
     * executor.remove drops only a queued run and does not stop one in progress. The DEL event
     * then removes the URL from all three task maps.
     */
    void delTask(TaskHandler<T> handler) {
        executor.remove(handler);
        notifyObservers(TaskState.DEL, handler);
    }

    void remove(TaskHandler<T> handler) {
        executor.remove(handler);
    }

    /**
     * Each unfinished model goes through addTask, so each one meets that method's network check
     * and status rules.
     */
    public void startAllTask() {
        List<TaskHandler<T>> tasks = getOnLoading();
        for (TaskHandler<T> t : tasks) {
            addTask(t.get());
        }
    }

    /**
     * 只开启网络断开之前所保存的下载任务
     */
    public void startActiveTask() {
        // taskenqueue is emptied once its tasks are started, so a later network change does not
        // start them again.
        List<TaskHandler<T>> download = new ArrayList<TaskHandler<T>>();
        Collection<TaskHandler<T>> values = taskenqueue.values();
        download.addAll(values);
        taskenqueue.clear();
        for (TaskHandler<T> task : download) {
            task.start();
        }
    }

    public void stopActiveTask() {
        List<TaskHandler<T>> tasks = getOnLoading();
        for (TaskHandler<T> t : tasks) {
            // Only queued, running, starting or standby tasks are remembered for resumption. Every
            // unfinished task is stopped either way, so the others stay stopped when the network
            // returns.
            if (t.get().getStatus() == State.ENQUEUE || t.get().getStatus() == State.LOADING
                    || t.get().getStatus() == State.STANDBY || t.get().getStatus() == State.START) {
                taskenqueue.put(t.getUrl(), t);
            }
            t.stop(); // 保存断网前正在进行的下载任务，网络恢复的时候重新启动恢复下载
        }
    }

    /**
     * Unlike stopActiveTask, this adds nothing to the resume map, so a later network change will
     * not restart these tasks.
     */
    public void stopAllTask() {
        List<TaskHandler<T>> tasks = getOnLoading();
        for (TaskHandler<T> t : tasks) {
            t.stop();
        }
    }

    /**
     * Returns null for a URL that was never added or has been deleted.
     */
    public TaskHandler<T> getTask(String url) {
        return tasks.get(url);
    }

}
