/*
 * ViewPager whose touch handling can be turned off; while off it neither intercepts nor consumes
 * touches, so they go to the pages' children or back to the parent.
 */
package com.project.mengquan.androidbase.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Emoji page strip whose swiping can be switched off, e.g. while an emoji preview is shown.
 */
public class EmojiScrollViewPager extends ViewPager {

    private boolean scrollable = true;

    public EmojiScrollViewPager(Context context) {
        super(context);
    }

    public EmojiScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When off, super never sees the event, so no drag can begin.
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false here also stops this pager from receiving the rest of the gesture.
        return scrollable && super.onTouchEvent(ev);
    }
}
