/*
 * Supplies a MagicIndicator CommonNavigator with one color-transitioning title per tab name and a
 * single line indicator under the selected tab. The tab count comes from a private copy of the
 * titles made in the constructor. Tapping a title moves the given ViewPager to that title's index,
 * which links the strip to the pages.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.project.mengquan.androidbase.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class NavigatorAdapter extends CommonNavigatorAdapter {
    private ViewPager mViewPager;
    /**
     * Owns a copy of the titles, so later changes to the caller's list do not change the tab
     * count.
     */
    private ArrayList<String> mTabs = new ArrayList<>();

    public NavigatorAdapter(ViewPager viewPager, List<String> tabList) {
        this.mViewPager = viewPager;
        // A null or empty list leaves zero tabs, while the pager reference is still kept.
        if (tabList == null || tabList.isEmpty()) {
            return;
        }
        mTabs.addAll(tabList);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
        // Each title is 16-size fake-bold text that blends from the unselected to the selected
        // color as the pager moves.
        colorTransitionPagerTitleView.setText(mTabs.get(index));
        colorTransitionPagerTitleView.setTextSize(16);
        colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
        int normalColor = ContextCompat.getColor(context, R.color.title_color_unselected);
        int selectedColor = ContextCompat.getColor(context, R.color.title_color_selected);
        colorTransitionPagerTitleView.setNormalColor(normalColor);
        colorTransitionPagerTitleView.setSelectedColor(selectedColor);
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a pager, tapping a title does nothing.
                if (mViewPager != null) {
                    mViewPager.setCurrentItem(index);
                }
            }
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the fixed 24dp width set below instead of matching the
        // title width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // An accelerating start and a decelerating end make the line's two ends move at different
        // speeds while the page scrolls.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
        indicator.setYOffset(UIUtil.dip2px(context, 8));
        indicator.setLineHeight(UIUtil.dip2px(context, 3));
        indicator.setLineWidth(UIUtil.dip2px(context, 24));
        indicator.setColors(ContextCompat.getColor(context, R.color.theme_color));
        // A 100sp radius is far larger than the 3dp line height, which gives the line rounded
        // ends.
        indicator.setRoundRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 100, context.getResources().getDisplayMetrics()));
        return indicator;
    }

}
