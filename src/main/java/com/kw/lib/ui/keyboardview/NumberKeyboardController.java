/*
 * Drives a digit keyboard view for one EditText and turns key events into edits of that field's
 * text. bindEditText stores the field, stops the system soft keyboard from opening for it, then
 * runs initKeyboard. initKeyboard attaches the layout, shuffling it first if setShuffle(true) was
 * called, and installs the key listener. The listener deletes or inserts at the cursor, or hides
 * the view and notifies the done or cancel listener. bindEditText must run before any key reaches
 * the listener, because the listener reads editText.
 */
package com.kw.lib.ui.keyboardview;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class NumberKeyboardController {
    private Activity activity;
    /**
     * Set here directly or through setOnCancelListener; null means the cancel key only hides the
     * view.
     */
    public OnCancelListener cancelListener;
    private EditText editText;
    private Keyboard keyboard;
    private MyKeyBoardView keyboardView;
    /**
     * When true, initKeyboard reorders the digit keys before attaching the layout.
     */
    private boolean shuffle = false;
    private KeyboardView.OnKeyboardActionListener keyListener = new KeyboardView.OnKeyboardActionListener() {
        @Override // android.inputmethodservice.KeyboardView.OnKeyboardActionListener
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = NumberKeyboardController.this.editText.getText();
            int start = NumberKeyboardController.this.editText.getSelectionStart();
            // -5: delete, -3: cancel, -4: done; anything else is inserted as a character
            if (primaryCode == -5) {
                // The start > 0 check keeps the delete range valid; with text 123 and the cursor
                // at 2, delete(1, 2) removes the 2 and leaves 13.
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == -3) {
                // Cancel and done both hide the view before calling their listener, and a null
                // listener is skipped.
                NumberKeyboardController.this.hide();
                if (NumberKeyboardController.this.cancelListener != null) {
                    NumberKeyboardController.this.cancelListener.onCancel();
                }
            } else if (primaryCode == -4) {
                NumberKeyboardController.this.hide();
                if (NumberKeyboardController.this.doneListener != null) {
                    NumberKeyboardController.this.doneListener.onDone();
                }
            } else {
                // Any other code is inserted as that character at the cursor, so 48 inserts 0 and
                // 57 inserts 9, the codes that shuffleKeys assigns.
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining callbacks are required by the interface and do nothing.
        @Override // android.inputmethodservice.KeyboardView.OnKeyboardActionListener
        public void onPress(int primaryCode) {
        }

        @Override // android.inputmethodservice.KeyboardView.OnKeyboardActionListener
        public void onRelease(int primaryCode) {
        }

        @Override // android.inputmethodservice.KeyboardView.OnKeyboardActionListener
        public void onText(CharSequence text) {
        }

        @Override // android.inputmethodservice.KeyboardView.OnKeyboardActionListener
        public void swipeLeft() {
        }

        @Override // android.inputmethodservice.KeyboardView.OnKeyboardActionListener
        public void swipeRight() {
        }

        @Override // android.inputmethodservice.KeyboardView.OnKeyboardActionListener
        public void swipeDown() {
        }

        @Override // android.inputmethodservice.KeyboardView.OnKeyboardActionListener
        public void swipeUp() {
        }
    };
    /**
     * Called after the done key hides the view.
     */
    public OnDoneListener doneListener = null;

    public interface OnCancelListener {
        void onCancel();
    }

    public interface OnDoneListener {
        void onDone();
    }

    public NumberKeyboardController(Activity activity, MyKeyBoardView keyboardView) {
        this.activity = activity;
        // The layout is loaded once, and later shuffles change this same Keyboard object in place.
        this.keyboard = new Keyboard(this.activity, R.xml.keyboard_number);
        this.keyboardView = keyboardView;
    }

    // Randomly reassigns the digits 0-9 to the keyboard's digit keys.
    private void shuffleKeys() {
        // Collects the keys whose label is a digit, in layout order.
        List<Keyboard.Key> keys = this.keyboard.getKeys();
        List<Keyboard.Key> digitKeys = new ArrayList<>();
        for (int index = 0; index < keys.size(); index++) {
            if (keys.get(index).label != null && isDigitLabel(keys.get(index).label.toString())) {
                digitKeys.add(keys.get(index));
            }
        }
        int digitCount = digitKeys.size();
        List<KeyLabelPair> shuffleList = new ArrayList<>();
        LinkedList<KeyLabelPair> cp = new LinkedList<>();
        // Builds one code and label pair per digit key, starting at code 48 and label 0; with ten
        // keys this gives codes 48 to 57 for labels 0 to 9.
        for (int i = 0; i < digitCount; i++) {
            cp.add(new KeyLabelPair(Integer.valueOf(i + 48), "" + i));
        }
        Random r = new Random();
        // Draws without replacement: each pass picks a random index among the entries still left
        // and removes it, so each pair is used once; with 10 keys the bounds run 10, 9, and so on
        // down to 1.
        for (int i = 0; i < digitCount; i++) {
            int rand = r.nextInt(digitCount - i);
            shuffleList.add(new KeyLabelPair(cp.get(rand).getCode(), cp.get(rand).getLabel()));
            cp.remove(rand);
        }
        for (int i = 0; i < digitKeys.size(); i++) {
            digitKeys.get(i).label = shuffleList.get(i).getLabel();
            // codes[0] is the primaryCode that onKey receives, so the inserted digit matches the
            // key's new label.
            digitKeys.get(i).codes[0] = shuffleList.get(i).getCode().intValue();
        }
        // Setting the keyboard again makes the view pick up the changed labels.
        this.keyboardView.setKeyboard(this.keyboard);
    }

    /**
     * Changes only visibility and does not rebind the layout or the listener.
     */
    public void show() {
        int visibility = this.keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            this.keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With shuffle on, each call makes a new random order, so every bindEditText reshuffles the
     * keys; key preview popups are switched off.
     */
    public void initKeyboard() {
        if (this.shuffle) {
            shuffleKeys();
        } else {
            this.keyboardView.setKeyboard(this.keyboard);
        }
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setVisibility(View.VISIBLE);
        this.keyboardView.setOnKeyboardActionListener(this.keyListener);
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    /**
     * Replaces any earlier field, and key presses then edit only the field bound last.
     */
    public void bindEditText(EditText editText) {
        this.editText = editText;
        disableSoftInput(this.activity.getApplicationContext(), this.editText);
        initKeyboard();
    }

    // Keeps the system soft keyboard from showing for the given field.
    public static void disableSoftInput(Context context, EditText editText) {
        // On API 11 and later, setShowSoftInputOnFocus(false) is called through reflection and any
        // failure is only printed; older versions set the input type to none instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = EditText.class.getMethod("setShowSoftInputOnFocus", Boolean.TYPE);
                method.setAccessible(true);
                method.invoke(editText, false);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            editText.setInputType(InputType.TYPE_NULL);
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setOnDoneListener(OnDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    /**
     * Tests whether the label occurs inside the string of ten digits, so a label such as 7 passes
     * and a letter or symbol fails.
     */
    private boolean isDigitLabel(String label) {
        String digitLabel = "0123456789";
        return digitLabel.contains(label);
    }

    public void hide() {
        // Uses GONE, which also frees the view's layout space; show makes the view visible again
        // from GONE or INVISIBLE.
        if (this.keyboardView.getVisibility() == View.VISIBLE) {
            this.keyboardView.setVisibility(View.GONE);
        }
    }
}
