/*
 * Gives a ViewPager a flip effect: each page within one page width of the centre fades, rotates
 * about the Y axis and is shifted back over the centre, and all other pages are reset.
 */
package com.project.mengquan.androidbase.common;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Description：翻书的切换效果
 */

public class FlipPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        // Far pages and the centred page at exactly 0 (the final else) are reset, so no earlier
        // rotation or fade stays on them.
        if (position < -1 || position > 1) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setRotationY(0);
        } else if (-1 <= position && position < 0) {
            page.setAlpha(position + 1);
            // The shift cancels the pager's slide. For example, at -0.5 a 1000 px page moves +500
            // px, is half transparent and is turned -90 degrees.
            page.setTranslationX(-position * page.getWidth());
            page.setRotationY(position * 180);
        } else if (0 < position && position <= 1) {
            page.setAlpha(1 - position);
            page.setTranslationX(-position * page.getWidth());
            page.setRotationY(position * 180);
        } else {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setRotationY(0);
        }
    }
}
