/*
 * Tests BzHttp's get, list, listWithPost and post against a TestServer that answers each path with
 * a stored body and records what it received. ok() wraps a payload in the gateway envelope with
 * success code 20000. Both callbacks write either the parsed body or the ErrorResponse into the
 * shared result field. Each call is followed by polling until result is non-null, so result must
 * be reset before a second call in the same test.
 */
package com.landelia.http;

import com.landelia.TestServer;
import com.landelia.http.bzhttp.BzHttp;
import com.landelia.http.bzhttp.HibernateCallback;
import com.landelia.http.bzhttp.HibernateListCallback;
import com.landelia.http.bzhttp.request.GetBuilder;
import com.landelia.http.bzhttp.request.PostFormBuilder;
import com.landelia.main.bean.SplashBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BzHttpTest {

    private TestServer server;
    private BzHttp http;
    private Object result;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        http = BzHttp.create(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String ok(String method, String payload) {
        // ok("ad_s", "[...]") gives
        // {"public_response":{"code":"20000"},"ad_s_response":[...],"sign":"x"}. The key is the
        // method with its slash turned into an underscore, matching the ad/s and ad/l paths used
        // below.
        return "{\"public_response\":{\"code\":\"20000\"},\"" + method + "_response\":" + payload + ",\"sign\":\"x\"}";
    }

    private HibernateCallback<SplashBean> beanCallback() {
        return new HibernateCallback<SplashBean>() {
            public void onSuccess(SuccessResponse<SplashBean> response) { result = response.body(); }
            public void onFailed(ErrorResponse response) { result = response; }
        };
    }

    private HibernateListCallback<SplashBean> listCallback() {
        return new HibernateListCallback<SplashBean>() {
            public void onSuccess(SuccessResponse<List<SplashBean>> response) { result = response.body(); }
            public void onFailed(ErrorResponse response) { result = response; }
        };
    }

    @Test
    public void getParsesTheGatewayEnvelopeIntoTheBean() throws Exception {
        server.bodies.put("/ad/s", ok("ad_s", "{\"image\":\"a.png\",\"url\":\"u\"}"));
        // The method "ad/s" becomes the path /ad/s under baseUrl, and put adds n=1 to the query.
        http.get(new GetBuilder().baseUrl(server.url()).method("ad/s").put("n", "1")).execute(beanCallback());
        TestServer.await(() -> result != null);
        assertEquals("a.png", ((SplashBean) result).getImage());
        // The recorded query carries a sign parameter added by the client.
        assertTrue(server.requests.get("/ad/s").contains("sign="));
    }

    @Test
    public void listAndPostListParseArrays() throws Exception {
        server.bodies.put("/ad/l", ok("ad_l", "[{\"image\":\"a\"},{\"image\":\"b\"}]"));
        http.list(new GetBuilder().baseUrl(server.url()).method("ad/l")).execute(listCallback());
        TestServer.await(() -> result != null);
        assertEquals(2, ((List<?>) result).size());

        result = null;
        http.listWithPost(new PostFormBuilder(server.url(), "ad/l").put("uid", "7")).execute(listCallback());
        TestServer.await(() -> result != null);
        assertEquals("b", ((List<SplashBean>) result).get(1).getImage());
        // The form field uid=7 appears in what the server recorded for the POST.
        assertTrue(server.requests.get("/ad/l").contains("uid=7"));
    }

    @Test
    public void postServerErrorReachesOnFailedWithCodeMessageAndType() throws Exception {
        // The reply has code 40001 instead of 20000, puts sub_msg inside the method's response
        // object, and has no sign.
        server.bodies.put("/user/a", "{\"public_response\":{\"code\":\"40001\"},\"user_a_response\":{\"sub_msg\":\"bad password\"}}");
        http.post(new PostFormBuilder(server.url(), "user/a").put("name", "n")).execute(beanCallback());
        TestServer.await(() -> result != null);
        ErrorResponse error = (ErrorResponse) result;
        assertEquals(40001, error.code());
        assertEquals("bad password", error.msg());
        // The error carries the numeric code, sub_msg as msg, and logicError as type.
        assertEquals(OnHttpRequest.Error.logicError, error.type());
    }
}
