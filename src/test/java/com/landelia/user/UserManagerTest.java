package com.landelia.user;

import android.app.Activity;

import com.landelia.TestServer;
import com.landelia.http.ErrorResponse;
import com.landelia.http.SuccessResponse;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.user.bean.UserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        System.setProperty("landelia.stub", server.url());
    }

    @After
    public void tearDown() {
        System.clearProperty("landelia.stub");
        server.stop();
    }

    private static String user(String method, String uid) {
        return "{\"public_response\":{\"code\":\"20000\"},\"" + method + "_response\":{\"uid\":\"" + uid
                + "\",\"nickname\":\"n\"},\"sign\":\"x\"}";
    }

    @Test
    public void autoLoginUsesTheUidThatTheLoginStored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final UserBean[] loggedIn = new UserBean[1];
        server.bodies.put("/v3/rtkuser/login", user("rtkuser_login", "42"));
        UserManager.getInstance().passportLogin(activity, "u", "p", new HibernateCallback<UserBean>() {
            public void onSuccess(SuccessResponse<UserBean> response) { loggedIn[0] = response.body(); }
            public void onFailed(ErrorResponse response) { }
        });
        TestServer.await(() -> loggedIn[0] != null);

        // A new start: nobody is logged in until checkAutoLogin fetches the stored uid's profile.
        UserManager.getInstance().setUser(null);
        server.bodies.put("/v3/xyuser/info", user("xyuser_info", "42"));
        UserManager.getInstance().checkAutoLogin(activity);
        TestServer.await(() -> UserManager.getInstance().getUser() != null);
        assertEquals("42", UserManager.getInstance().getUser().getUid());
        assertTrue(server.requests.get("/v3/xyuser/info").startsWith("uid=42&"));
    }
}
