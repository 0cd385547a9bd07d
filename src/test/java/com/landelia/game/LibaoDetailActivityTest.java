/*
 * Checks a gift's detail page, LibaoDetailActivity, against a DetailStub. Before the claim, the
 * page shows the title, 5/5 remaining and the contents, with the code hidden. A claim shows the
 * code in a dialog, and reopening the page shows 4/5 with the code on the page. open waits for the
 * title to fill, so every assertion reads loaded data.
 */
package com.landelia.game;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.game.detail.DetailStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibaoDetailActivityTest {

    private DetailStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new DetailStub(null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * Builds a fresh activity on each call, so the second open reloads from the stub instead of
     * reading the first page's views.
     */
    private LibaoDetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibaoDetailActivity.class).putExtra("id", id);
        final LibaoDetailActivity a = Robolectric.buildActivity(LibaoDetailActivity.class, intent).setup().get();
        await(() -> text(a, R.id.libao_detail_title).length() > 0);
        return a;
    }

    private static String text(LibaoDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheGiftAndTheCodeOnceReceived() throws Exception {
        DetailStub.login();
        LibaoDetailActivity a = open("3");
        assertEquals("龙城霸业 开服礼包", text(a, R.id.libao_detail_title));
        assertEquals("剩余：5/5", text(a, R.id.libao_detail_count));
        assertEquals("强化石x10", text(a, R.id.libao_detail_content));
        assertEquals(View.GONE, a.findViewById(R.id.libao_detail_code).getVisibility());

        a.findViewById(R.id.libao_detail_get).performClick();
        // The code arrives asynchronously in an alert dialog whose message is exactly the code.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("LCBY-K1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Reopening proves the claim was stored: one fewer left, and the same code now shown in
        // place.
        a = open("3");
        assertEquals("剩余：4/5", text(a, R.id.libao_detail_count));
        assertEquals("LCBY-K1", text(a, R.id.libao_detail_code));
        assertEquals(View.VISIBLE, a.findViewById(R.id.libao_detail_code).getVisibility());
    }
}
