/*
 * An edit text that shows a clear icon at its right edge while it is focused and not empty;
 * tapping that icon empties the text and notifies the ClearTextListener. The view registers itself
 * as its own focus, text-change and editor-action listener, so calling setOnFocusChangeListener
 * from outside replaces the icon logic. The IME search action passes the trimmed text to the
 * SearchListener, and every touch event is forwarded to the TouchEventListener before normal
 * handling. startShake applies a short horizontal shake animation.
 */
package com.oblelin.parking.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.oblelin.parking.R;

public class ClearEditText extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher, TextView.OnEditorActionListener {

    private Drawable clearDrawable;
    private ClearTextListener clearListener;
    SearchListener searchListener = null;
    TouchEventListener touchListener = null;
    /**
     * Mirrors the current focus state, so that typing toggles the icon only while the field is
     * focused.
     */
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Index 2 of getCompoundDrawables is the right-hand drawable, so an icon set on the right
        // in the layout is used as the clear icon.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            //如果右边没有图片，获取默认图片
            clearDrawable = getResources().getDrawable(R.mipmap.search_clear);
        }
        // Bounds must be set by hand because setClearIconVisible uses setCompoundDrawables, which
        // draws the drawable with whatever bounds it already has.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(),
                clearDrawable.getIntrinsicHeight());
        // The field starts without focus, so the icon starts hidden.
        setClearIconVisible(false);
        setOnFocusChangeListener(this) ;
        addTextChangedListener(this);
        setOnEditorActionListener(this);
    }


    public void setTouchListener(TouchEventListener l) {
        touchListener = l;
    }

    public void startShake() {
        // Five back-and-forth cycles spread over the one-second duration.
        Animation shakeAnimation = createShakeAnimation(5);
        this.setAnimation(shakeAnimation);
    }

    public static Animation createShakeAnimation(int counts) {
        // Moves the view from 0 to 10 pixels along x only; CycleInterpolator turns that move into
        // counts full oscillations.
        Animation anim = new TranslateAnimation(0, 10, 0, 0);
        anim.setInterpolator(new CycleInterpolator(counts));
        //设置动画时长
        anim.setDuration(1000);
        return anim;
    }

    public interface TouchEventListener {
        public void onTouchEventReceived(MotionEvent event);
    }

    public interface SearchListener {
        public void onSearch(String content);
    }

    public interface ClearTextListener {
        void clear();

        void onFocusLost();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //搜索键
        boolean isSolved = false;
        // Returns true only for the search action, consuming it; any other action is left to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            isSolved = true;
            if (searchListener != null) {
                searchListener.onSearch(v.getText().toString().trim());
            }
        }
        return isSolved;
    }

    public ClearTextListener getClearTextLisonner() {
        return clearListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
            if (clearListener != null) {
                clearListener.onFocusLost();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 判断如果点击到删除图标就把输入框内容清除
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The icon is removed while hidden, so this check limits clearing to taps made while
            // the icon is showing.
            if (getCompoundDrawables()[2] != null) {
                // A tap clears only if its x falls between the start of the right compound area
                // and the inner edge of the right padding; for example, width 300, total right
                // padding 60 and right padding 10 give 240 < x < 290.
                boolean isInnerWidth = (event.getX() > (getWidth() - getTotalPaddingRight()))
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (isInnerWidth) {
                    setText("");
                    if (clearListener != null) {
                        clearListener.clear();
                    }
                }
            }
        }
        if (touchListener != null) {
            touchListener.onTouchEventReceived(event);
        }
        // The event still reaches the normal EditText handling, so cursor placement and focus keep
        // working after a clear.
        return super.onTouchEvent(event);
    }

    /**
     * 隐藏或显示删除图标
     */
    protected void setClearIconVisible(boolean visible) {
        // The right slot is set to null to hide the icon, and the other three compound drawables
        // are passed back unchanged.
        Drawable right = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    /**
     * 设置输入框内容清除的监听器
     */
    public void setClearTextLisonner(ClearTextListener listener) {
        this.clearListener = listener;
    }

    public void setMyActionListener(SearchListener ls) {
        searchListener = ls;
    }
}
