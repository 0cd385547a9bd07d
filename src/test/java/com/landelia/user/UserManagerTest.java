/*
 * Exercises the UserManager singleton against a TestServer whose url goes into landelia.stub. Each
 * test puts canned JSON into server.bodies keyed by path and calls a UserManager method with a
 * HibernateCallback. It then waits for the callback and inspects server.requests (bodies) and
 * server.queries (query strings), both recorded per path. Because UserManager is a singleton,
 * tests set or clear its user explicitly.
 */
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
import static org.junit.Assert.assertFalse;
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

    /**
     * Builds a reply with a public_response code of 20000, a <method>_response object holding uid
     * and nickname n, and a sign field. For example, user("rtkuser_login", "42") gives
     * {"public_response":{"code":"20000"},"rtkuser_login_response":{"uid":"42","nickname":"n"},"sign":"x"}.
     */
    private static String user(String method, String uid) {
        return "{\"public_response\":{\"code\":\"20000\"},\"" + method + "_response\":{\"uid\":\"" + uid
                + "\",\"nickname\":\"n\"},\"sign\":\"x\"}";
    }

    @Test
    public void autoLoginUsesTheUidThatTheLoginStored() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // A one-element array lets the anonymous callback store a result the test thread can read,
        // since captured locals must be effectively final.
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
        // The user was cleared just before, so checkAutoLogin has only the stored uid to go on; a
        // uid of 42 in its request shows the login stored it.
        UserManager.getInstance().checkAutoLogin(activity);
        TestServer.await(() -> UserManager.getInstance().getUser() != null);
        assertEquals("42", UserManager.getInstance().getUser().getUid());
        // Matching "uid=42&" at the start pins uid as the first parameter with exactly that value;
        // for example, uid=420 would not match.
        assertTrue(server.requests.get("/v3/xyuser/info").startsWith("uid=42&"));
    }

    @Test
    public void registeringWithAMobileGoesToTheRegisterEndpoint() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final UserBean[] registered = new UserBean[1];
        server.bodies.put("/v3/rtkuser/register", user("rtkuser_register", "43"));
        UserManager.getInstance().passportRegister(activity, "newbie", "pw1", "13800000009", "123456", new HibernateCallback<UserBean>() {
            public void onSuccess(SuccessResponse<UserBean> response) { registered[0] = response.body(); }
            public void onFailed(ErrorResponse response) { }
        });
        TestServer.await(() -> registered[0] != null);
        assertEquals("43", registered[0].getUid());
        // The mobile number must travel in the register request body.
        assertTrue(server.requests.get("/v3/rtkuser/register").contains("mobile=13800000009"));
    }

    @Test
    public void aPasswordChangeSendsThePasswordsInTheBodyNotTheUrl() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        UserBean user = new UserBean();
        // A minimal logged-in user with only a bbs uid and username is set, so the change has
        // someone to act on.
        user.setBbs_uid("42");
        user.setBbs_username("u");
        UserManager.getInstance().setUser(user);
        final boolean[] answered = new boolean[1];
        UserManager.getInstance().passportPasswdModify(activity, "old1", "new2", new HibernateCallback<String>() {
            public void onSuccess(SuccessResponse<String> response) { answered[0] = true; }
            // Both callbacks set the flag because the test checks only where the passwords are
            // sent, not the server's answer.
            public void onFailed(ErrorResponse response) { answered[0] = true; }
        });
        TestServer.await(() -> answered[0]);
        assertTrue(server.requests.get("/v3/user/d").contains("newpassword=new2"));
        // No password may appear in the query string; "password" also matches inside
        // "newpassword", so one check covers both fields.
        assertFalse(server.queries.get("/v3/user/d").contains("password"));
    }
}
