/*
 * Hosts a search screen whose mode (game, post or gift) comes from the launching intent's "type"
 * extra. The edit box's search action and the search button both call doSearch. doSearch records
 * the keyword in the SearchHistory table, then swaps the suggestion side (tag TAG_Search) for a
 * mode-specific result fragment (tag TAG_Result). goSearch does the reverse swap and runs once at
 * creation. The search flag tracks which side is showing, so onKeyUp can send the back key to
 * goSearch instead of leaving the activity.
 */
package com.landelia.main.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.landelia.R;
import com.landelia.apps.AppUtils;
import com.landelia.base.BaseFragmentActivity;
import com.landelia.forum.fragment.SearchTieziFragment;
import com.landelia.game.fragment.NewLiBaoFragment;
import com.landelia.game.fragment.SearchFragment;
import com.landelia.game.fragment.SearchResultFragment;
import com.landelia.main.bean.SearchHistory;

public class SearchActivity extends BaseFragmentActivity {
    /**
     * Mode codes read from the "type" extra; any other value matches no case in goSearch or
     * doSearch, so only the history row is saved.
     */
    public static final int TYPE_GAME = 1;
    public static final int TYPE_TIEZI = 2;
    public static final int TYPE_GIFT = 3;
    private static final String TAG = "SearchActivity";
    private String TAG_Search = "search";
    private String TAG_Result = "result";
    private EditText mEdit;
    private View mContentView;
    private int mTYPE;
    /**
     * True while the suggestion side is showing; false after searchGame or searchGift shows
     * results, which makes the back key return to goSearch.
     */
    private boolean search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Falls back to TYPE_GAME when the intent carries no "type" extra.
        mTYPE = getIntent().getIntExtra("type", TYPE_GAME);
        findViewById(R.id.activity_search_action_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = mEdit.getText().toString();
                doSearch(key);
            }
        });
        findViewById(R.id.activity_search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mContentView = findViewById(R.id.activity_search_content);
        mEdit = (EditText) findViewById(R.id.activity_search_edit);
        mEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled and consumed; other actions return
                // false so the editor's default handling proceeds.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    String key = mEdit.getText().toString();
                    doSearch(key);
                    return true;
                }
                return false;
            }
        });
        // Must run after mEdit is bound, because goSearch sets its hint.
        goSearch();
    }

    private void searchGame(String key) {
        if (key != null) {
            search = false;
            // Keeps the box showing the searched keyword with the cursor after it, e.g. at
            // position 3 for a three-character key.
            mEdit.setText(key);
            mEdit.setSelection(key.length());
            SearchResultFragment resultFragment = new SearchResultFragment();
            Bundle args = new Bundle();
            args.putString("key", key);
            resultFragment.setArguments(args);
            // The TAG_Search side is hidden and the result is added under TAG_Result, the tag
            // goSearch later hides; the keyword travels in the "key" argument.
            hideFragmentByTag(TAG_Search, R.anim.left_in, R.anim.left_out);
            addFragment(mContentView, resultFragment, TAG_Result, true, R.anim.right_in, R.anim.right_out);
        }

    }

    /**
     * Unlike searchGame and searchGift, this neither checks for null nor clears the search flag,
     * so onKeyUp passes back to the superclass after post results are shown.
     */
    private void searchTiezi(String key) {
        mEdit.setText(key);
        SearchTieziFragment tieziFragment = new SearchTieziFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        tieziFragment.setArguments(args);
        hideFragmentByTag(TAG_Search, R.anim.left_in, R.anim.left_out);
        addFragment(mContentView, tieziFragment, TAG_Result, true, R.anim.right_in, R.anim.right_out);
    }

    public void doSearch(String key) {
        // When AppUtils.emptyStr accepts the key, only a short toast is shown; nothing is saved or
        // searched.
        if (AppUtils.emptyStr(key)) {
            makeToastShort("请输入关键字");
        } else {
            Select select = new Select();
            // Looks up by the "key" column, which SearchHistory maps to searchName, so repeating a
            // keyword updates that row's time instead of inserting a duplicate; executeSingle
            // yields null when no row matches.
            SearchHistory history = select.from(SearchHistory.class).where("key=?", key).executeSingle();
            if (history == null) {
                history = new SearchHistory();
            }
            history.setSearchName(key);
            history.setTime(System.currentTimeMillis());
            history.save();
            // Hides the keyboard here as well, covering the button path that the editor listener's
            // own hiding does not reach.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
            }
            // Dispatch by mode; an unknown mode saves the history but shows nothing.
            switch (mTYPE) {
                case TYPE_GAME:
                    searchGame(key);
                    break;
                case TYPE_TIEZI:
                    searchTiezi(key);
                    break;
                case TYPE_GIFT:
                    searchGift(key);
                    Log.e(TAG, "doSearch: type = 3" );
                    break;
            }
        }
    }

    private void searchGift(String key) {
        if (key != null) {
            search = false;
            mEdit.setText(key);
            mEdit.setSelection(key.length());
            NewLiBaoFragment liBaoFragment = new NewLiBaoFragment();
            Bundle args = new Bundle();
            args.putString("key", key);
            liBaoFragment.setArguments(args);
            hideFragmentByTag(TAG_Search, R.anim.left_in, R.anim.left_out);
            addFragment(mContentView, liBaoFragment, TAG_Result, true, R.anim.right_in, R.anim.right_out);
        }
    }

    /**
     * Restores the input side for the current mode. It sets the hint and marks search true. For
     * game and gift modes it also hides TAG_Result and adds a new SearchFragment under TAG_Search;
     * post mode only changes the hint.
     */
    public void goSearch() {
        switch (mTYPE) {
            case TYPE_GAME:
                mEdit.setHint("搜索你喜欢的游戏");
                search = true;
                SearchFragment searchFragment = new SearchFragment();
                hideFragmentByTag(TAG_Result, R.anim.right_in, R.anim.right_out);
                addFragment(mContentView, searchFragment, TAG_Search, true, R.anim.left_in, R.anim.left_out);
                break;
            case TYPE_TIEZI:
                search = true;
                mEdit.setHint("请输入关键字");
                break;
            case TYPE_GIFT:
                mEdit.setHint("搜索你喜欢的游戏礼包");
                search = true;
                SearchFragment giftSearchFragment = new SearchFragment();
                hideFragmentByTag(TAG_Result, R.anim.right_in, R.anim.right_out);
                addFragment(mContentView, giftSearchFragment, TAG_Search, true, R.anim.left_in, R.anim.left_out);
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back on the result side reopens the search side and consumes the key; otherwise the
        // superclass handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && !search) {
            goSearch();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
