/*
 * Shows plain text toasts through one shared Toast and shows a top snackbar styled as a warning
 * inside a BaseActivity. Every toast overload resolves its text and duration and ends in
 * showToastInner. That method creates the shared Toast lazily from the application context, then
 * sets text and duration and shows it. The overloads without a context use AppConfigLib's context
 * and do nothing when it is null.
 */
package com.project.mengquan.androidbase.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidadvance.topsnackbar.TSnackbar;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;

/**
 * A singleton to help handle toasts.
 * This makes every new toast replace any currently shown toast on the screen to
 * give you full control over the Toasts, like a {@link android.app.ProgressDialog}.
 */
public class MqToastHelper {

    /**
     * Built from the application context, not the caller's, so keeping it in a static field holds
     * no Activity.
     */
    private static Toast sToast;

    private MqToastHelper() {
    }

    public static void showToast(String text) {
        Context context = AppConfigLib.getContext();
        if (context != null) {
            showToastInner(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(int resId) {
        Context context = AppConfigLib.getContext();
        if (context != null) {
            String text = context.getString(resId);
            showToastInner(context, text, Toast.LENGTH_SHORT);
        }
    }

    public static void showToast(Context context, String text) {
        showToastInner(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        String text = context.getString(resId);
        showToastInner(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String text) {
        showToastInner(context, text, Toast.LENGTH_LONG);
    }

    public static void showToastLong(Context context, int resId) {
        String text = context.getString(resId);
        showToastInner(context, text, Toast.LENGTH_LONG);
    }

    private static void showToastInner(Context context, String text, int duration) {
        if (context != null) {
            ensureToast(context);
            sToast.setText(text);
            sToast.setDuration(duration);
            sToast.show();
        }
    }

    @SuppressLint("ShowToast")
    private static void ensureToast(Context context) {
        // Checked again inside the lock so only one Toast is built if two threads race; its
        // placeholder text is replaced before every show.
        if (sToast == null) {
            synchronized (MqToastHelper.class) {
                if (sToast == null) {
                    sToast = Toast.makeText(context.getApplicationContext(),
                            " ", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    public static void showWarning(Context context, int resid) {
        MqToastHelper.showWarning(context, context.getString(resid));
    }

    public static void showWarning(Context context, String msg) {
        // Other contexts show nothing, since the snackbar needs the activity's root view.
        if (context instanceof BaseActivity) {
            TSnackbar snackbar = TSnackbar.make(((BaseActivity) context).getRootView(), String.valueOf(msg), -1);
            snackbar.setActionTextColor(Color.WHITE);
            LinearLayout snackbarView = (LinearLayout) snackbar.getView();
            ViewGroup.LayoutParams layoutParams = snackbarView.getLayoutParams();
            // The height is the base dimension plus the notch height when one is known, or else
            // plus the status bar height when translucent bars are supported. Example: a 120 px
            // base and a 60 px notch give 180 px.
            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.x88);
            if (AppConfigLib.getNotchHeight() != 0) {
                layoutParams.height = layoutParams.height + AppConfigLib.getNotchHeight();
            } else if (CommonUtils.supportTranslucent()) {
                layoutParams.height = layoutParams.height + AppConfigLib.statusBarHeight;
            }
            snackbarView.setLayoutParams(layoutParams);
            TextView textView = snackbarView.findViewById(R.id.snackbar_text);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // Pins the text to the bottom of the taller view, below the top inset, and centres it
            // across the full width.
            params.gravity = Gravity.BOTTOM;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.x34));
            textView.setTextColor(Color.WHITE);
            // One line only, so longer messages are cut off.
            textView.setMaxLines(1);
            snackbar.getView().setBackgroundColor(Color.parseColor("#FFF44336"));
            snackbar.show();
        }
    }
}
