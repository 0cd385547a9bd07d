/*
 * ActiveAndroid model base holding one download's record: URL, file name, target path, state,
 * total and received byte counts and error. TaskHandler changes these fields from its worker
 * thread and saves them on state changes, while speed lives only in memory.
 */
package com.landelia.http.download;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * 下载实体基类，子类加上 @Table 即可持久化
 */
public abstract class DownloadModel extends Model {

    @Column(name = "url")
    private String url;
    @Column(name = "filename")
    private String filename;
    @Column(name = "absolutePath")
    private String absolutePath;
    /**
     * volatile so the download loop sees a status change made on another thread without taking a
     * lock.
     */
    @Column(name = "status")
    private volatile State status;
    /**
     * Total size in bytes; TaskHandler sets it to the resume offset plus the response's content
     * length, and leaves it unchanged when that length is unknown.
     */
    @Column(name = "length")
    private long length;
    /**
     * Bytes written to the file so far, counting any part kept from an earlier attempt.
     */
    @Column(name = "curLength")
    private long curLength;
    @Column(name = "error")
    private Error error;
    /**下载速度（字节/秒），不保存*/
    private long speed;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public void setAbsolutePath(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public State getStatus() {
        return status;
    }

    public void setStatus(State status) {
        this.status = status;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getCurLength() {
        return curLength;
    }

    public void setCurLength(long curLength) {
        this.curLength = curLength;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
