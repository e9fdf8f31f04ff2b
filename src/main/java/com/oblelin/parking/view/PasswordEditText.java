/*
 * A password input built from the password_edit layout: an EditText with a lock icon, a show/hide
 * toggle and a clear icon. The toggle and clear icons appear only while the inner field is focused
 * and holds text, and both onFocusChange and onTextChanged keep them in step. Clicking the toggle
 * switches the text between masked and plain and swaps the icon image; clicking the clear icon
 * empties the text. The listeners are registered on the inner EditText, so replacing its focus
 * listener through getEditText stops the icon updates.
 */
package com.oblelin.parking.view;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;

import com.oblelin.parking.R;

public class PasswordEditText extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher {

    private EditText editText;
    private ImageView visibilityIcon;
    private ImageView clearIcon;
    private ImageView lockIcon;
    /**
     * Mirrors the inner field's focus, so that typing changes icon visibility only while the field
     * is focused.
     */
    private boolean hasFocus;
    /**
     * Starts false to match the masked text, so the first click on the toggle reveals the
     * password.
     */
    private boolean passwordVisible = false;

    public PasswordEditText(Context context) {
        super(context);
        initView(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
    private void initView(Context context) {
        View.inflate(context, R.layout.password_edit, this);
        editText = (EditText) findViewById(R.id.et_pwd);
        visibilityIcon = (ImageView) findViewById(R.id.iv_visiable);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        lockIcon = (ImageView) findViewById(R.id.iv_lock);

        // INVISIBLE instead of GONE keeps the icons' space, so the layout does not shift when they
        // appear.
        visibilityIcon.setVisibility(INVISIBLE);
        clearIcon.setVisibility(INVISIBLE);

        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        clearIcon.setOnClickListener(this);
        visibilityIcon.setOnClickListener(this);
    }

    public EditText getEditText() {
        return editText;
    }

    public String getPwd() {
        return editText.getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_visiable:
                if (!passwordVisible) {
                    visibilityIcon.setImageResource(R.mipmap.visiable_pwd);
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // Puts the cursor back at the end of the text after the transformation
                    // changes.
                    editText.setSelection(editText.getText().length());
                } else {
                    visibilityIcon.setImageResource(R.mipmap.hide_pwd);
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    editText.setSelection(editText.getText().length());
                }
                passwordVisible = !passwordVisible;
                break;
            case R.id.iv_clear:

                // Clearing fires onTextChanged with an empty text, which hides both icons while
                // the field is focused.
                editText.setText("");
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        // Icons show only when the field gains focus with text already in it; losing focus always
        // hides them.
        if (hasFocus && editText.getText().length() > 0){
            visibilityIcon.setVisibility(VISIBLE);
            clearIcon.setVisibility(VISIBLE);
        } else {
            visibilityIcon.setVisibility(INVISIBLE);
            clearIcon.setVisibility(INVISIBLE);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text changes made while the field is unfocused, such as through setText, leave the icons
        // hidden.
        if (hasFocus){
            if (editText.getText().length() > 0) {
                visibilityIcon.setVisibility(VISIBLE);
                clearIcon.setVisibility(VISIBLE);
            } else {
                visibilityIcon.setVisibility(INVISIBLE);
                clearIcon.setVisibility(INVISIBLE);
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void setText(String str) {
        editText.setText(str);
    }

    public void setEtHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Passing false hides the lock icon; passing true leaves its visibility as it is, so this
     * method cannot show the icon again.
     */
    public void setIvLock(boolean isGone) {
        if (!isGone)
            lockIcon.setVisibility(View.GONE);
    }
}
