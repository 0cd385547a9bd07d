package com.landelia.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.landelia.R;
import com.landelia.dao.http.download.GameDownloadModel;
import com.landelia.dao.http.download.GameDownloadService;
import com.landelia.game.detail.DetailActivity;
import com.landelia.game.detail.DetailStub;
import com.landelia.http.download.DownloadManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static com.landelia.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerFragmentTest {

    private DetailStub stub;

    @Before
    public void setUp() throws Exception {
        stub = new DetailStub(null);
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void listsAFinishedDownloadAndDeletesItWithItsFile() throws Exception {
        // download game 1 from its detail page
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", "1");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        TextView button = (TextView) ((ViewGroup) detail.findViewById(R.id.detail_download)).getChildAt(0);
        await(() -> "剑影江湖".contentEquals(((TextView) detail.findViewById(R.id.detail_header_title)).getText()));
        button.performClick();
        await(() -> "安装".contentEquals(button.getText()));
        DownloadManager<GameDownloadModel> manager = GameDownloadService.getDownloadManager(detail);
        File file = new File(manager.getFinished().get(0).get().getAbsolutePath());
        assertTrue(file.exists());

        // the download manager page as FunctionActivity type 2 shows it
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AppManagerTabFragment.getInstance(0)).commitNow();
        View root = activity.getWindow().getDecorView();
        await(() -> root.findViewById(R.id.gameNameTxt) != null);
        assertEquals("剑影江湖", ((TextView) root.findViewById(R.id.gameNameTxt)).getText().toString());
        assertEquals("安装", ((TextView) root.findViewById(R.id.item_game_normal_btn_download)).getText().toString());

        root.findViewById(R.id.cancelLayoutBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.dialog_download_delete_check)).setChecked(true);
        dialog.findViewById(R.id.dialog_download_delete_commit).performClick();
        await(() -> manager.getAll().isEmpty());
        assertFalse(file.exists());
        assertFalse(dialog.isShowing());
        await(() -> root.findViewById(R.id.gameNameTxt) == null || !root.findViewById(R.id.gameNameTxt).isShown());
    }
}
