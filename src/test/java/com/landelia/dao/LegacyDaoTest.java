/*
 * Drives the legacy request factories FindHttpFac, GameDataFac and ForumDataCenter against a
 * TestServer whose address is put in landelia.stub before each test. One result field collects
 * whatever a callback delivers, the body on success or the ErrorResponse on failure, and await
 * runs the looper until it is set. The tests cover paging with a keyword, refusals as logic
 * errors, cached answers on network failure, and the notice to forum observers after a follow.
 */
package com.landelia.dao;

import com.landelia.TestServer;
import com.landelia.find.bean.LiBaoBean;
import com.landelia.find.dao.FindHttpFac;
import com.landelia.forum.dao.ForumDataCenter;
import com.landelia.forum.dao.ForumObserver;
import com.landelia.game.bean.GameInfoBean;
import com.landelia.game.dao.GameDataFac;
import com.landelia.http.ErrorResponse;
import com.landelia.http.OnHttpRequest;
import com.landelia.http.SuccessResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The legacy stack through the factories, against a server standing in for the *.example hosts. */
@RunWith(RobolectricTestRunner.class)
public class LegacyDaoTest {

    private TestServer server;
    /**
     * Null means no answer yet; it is shared by every callback, so only one request may be
     * outstanding at a time.
     */
    private Object result;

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

    private <T> OnHttpRequest<T> callback() {
        // Reset when the callback is made, before the request is sent, so await waits for this
        // request and not for a previous answer.
        result = null;
        return new OnHttpRequest<T>() {
            // A success with a null body would leave result null, and await would then time out.
            public void onSuccess(SuccessResponse<T> response) { result = response.body(); }
            public void onFailed(ErrorResponse response) { result = response; }
        };
    }

    private Object await() throws InterruptedException {
        TestServer.await(() -> result != null);
        return result;
    }

    @Test
    public void pagesKeepTheKeywordAndAnEmptyPageEndsThePaging() throws Exception {
        String path = "/app_inter/libaosearch";
        DataListPageDao<LiBaoBean> dao = FindHttpFac.createLibaoSearchList(RuntimeEnvironment.getApplication(), "剑");
        server.bodies.put(path, "{\"code\":1,\"msg\":\"\",\"data\":[{\"id\":1},{\"id\":2}]}");
        dao.firstPage(callback());
        assertEquals(2, ((List<?>) await()).size());
        // Paging here starts at 0, and the keyword goes out percent-encoded as UTF-8.
        assertEquals("keyword=%E5%89%91&page=0", server.requests.get(path));

        server.bodies.put(path, "{\"code\":1,\"msg\":\"\",\"data\":[{\"id\":3}]}");
        dao.nextPage(callback());
        assertEquals(3, ((List<LiBaoBean>) await()).get(0).getId());
        assertEquals("keyword=%E5%89%91&page=1", server.requests.get(path));

        // An empty data array becomes a failure of type nullError with the no-more-data message,
        // not an empty success.
        server.bodies.put(path, "{\"code\":1,\"msg\":\"\",\"data\":[]}");
        dao.nextPage(callback());
        ErrorResponse empty = (ErrorResponse) await();
        assertEquals(OnHttpRequest.Error.nullError, empty.type());
        assertEquals("没有更多数据", empty.msg());
        // The empty page is not counted: the next try asks for page 2 again.
        dao.nextPage(callback());
        // The outcome of this retry is ignored; only the page it asked for matters.
        await();
        assertEquals("keyword=%E5%89%91&page=2", server.requests.get(path));
    }

    @Test
    public void aRefusalIsALogicErrorWithTheServerCodeAndMessage() throws Exception {
        // A code of 0 with a message is a refusal.
        server.bodies.put("/app_inter/get_game_info", "{\"code\":0,\"msg\":\"游戏不存在\",\"data\":null}");
        GameDataFac.createGameInfo(RuntimeEnvironment.getApplication(), "9").requestData(this.<GameInfoBean>callback());
        ErrorResponse error = (ErrorResponse) await();
        assertEquals(OnHttpRequest.Error.logicError, error.type());
        // The error carries the server's own code and msg, and the id goes out as the query id=9.
        assertEquals(0, error.code());
        assertEquals("游戏不存在", error.msg());
        assertEquals("id=9", server.requests.get("/app_inter/get_game_info"));
    }

    @Test
    public void aNetworkFailureIsServedFromTheCache() throws Exception {
        server.bodies.put("/bbsopen", "{\"code\":1,\"msg\":\"\",\"data\":1}");
        // After this success, the same request is answered with 1 even once the server is stopped.
        FindHttpFac.createDisplayForum(RuntimeEnvironment.getApplication()).requestData(this.<String>callback());
        assertEquals("1", await());

        // Stopping the server turns every later request into a connection failure.
        server.stop();
        FindHttpFac.createDisplayForum(RuntimeEnvironment.getApplication()).requestData(this.<String>callback());
        assertEquals("1", await());
        // Without a cached copy the failure comes through.
        GameDataFac.createGameInfo(RuntimeEnvironment.getApplication(), "9").requestData(this.<GameInfoBean>callback());
        // A request that was never answered before has no cached copy, so the failure comes
        // through with code 9999.
        assertEquals(9999, ((ErrorResponse) await()).code());
    }

    @Test
    public void followingAForumTellsTheForumObservers() throws Exception {
        final Object[] told = new Object[2];
        ForumObserver observer = new ForumObserver() {
            public void update(MessageType type, Object data) { told[0] = type; told[1] = data; }
        };
        // screens left open by earlier tests still listen, and would ask the server again
        ForumDataCenter.getInstance().deleteObservers();
        ForumDataCenter.getInstance().addForumObserver(observer);
        server.bodies.put("/app/index.php", "{\"code\":1,\"msg\":\"\",\"data\":12}");
        ForumDataCenter.createaForumCollection(RuntimeEnvironment.getApplication(), "5", "7").requestData(this.<String>callback());
        assertEquals("12", await());
        // Removed before the asserts so that a failing assert does not leave it registered for
        // later tests.
        ForumDataCenter.getInstance().deleteObserver(observer);
        assertEquals(ForumObserver.MessageType.COLLECT, told[0]);
        assertEquals("12", told[1]);
        // Forum id 5 and user id 7 go out as id and uid, together with ac=favorite and type=forum.
        assertTrue(server.requests.get("/app/index.php").contains("ac=favorite&type=forum&id=5&uid=7"));
    }
}
