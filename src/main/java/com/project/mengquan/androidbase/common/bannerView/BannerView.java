/*
 * Shows banner images as pages of a ViewPager filled by an inner adapter, each page a Fresco
 * SimpleDraweeView that loads its banner's image and opens Router.JumpPage on tap. setPages
 * replaces the shared banner list, forces every page to rebuild and returns to page 0; the adapter
 * reads the list and the roundCorner flag whenever it builds a page. Auto-turning is a Runnable
 * that reposts itself on the view's message queue: startTurning posts it, detaching removes it,
 * and the turning flag makes the next attach start it again.
 */
package com.project.mengquan.androidbase.common.bannerView;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.model.BannerModel;
import com.project.mengquan.androidbase.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：网络图片分页显示，startTurning后自动翻页，点击按banner类型跳转（Router.JumpPage）。
 */
public class BannerView extends FrameLayout {

    /**
     * Delay in milliseconds between automatic turns, and also before the first one.
     */
    private static final long TURNING_INTERVAL = 3000;

    private final ViewPager viewPager;
    /**
     * Shared by the adapter and the turn runnable; setPages is the only place that changes it.
     */
    private final List<BannerModel> banners = new ArrayList<>();
    /**
     * Read only when a page is built, so it affects pages instantiated after it changes; setPages
     * forces every page to rebuild.
     */
    private boolean roundCorner;
    /**
     * Set by startTurning and never cleared, so every later attach resumes turning.
     */
    private boolean turning;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances one page and wraps around: with 3 banners, page 2 goes to (2 + 1) % 3 = 0.
            // With zero or one banner it skips the move but keeps reposting, so turning carries on
            // once a longer list arrives.
            if (banners.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size());
            }
            // Reposts on every run; only the removeCallbacks calls in startTurning and
            // onDetachedFromWindow end the loop.
            postDelayed(this, TURNING_INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // One adapter is attached here and reused for every later setPages call.
        viewPager.setAdapter(new BannerAdapter());
    }

    /**
     * Shows the banners' images with square corners.
     */
    public void setNetwordImagePages(List<BannerModel> list) {
        setPages(list, false);
    }

    /**
     * Shows the banners' images with rounded corners (x16).
     */
    public void setRoundNetwordImagePages(List<BannerModel> list) {
        setPages(list, true);
    }

    private void setPages(List<BannerModel> list, boolean round) {
        roundCorner = round;
        banners.clear();
        // Copies the entries into the owned list, so later structural changes to the caller's list
        // do not reach the adapter.
        banners.addAll(list);
        // Because getItemPosition returns POSITION_NONE, this makes the ViewPager destroy and
        // rebuild every page with the new list and corner mode.
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
    }

    /**
     * Starts (or restarts) turning to the next page every three seconds while attached.
     */
    public void startTurning() {
        turning = true;
        // Removing any pending turn first keeps a single loop, so repeated calls restart the
        // three-second wait instead of stacking loops.
        removeCallbacks(turnRunnable);
        postDelayed(turnRunnable, TURNING_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (turning) {
            startTurning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop while detached; turning stays true so onAttachedToWindow restarts it.
        removeCallbacks(turnRunnable);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the list changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final BannerModel item = banners.get(position);
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            if (roundCorner) {
                // fromCornersRadius gives all four corners the same radius.
                imageView.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(
                        getResources().getDimensionPixelSize(R.dimen.x16)));
            }
            imageView.setImageURI(Uri.parse(String.valueOf(item.image)));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is the banner captured when this page was built; pages rebuild on every
                    // list change, so it matches the page shown.
                    Router.JumpPage(getContext(), item);
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem casts the key back to a View.
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
