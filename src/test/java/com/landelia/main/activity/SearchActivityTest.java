/*
 * Drives SearchActivity, opened with the game type, in Robolectric against a CatalogueStub. Each
 * search types a key into the search box and fires the keyboard's search action, then waits for
 * text to appear anywhere under the window's decor view. setUp creates the stub before building
 * the activity, and tearDown stops the stub after every test. One test covers a hit, the history
 * list and its clear button; the other covers a key that matches nothing.
 */
package com.landelia.main.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.landelia.CatalogueStub;
import com.landelia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.landelia.TestServer.await;
import static com.landelia.CatalogueStub.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private CatalogueStub stub;
    private SearchActivity activity;
    private View root;

    @Before
    public void setUp() throws Exception {
        stub = new CatalogueStub();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", SearchActivity.TYPE_GAME);
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        root = activity.getWindow().getDecorView();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void keywordFindsTheGameAndHistoryKeepsItUntilCleared() throws Exception {
        // The activity's first content must be on screen before a key is typed, so the search does
        // not race the initial load.
        await(() -> find(root, "武侠") != null);
        search("剑影");
        await(() -> find(root, "剑影江湖") != null);

        // The back key on key-up leaves the results, and the history list must then hold the key
        // just searched.
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(() -> find(root.findViewById(R.id.fragment_search_history_list), "剑影") != null);

        root.findViewById(R.id.fragment_search_clear_history).performClick();
        // Clearing hides the whole history section, so its visibility is read right after the
        // click with no wait.
        assertEquals(View.GONE, root.findViewById(R.id.fragment_search_history).getVisibility());
    }

    @Test
    public void searchThatFindsNothingShowsTheEmptyState() throws Exception {
        search("没有这个游戏");
        await(() -> find(root, activity.getString(R.string.base_nothing)) != null);
        // This runs only after the empty-state text has appeared, so the title is shown to be
        // absent rather than simply not yet loaded.
        assertNull(find(root, "剑影江湖"));
    }

    /**
     * setText alone starts nothing; onEditorAction with IME_ACTION_SEARCH plays the keyboard's
     * search key, which is what sets off the search here.
     */
    private void search(String key) {
        EditText edit = root.findViewById(R.id.activity_search_edit);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
