/*
 * Persisted download record for one game, stored as an ActiveAndroid table row on top of the url,
 * filename and status kept by DownloadModel. The GameInfoBean constructor copies the listing's
 * display fields, so the download list and the post-download steps work without the original bean.
 * The no-argument constructor is the one the ORM uses when it loads rows. GameDownloadService
 * reads gameId and type to report a finished download, and reads autoInstall to decide whether to
 * install it.
 */
package com.landelia.dao.http.download;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.http.download.DownloadModel;

import java.io.File;

/**
 * 游戏下载记录（不要命名 id 字段：Model.getId() 是记录主键）
 */
@Table(name = "GameDownloadModel")
public class GameDownloadModel extends DownloadModel {

    @Column(name = "apk_pkg")
    private String apk_pkg;
    @Column(name = "down_total")
    private String down_total;
    /**
     * Server-side game id, kept apart from the ORM primary key; sent to downloadTotal when the
     * file finishes.
     */
    @Column(name = "gameId")
    private String gameId;
    @Column(name = "icons")
    private String icons;
    @Column(name = "intro")
    private String intro;
    @Column(name = "rating")
    private String rating;
    @Column(name = "simple_name")
    private String simple_name;
    @Column(name = "size")
    private String size;
    @Column(name = "title")
    private String title;
    /**
     * Sent with gameId to the download counter on completion.
     */
    @Column(name = "type")
    private String type;
    /**
     * Stored as a float; the game constructor never sets it, so records built from a GameInfoBean
     * hold 0 until setVersionCode is called.
     */
    @Column(name = "versionCode")
    private float versionCode;
    @Column(name = "version")
    private String version;
    /**下载完成后是否自动安装*/
    @Column(name = "autoInstall")
    private boolean autoInstall = true;

    public GameDownloadModel() {
    }

    public GameDownloadModel(GameInfoBean game) {
        // The local download URL becomes the transfer source used by DownloadModel.
        setUrl(game.getLocaldownloadUrl());
        // Wrapping the name in File and calling getName() keeps only the part after the last
        // slash, so a title like "a/b" gives "b.apk" rather than a subdirectory path.
        setFilename(new File(game.getTitle() + ".apk").getName());
        apk_pkg = game.getApk_pkg();
        down_total = game.getDown_total();
        gameId = game.getId();
        icons = game.getIcon();
        intro = game.getIntro();
        rating = game.getRating();
        // simple_name and title both start as the game title; only their setters can make them
        // differ.
        simple_name = game.getTitle();
        size = game.getSize();
        title = game.getTitle();
        type = game.getType();
        version = game.getVersion();
    }

    public String getApk_pkg() {
        return apk_pkg;
    }

    public void setApk_pkg(String apk_pkg) {
        this.apk_pkg = apk_pkg;
    }

    public void setDown_total(String down_total) {
        this.down_total = down_total;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getSimple_name() {
        return simple_name;
    }

    public void setSimple_name(String simple_name) {
        this.simple_name = simple_name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersionCode(float versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * True unless setAutoInstall(false) was called, because the game constructor keeps the field's
     * default; checked in the onFinish listener before installApk.
     */
    public boolean isAutoInstall() {
        return autoInstall;
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }
}
