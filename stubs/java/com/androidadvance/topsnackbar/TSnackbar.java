// Stand-in for TopSnackbar: a bar with one line of text shown at the top of the nearest
// CoordinatorLayout or content FrameLayout for the given duration, then removed.
package com.androidadvance.topsnackbar;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TSnackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup mParent;
    private final LinearLayout mView;
    private final int mDuration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        mParent = parent;
        mDuration = duration;
        Context context = parent.getContext();
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setBackgroundColor(0xFF323232);
        TextView textView = new TextView(context);
        textView.setId(android.support.design.R.id.snackbar_text);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        mView.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.TOP;
        mView.setLayoutParams(lp);
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(findSuitableParent(view), text, duration);
    }

    private static ViewGroup findSuitableParent(View view) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof CoordinatorLayout) {
                return (ViewGroup) current;
            }
            if (current instanceof FrameLayout) {
                if (current.getId() == android.R.id.content) {
                    return (ViewGroup) current;
                }
                fallback = (ViewGroup) current;
            }
            ViewParent parent = current.getParent();
            current = parent instanceof View ? (View) parent : null;
        }
        return fallback != null ? fallback : (ViewGroup) view;
    }

    /**
     * The color is ignored because this bar has no action button, unlike the library, which colors
     * its action text.
     */
    public TSnackbar setActionTextColor(int color) {
        return this;
    }

    public View getView() {
        return mView;
    }

    /**
     * The bar is added at once with no slide-in animation, unlike the library's bar, which
     * animates in from the top.
     */
    public void show() {
        if (mView.getParent() != null) {
            return;
        }
        mParent.addView(mView);
        if (mDuration != LENGTH_INDEFINITE) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mView.getParent() == mParent) {
                        mParent.removeView(mView);
                    }
                }
            }, mDuration == LENGTH_LONG ? 2750 : mDuration == LENGTH_SHORT ? 1500 : mDuration);
        }
    }
}
