/*
 * Boots the real launcher activity under Robolectric against a StubServer and waits until some
 * list shows rows. It then dumps the visible view tree to standard output and renders the screen,
 * plus any shown dialogs, to a PNG. The app learns the server's address only through the
 * landelia.stub property, so it is set before the activity is built. The wait mixes looper time
 * with real sleeps because server answers arrive on other threads.
 */
package com.landelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubserver.StubServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users start it: the server stand-in, the setting that points the app at it, and the
 * manifest's launcher activity. Prints what the screen shows and writes it to target/launch.png.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.setProperty("landelia.stub", StubServer.start(0).url());
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the activity the manifest marks as the launcher, the same intent a home screen
        // would use.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so the decor view is
        // laid out and has a size for the bitmap below.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Idle in 100 ms steps (at most 20 s) until a list shows rows from the server, then a little more for images.
        long end = System.currentTimeMillis() + 20000;
        // Each step advances the main looper's clock by 100 ms and sleeps 20 ms of real time so
        // network threads can post their answers. The loop ends on rows or after 20 s of wall
        // time, whichever comes first.
        while (!hasRows(root) && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Ten more steps give one more second of looper time for images and late posts.
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The marker shows whether the wait ended by timeout rather than on rows.
        System.out.println("== " + cls.getName() + (hasRows(root) ? "" : " (no list rows yet)"));
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View d = dialog.getWindow().getDecorView();
            System.out.println("== dialog " + dialog.getClass().getName());
            print(d, "");
            canvas.drawColor(0x80000000);
            canvas.save();
            // Centres the dialog's decor view on the screen; a 600 px wide dialog on the 720 px
            // wide xhdpi screen is shifted right by 60 px.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/launch.png");
        // Creates target, relative to the working directory, if it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen written to " + png.getAbsolutePath());
    }

    private static boolean hasRows(View v) {
        // isShown is false when any ancestor is hidden, so a list inside a hidden screen never
        // counts.
        if (!v.isShown()) return false;
        // A list counts once it has child views. RecyclerView is matched by the end of its class
        // name, so it matches whatever package the app's RecyclerView comes from.
        if ((v instanceof AdapterView || v.getClass().getName().endsWith("RecyclerView")) && ((ViewGroup) v).getChildCount() > 0) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasRows(((ViewGroup) v).getChildAt(i))) return true;
            }
        }
        return false;
    }

    private static void print(View v, String indent) {
        // Hidden views and their subtrees are left out of the dump.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Prints the id's entry name; an id with no resource entry throws, and the raw
                // number is printed instead.
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                line.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }
}
