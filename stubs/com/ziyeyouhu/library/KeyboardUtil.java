// Stand-in for the ziyeyouhu secure keyboard (com.ziyeyouhu.library.KeyboardUtil), which is not
// served: an in-app keyboard, built from plain Buttons, that types into the EditText it was shown
// for. The panel is added at the bottom of the LinearLayout the caller hands in and stays hidden
// until a KeyboardTouchListener shows it for a field.
package com.ziyeyouhu.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class KeyboardUtil {

    /** Digits only. */
    public static final int INPUTTYPE_NUM = 1;
    /** Digits and a decimal point. */
    public static final int INPUTTYPE_NUM_POINT = 2;
    /** Digits and an X (identity card numbers). */
    public static final int INPUTTYPE_NUM_X = 3;
    /** Letters, with keys that switch to digits and symbols (passwords). */
    public static final int INPUTTYPE_ABC = 6;
    /** Symbols, with keys that switch to letters and digits. */
    public static final int INPUTTYPE_SYMBOL = 7;

    /** State passed to KeyBoardStateChangeListener when the keyboard appears. */
    public static final int KEYBOARD_SHOW = 1;
    /** State passed to KeyBoardStateChangeListener when the keyboard goes away. */
    public static final int KEYBOARD_HIDE = 2;

    private static final String KEY_DELETE = "\u232B";
    private static final String KEY_SHIFT = "\u21E7";
    private static final String KEY_TO_ABC = "ABC";
    private static final String KEY_TO_NUM = "123";
    private static final String KEY_TO_SYMBOL = "#+=";
    private static final String KEY_SPACE = "空格";

    /** Called when the done key is pressed, after the keyboard is hidden. */
    public interface InputFinishListener {
        void inputHasOver(int onclickType, EditText editText);
    }

    /** Called when the keyboard is shown or hidden (state is KEYBOARD_SHOW or KEYBOARD_HIDE). */
    public interface KeyBoardStateChangeListener {
        void KeyBoardStateChange(int state, EditText editText);
    }

    /** True while the keyboard panel is on screen. */
    public boolean isShow;

    private final Context context;
    private final LinearLayout rootLayout;
    private final View scrollView;
    private final LinearLayout keyboardLayout;
    private final LinearLayout keysLayout;
    /** Title shown above the keys (callers change its text). */
    private TextView keyboard_tips_tv;

    private final List<EditText> otherEditTexts = new ArrayList<>();
    private InputFinishListener inputOverListener;
    private KeyBoardStateChangeListener stateChangeListener;

    private EditText editText;
    private int inputType = INPUTTYPE_ABC;
    /** The key set on screen: INPUTTYPE_NUM* for the number pad, INPUTTYPE_ABC or INPUTTYPE_SYMBOL. */
    private int shownKeys = INPUTTYPE_ABC;
    private boolean upperCase;

    public KeyboardUtil(Context context, LinearLayout rootLayout, View scrollView) {
        this.context = context;
        this.rootLayout = rootLayout;
        this.scrollView = scrollView;

        keyboardLayout = new LinearLayout(context);
        keyboardLayout.setOrientation(LinearLayout.VERTICAL);
        keyboardLayout.setBackgroundColor(Color.rgb(0xD1, 0xD5, 0xDB));
        keyboardLayout.setPadding(dp(3), 0, dp(3), dp(4));
        keyboardLayout.setVisibility(View.GONE);
        // Touches on the panel's gaps must not reach the views under it.
        keyboardLayout.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        keyboard_tips_tv = new TextView(context);
        keyboard_tips_tv.setText("安全键盘");
        keyboard_tips_tv.setTextColor(Color.DKGRAY);
        keyboard_tips_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        keyboard_tips_tv.setGravity(Gravity.CENTER);
        header.addView(keyboard_tips_tv, new LinearLayout.LayoutParams(0, dp(40), 1f));
        TextView done = new TextView(context);
        done.setText("完成");
        done.setTextColor(Color.rgb(0x19, 0x76, 0xD2));
        done.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        done.setGravity(Gravity.CENTER);
        done.setPadding(dp(16), 0, dp(16), 0);
        done.setOnClickListener(v -> onDone());
        header.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(40)));
        keyboardLayout.addView(header, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        keysLayout = new LinearLayout(context);
        keysLayout.setOrientation(LinearLayout.VERTICAL);
        keyboardLayout.addView(keysLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (rootLayout != null) {
            rootLayout.addView(keyboardLayout, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Called when the done key is pressed. */
    public void setInputOverListener(InputFinishListener listener) {
        this.inputOverListener = listener;
    }

    /** Called when the keyboard is shown or hidden. */
    public void setKeyBoardStateChangeListener(KeyBoardStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    /**
     * Registers a field that keeps the system keyboard: touching it hides this keyboard.
     */
    public void setOtherEdittext(EditText other) {
        if (other == null || otherEditTexts.contains(other)) {
            return;
        }
        otherEditTexts.add(other);
        other.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && isShow) {
                hideKeyboardLayout();
            }
            return false;
        });
    }

    /**
     * Shows the keyboard for the given field. keyBoardType is one of the INPUTTYPE_* values;
     * scrollTo is a y offset for the ScrollView, or a negative value to scroll just enough to keep
     * the field visible above the keyboard.
     */
    public void showKeyBoardLayout(EditText field, int keyBoardType, int scrollTo) {
        if (field == null) {
            return;
        }
        field.setShowSoftInputOnFocus(false);
        hideSystemKeyBoard();
        boolean sameField = isShow && field == editText && keyBoardType == inputType;
        editText = field;
        inputType = keyBoardType;
        if (!sameField) {
            upperCase = false;
            showKeys(keysFor(keyBoardType));
        }
        if (!field.hasFocus()) {
            field.requestFocus();
        }
        keyboardLayout.setVisibility(View.VISIBLE);
        isShow = true;
        scrollToField(field, scrollTo);
        if (stateChangeListener != null) {
            stateChangeListener.KeyBoardStateChange(KEYBOARD_SHOW, field);
        }
    }

    /** Hides the keyboard panel (no-op when it is not shown). */
    public void hideKeyboardLayout() {
        if (!isShow) {
            return;
        }
        keyboardLayout.setVisibility(View.GONE);
        isShow = false;
        if (stateChangeListener != null) {
            stateChangeListener.KeyBoardStateChange(KEYBOARD_HIDE, editText);
        }
    }

    /** Hides the system soft keyboard, if one is up. */
    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (rootLayout != null) {
            imm.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
        }
    }

    /** Hides both this keyboard and the system one. */
    public void hideAllKeyBoard() {
        hideSystemKeyBoard();
        hideKeyboardLayout();
    }

    private void onDone() {
        EditText field = editText;
        int type = inputType;
        hideKeyboardLayout();
        if (inputOverListener != null) {
            inputOverListener.inputHasOver(type, field);
        }
    }

    private static int keysFor(int type) {
        if (type == INPUTTYPE_ABC || type == INPUTTYPE_SYMBOL) {
            return type;
        }
        if (type >= INPUTTYPE_NUM && type < INPUTTYPE_ABC) {
            return type;
        }
        return INPUTTYPE_ABC;
    }

    private void showKeys(int keys) {
        shownKeys = keys;
        keysLayout.removeAllViews();
        if (keys == INPUTTYPE_ABC) {
            String[] rows = {"qwertyuiop", "asdfghjkl", "zxcvbnm"};
            addRow(split(rows[0], upperCase));
            addRow(split(rows[1], upperCase));
            List<String> third = new ArrayList<>();
            third.add(KEY_SHIFT);
            third.addAll(split(rows[2], upperCase));
            third.add(KEY_DELETE);
            addRow(third);
            addRow(List.of(KEY_TO_NUM, KEY_TO_SYMBOL, KEY_SPACE));
        } else if (keys == INPUTTYPE_SYMBOL) {
            addRow(split("!@#$%^&*()", false));
            addRow(split("-_=+[]{};:", false));
            List<String> third = new ArrayList<>(split(",./?~'\"<>", false));
            third.add(KEY_DELETE);
            addRow(third);
            addRow(List.of(KEY_TO_ABC, KEY_TO_NUM, KEY_SPACE));
        } else {
            addRow(List.of("1", "2", "3"));
            addRow(List.of("4", "5", "6"));
            addRow(List.of("7", "8", "9"));
            String extra;
            if (keys == INPUTTYPE_NUM_POINT) {
                extra = ".";
            } else if (keys == INPUTTYPE_NUM_X) {
                extra = "X";
            } else if (inputType == INPUTTYPE_ABC || inputType == INPUTTYPE_SYMBOL) {
                // A letter field switched to digits gets a key back to letters.
                extra = KEY_TO_ABC;
            } else {
                extra = "";
            }
            addRow(List.of(extra, "0", KEY_DELETE));
        }
    }

    private static List<String> split(String chars, boolean upper) {
        List<String> keys = new ArrayList<>();
        for (char c : chars.toCharArray()) {
            keys.add(String.valueOf(upper ? Character.toUpperCase(c) : c));
        }
        return keys;
    }

    private void addRow(List<String> keys) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (String key : keys) {
            Button button = new Button(context);
            button.setAllCaps(false);
            button.setText(key);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            button.setTextColor(Color.BLACK);
            button.setPadding(0, 0, 0, 0);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(isFunctionKey(key) ? Color.rgb(0xAD, 0xB3, 0xBC) : Color.WHITE);
            bg.setCornerRadius(dp(5));
            button.setBackground(bg);
            if (key.isEmpty()) {
                button.setEnabled(false);
                button.setVisibility(View.INVISIBLE);
            } else {
                button.setOnClickListener(v -> onKey(key));
            }
            float weight = KEY_SPACE.equals(key) ? 4f : 1f;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(44), weight);
            lp.setMargins(dp(3), dp(3), dp(3), dp(3));
            row.addView(button, lp);
        }
        keysLayout.addView(row, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static boolean isFunctionKey(String key) {
        return KEY_DELETE.equals(key) || KEY_SHIFT.equals(key) || KEY_TO_ABC.equals(key)
                || KEY_TO_NUM.equals(key) || KEY_TO_SYMBOL.equals(key);
    }

    private void onKey(String key) {
        switch (key) {
            case KEY_DELETE:
                deleteOne();
                break;
            case KEY_SHIFT:
                upperCase = !upperCase;
                showKeys(INPUTTYPE_ABC);
                break;
            case KEY_TO_ABC:
                showKeys(INPUTTYPE_ABC);
                break;
            case KEY_TO_NUM:
                showKeys(INPUTTYPE_NUM);
                break;
            case KEY_TO_SYMBOL:
                showKeys(INPUTTYPE_SYMBOL);
                break;
            case KEY_SPACE:
                insert(" ");
                break;
            default:
                insert(key);
                break;
        }
    }

    /** Inserts text at the cursor, replacing any selection (the field's filters still apply). */
    private void insert(String text) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    /** Deletes the selection, or the one character before the cursor. */
    private void deleteOne() {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int start = Math.max(editText.getSelectionStart(), 0);
        int end = Math.max(editText.getSelectionEnd(), 0);
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        if (from != to) {
            editable.delete(from, to);
        } else if (from > 0) {
            editable.delete(from - 1, from);
        }
    }

    private void scrollToField(final EditText field, final int scrollTo) {
        if (!(scrollView instanceof ScrollView)) {
            return;
        }
        final ScrollView sv = (ScrollView) scrollView;
        // Wait for the panel's layout so the ScrollView has its new, shorter height.
        sv.post(() -> {
            if (scrollTo >= 0) {
                sv.smoothScrollTo(0, scrollTo);
                return;
            }
            int top = 0;
            View v = field;
            while (v != null && v != sv) {
                top += v.getTop();
                if (!(v.getParent() instanceof View)) {
                    return; // the field is not inside this ScrollView
                }
                v = (View) v.getParent();
            }
            if (v == null) {
                return;
            }
            int fieldTop = top - sv.getScrollY();
            int fieldBottom = fieldTop + field.getHeight();
            if (fieldBottom > sv.getHeight()) {
                sv.smoothScrollTo(0, sv.getScrollY() + fieldBottom - sv.getHeight() + dp(8));
            } else if (fieldTop < 0) {
                sv.smoothScrollTo(0, sv.getScrollY() + fieldTop);
            }
        });
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
