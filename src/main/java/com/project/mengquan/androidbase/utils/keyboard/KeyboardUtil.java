/*
 * Shows or hides the soft keyboard for a view through the system input method manager.
 */
package com.project.mengquan.androidbase.utils.keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Opens and closes the soft keyboard for an input view.
 */
public class KeyboardUtil {

    public static void showKeyboard(View view) {
        // Focus comes first, because the input method shows the keyboard for the focused view.
        view.requestFocus();
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding goes by the view's window token, so any view in the same window will do; flags of
        // 0 put no condition on the hide.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
