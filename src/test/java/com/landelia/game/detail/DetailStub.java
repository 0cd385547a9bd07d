/*
 * Starts a StubServer on a free port for one detail or download test, points the app at it through
 * the landelia.stub system property, and resets the download manager singleton. stop() undoes the
 * login, the property and the server, so every test should pair the constructor with stop().
 */
package com.landelia.game.detail;

import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.user.UserManager;
import com.landelia.user.bean.UserBean;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;


/** The server stand-in for one test of the detail and download screens, with the helpers those tests share. */
public class DetailStub {

    public final StubServer server;

    /** fileBase: where the stand-in's file URLs point (null: at the stand-in itself). */
    public DetailStub(String fileBase) throws Exception {
        // stub.base is set only around start and cleared right after, so it shapes this server's
        // file URLs and never carries over to a later stub.
        if (fileBase != null) System.setProperty("stub.base", fileBase);
        server = StubServer.start(0);
        System.clearProperty("stub.base");
        System.setProperty("landelia.stub", "http://127.0.0.1:" + server.port());
        // the download manager is a process-wide singleton: start each test with a new one
        Field manager = GameDownloadService.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    public void stop() {
        UserManager.getInstance().setUser(null);
        System.clearProperty("landelia.stub");
        server.stop();
    }

    public static void login() {
        UserBean user = new UserBean();
        user.setUid("10001");
        user.setWww_uid("10001");
        UserManager.getInstance().setUser(user);
    }

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> rows(String table) {
        // Casting through List<?> lets the compiler accept the conversion; the element types are
        // not checked until a row is read.
        return (List<Map<String, Object>>) (List<?>) server.table(table);
    }

}
