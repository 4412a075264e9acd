/*
 * Edit text whose right compound drawable slot holds a clear icon only while it has focus and
 * text. updateClearIcon sets or empties that slot after each text change and focus change, and
 * onTouchEvent treats a finger lift over the icon as a clear. The drawable picked in init is kept
 * in clearDrawable and reused each time the icon is shown again.
 */
package com.project.mengquan.androidbase.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有焦点且有文字时右侧显示清除图标，点击清空。
 * The icon is the right compound drawable from the layout, or the platform's clear icon.
 */
public class ClearEditText extends AppCompatEditText {

    /**
     * Kept while hidden, because the compound drawable slot itself is emptied then.
     */
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Compound drawables come in left, top, right, bottom order, so index 2 is the right one.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Sized to the text size in pixels, so 42 px text gives a 42x42 icon.
        int size = (int) getTextSize();
        clearDrawable.setBounds(0, 0, size, size);
        // Runs once here so a right drawable from the layout is hidden until focus and text are
        // both present.
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // Called from the super constructor's setText before init ran.
        if (clearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the other three drawables, so only the right slot changes.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Checking the right slot means taps are handled normally while the icon is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // A tap within the icon's width at the right edge clears the text.
            int left = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= left && event.getX() <= getWidth() - getPaddingRight()) {
                // setText fires onTextChanged, which hides the icon again; returning true skips
                // normal touch handling for this tap.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
