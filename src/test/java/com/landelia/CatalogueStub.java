/*
 * Test helper that starts a StubServer and publishes its address in the landelia.stub system
 * property for the app; stop undoes both. The static helpers host FindTabFragment in a bare
 * activity to capture what a tap starts. They also walk a view tree depth-first, over visible
 * views only, to read texts, find a view by its exact text, or click it.
 */
package com.landelia;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landelia.find.FindTabFragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;


/** The server stand-in for one test, the setting pointing the app at it, and small view look-ups. */
public class CatalogueStub {

    public final StubServer server;

    public CatalogueStub() throws Exception {
        server = StubServer.start(0);
        // Must be set before the screen under test sends its first request; stop clears it so
        // later tests do not reach a stopped server.
        System.setProperty("landelia.stub", server.url());
    }

    public void stop() {
        System.clearProperty("landelia.stub");
        server.stop();
    }

    /** Taps a row of the discover tab and returns what it starts. */
    public static Intent discover(int row) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow makes the fragment's views exist before findViewById on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindTabFragment()).commitNow();
        host.findViewById(row).performClick();
        // Null when the tap started no activity.
        return shadowOf(host).getNextStartedActivity();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /** The shown view whose text is exactly text, or null. */
    public static View find(View root, String text) {
        List<View> hit = new ArrayList<>();
        // The predicate only records the match, because && runs hit.add only when the text is
        // equal. All texts are still collected, and hit.get(0) is the first match in layout order.
        collect(root, new ArrayList<String>(), v -> text.contentEquals(((TextView) v).getText()) && hit.add(v));
        return hit.isEmpty() ? null : hit.get(0);
    }

    /** Clicks v or the nearest parent that has a click listener. */
    public static void click(View v) {
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static void collect(View v, List<String> out, java.util.function.Predicate<View> match) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
            if (match != null) match.test(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out, match);
        }
    }
}
