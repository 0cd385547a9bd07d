/*
 * Covers two flows in Robolectric against a DetailStub. The first downloads game 1 from its
 * DetailActivity and finds the file through GameDownloadService's manager. It shows
 * AppManagerTabFragment.getInstance(0) in a bare host, checks the row and that rebinding it fires
 * no change, then deletes it with the file through the dialog. The second installs two packages in
 * the shadow PackageManager and lists them in AppManagerFragment. It checks the uninstall intent
 * for one, then broadcasts the removal of the other so that only that row goes.
 */
package com.landelia.user.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.DataSetObserver;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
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
import static org.robolectric.Shadows.shadowOf;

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
        // The download button's label is the first child of the detail_download group.
        TextView button = (TextView) ((ViewGroup) detail.findViewById(R.id.detail_download)).getChildAt(0);
        // Waiting for the title makes sure the detail data has loaded before the click, so the
        // click has a game to download.
        await(() -> "剑影江湖".contentEquals(((TextView) detail.findViewById(R.id.detail_header_title)).getText()));
        button.performClick();
        // The label switching to the install text marks the download as finished.
        await(() -> "安装".contentEquals(button.getText()));
        DownloadManager<GameDownloadModel> manager = GameDownloadService.getDownloadManager(detail);
        // The first finished entry's path locates the downloaded file, so its deletion can be
        // checked later.
        File file = new File(manager.getFinished().get(0).get().getAbsolutePath());
        assertTrue(file.exists());

        // the download manager page as FunctionActivity type 2 shows it
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A second, unrelated host is used; the page must still list the download the detail
        // screen finished.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AppManagerTabFragment.getInstance(0)).commitNow();
        View root = activity.getWindow().getDecorView();
        await(() -> root.findViewById(R.id.gameNameTxt) != null);
        assertEquals("剑影江湖", ((TextView) root.findViewById(R.id.gameNameTxt)).getText().toString());
        assertEquals("安装", ((TextView) root.findViewById(R.id.item_game_normal_btn_download)).getText().toString());
        // binding the finished row again asks the list for no further redraw
        View item = root.findViewById(R.id.gameNameTxt);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        final int[] redraws = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() { redraws[0]++; }
        });
        // The wrapping adapter counts header views first, so position getHeaderViewsCount() is the
        // first data row; a null convertView forces a fresh bind.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        // No onChanged call means binding a finished row does not itself notify the list; if it
        // did, every bind would cause another redraw and bind.
        assertEquals(0, redraws[0]);

        // The cancel button opens the delete dialog, which ShadowDialog.getLatestDialog then
        // returns.
        root.findViewById(R.id.cancelLayoutBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.dialog_download_delete_check)).setChecked(true);
        // With the delete check box set, commit must remove both the download record and the file
        // on disk.
        dialog.findViewById(R.id.dialog_download_delete_commit).performClick();
        await(() -> manager.getAll().isEmpty());
        assertFalse(file.exists());
        assertFalse(dialog.isShowing());
        // The row may be removed or only hidden, so either state is accepted.
        await(() -> root.findViewById(R.id.gameNameTxt) == null || !root.findViewById(R.id.gameNameTxt).isShown());
    }

    @Test
    public void installedAppsAreListedAndOneIsUninstalled() throws Exception {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.game";
        pkg.versionName = "1.2";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        // nonLocalizedLabel gives the list a label without any string resource.
        pkg.applicationInfo.nonLocalizedLabel = "Demo game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        // A second package with no versionName; it is the one removed later.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.nonLocalizedLabel = "Other game";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppManagerFragment apps = new AppManagerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, apps).commitNow();
        // The installed-app list fills asynchronously, so the row is awaited.
        await(() -> row(apps.getListView(), "Demo game") != null);

        row(apps.getListView(), "Demo game").findViewById(R.id.item_apps_manager_uninstall).performClick();
        // Uninstall hands off through ACTION_DELETE with a package: URI; Robolectric records the
        // intent rather than acting on it.
        Intent delete = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.game", delete.getDataString());

        // the user keeps Demo game; another app is uninstalled elsewhere: only that one leaves the list
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        // After the removal broadcast, only the removed package's row may disappear, while Demo
        // game stays.
        await(() -> row(apps.getListView(), "Other game") == null);
        assertTrue(row(apps.getListView(), "Demo game") != null);
    }

    /**
     * Scans only the children the list has laid out, so rows off screen are not found. It returns
     * null when no title matches, which the tests use to prove absence; contentEquals compares the
     * CharSequence without calling toString.
     */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.item_apps_manager_title);
            if (text != null && title.contentEquals(text.getText())) return list.getChildAt(i);
        }
        return null;
    }
}
