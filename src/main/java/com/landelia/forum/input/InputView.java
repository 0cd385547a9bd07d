/*
 * Input panel placed below a text field. A two-button toolbar toggles a 7-column emoji grid and a
 * picture-picker frame, with at most one shown at a time. Emoji taps go to the activity's focused
 * EditText, or else to the registered one. Focusing or tapping the registered field, or the
 * keyboard appearing, closes any open panel. Callers wire it with setActivity, setFragmentManager,
 * registEditText and checkKeyboardHeight, and the panel height follows the last measured keyboard
 * height, starting at 220dp.
 */
package com.landelia.forum.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landelia.apps.DisplayUtils;
import com.landelia.forum.adapter.FaceSelectAdapter;
import com.landelia.user.fragment.FeedbackPicSelectFragment;

import java.util.ArrayList;

/**
 * 输入面板：工具条（表情 / 图片）+ 表情网格 + 图片选择（FeedbackPicSelectFragment）。
 * 表情插入当前获得焦点的输入框，否则插入最后登记的输入框。
 */
public class InputView extends LinearLayout {

    private final GridView facePanel;
    private final FrameLayout picPanel;
    /**
     * Created with the view but shown only after setFragmentManager adds it into picPanel; the
     * picture methods below depend on it.
     */
    private final FeedbackPicSelectFragment picFragment = new FeedbackPicSelectFragment();
    private Activity activity;
    private EditText registered;
    /**
     * Height given to whichever panel is shown; it starts at 220dp and is replaced by the keyboard
     * height once that is measured.
     */
    private int panelHeight;

    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        panelHeight = DisplayUtils.dip2px(context, 220);

        LinearLayout bar = new LinearLayout(context);
        bar.addView(toolButton("表情"), new LayoutParams(0, DisplayUtils.dip2px(context, 40), 1));
        bar.addView(toolButton("图片"), new LayoutParams(0, DisplayUtils.dip2px(context, 40), 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        facePanel = new GridView(context);
        facePanel.setNumColumns(7);
        final FaceSelectAdapter adapter = new FaceSelectAdapter(context);
        adapter.setDatas(FaceUtils.getInstance(context).getFaceList());
        facePanel.setAdapter(adapter);
        facePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insertFace(adapter.get(position).getKey());
            }
        });
        addView(facePanel, new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight));

        picPanel = new FrameLayout(context);
        // A generated id gives the fragment transaction a container to add into.
        picPanel.setId(View.generateViewId());
        addView(picPanel, new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight));
        // Both panels start hidden.
        showPanel(null);
    }

    private TextView toolButton(final String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View panel = "表情".equals(text) ? facePanel : picPanel;
                // Tapping the button of the open panel closes it; tapping the other button
                // switches panels.
                showPanel(panel.getVisibility() == VISIBLE ? null : panel);
            }
        });
        return button;
    }

    /** 显示一个面板（null 关闭全部）；显示面板时收起软键盘 */
    private void showPanel(View panel) {
        facePanel.setVisibility(panel == facePanel ? VISIBLE : GONE);
        picPanel.setVisibility(panel == picPanel ? VISIBLE : GONE);
        if (panel != null) {
            // Reapplies the latest height, so a keyboard measured after construction sizes the
            // panel to match.
            panel.getLayoutParams().height = panelHeight;
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }

    private void insertFace(String key) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        EditText target = focus instanceof EditText ? (EditText) focus : registered;
        if (target == null) return;
        // A negative selection, as when the field has no cursor, counts as offset 0; min and max
        // order a backwards selection, so the face replaces the selected text or goes in at the
        // caret.
        int start = Math.max(target.getSelectionStart(), 0), end = Math.max(target.getSelectionEnd(), 0);
        target.getText().replace(Math.min(start, end), Math.max(start, end),
                FaceUtils.getInstance(getContext()).getExpressionString(getContext(), key, 20));
    }

    public void setFragmentManager(FragmentManager fm) {
        // Call once: the same fragment instance cannot be added twice.
        fm.beginTransaction().add(picPanel.getId(), picFragment).commit();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** 登记的输入框获得焦点或被点击时关闭面板 */
    public void registEditText(EditText editText) {
        // Only the last registered field receives faces when nothing else has focus; earlier
        // fields keep their listeners.
        registered = editText;
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) showPanel(null);
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(null);
            }
        });
    }

    /** 软键盘弹出时记下其高度作为面板高度，并关闭面板 */
    public void checkKeyboardHeight(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                root.getWindowVisibleDisplayFrame(r);
                // The keyboard height is the root view height minus the bottom of the visible
                // frame. Over 100 pixels counts as open: root 1920 with bottom 1100 gives 820,
                // which becomes the panel height.
                int keyboard = root.getRootView().getHeight() - r.bottom;
                if (keyboard > 100) {
                    panelHeight = keyboard;
                    // Closes any open panel when the keyboard shows, so the two never stack.
                    if (facePanel.getVisibility() == VISIBLE || picPanel.getVisibility() == VISIBLE) showPanel(null);
                }
            }
        });
    }

    /** 选中图片的本地路径，图片面板未创建时为 null */
    public ArrayList<String> getPics() {
        return picFragment.getPics();
    }

    public void addPhotoPath(String path) {
        // Skips the path while the fragment has no picture list yet.
        if (picFragment.getPics() != null) picFragment.addPhotoPath(path);
    }

    public void addPhotoPathArray(ArrayList<String> paths) {
        picFragment.addPhotoPathArray(paths);
    }
}
