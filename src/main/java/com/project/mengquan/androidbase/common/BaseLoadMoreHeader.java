/*
 * Supplies the pull-to-refresh header for the refresh layout's RefreshHeader contract: a white,
 * centred RelativeLayout with top padding that holds one square image view playing an animation on
 * its own. All setup happens once in the constructor through initView. The callbacks for moving,
 * releasing, state changes, colours and horizontal drag are empty, so the header looks the same at
 * every drag distance and in every state. The layout reads back only three things: the Translate
 * spinner style, no horizontal drag, and a fixed 500 ms delay before springing back.
 */
package com.project.mengquan.androidbase.common;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public class BaseLoadMoreHeader extends RelativeLayout implements RefreshHeader {


    /**
     * Image view that plays the animation; initView sizes it to the x120 dimension on both sides.
     */
    private SimpleDraweeView simpleDraweeView;


    private Context context;

    public BaseLoadMoreHeader(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate style: the header moves into view together with the content as the user drags.
        return SpinnerStyle.Translate;
    }


    private void initView(Context context) {

        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);


        simpleDraweeView = new SimpleDraweeView(context);
        // FIT_CENTER keeps the image's aspect ratio inside the square view.
        simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        LayoutParams layoutParams1 = new LayoutParams(CommonUtils.getDimensionPixel(R.dimen.x120), CommonUtils.getDimensionPixel(R.dimen.x120));
        this.addView(simpleDraweeView, layoutParams1);
        // Top padding moves the image down from the header's top edge by the x40 dimension.
        this.setPadding(0, CommonUtils.getDimensionPixel(R.dimen.x40), 0, 0);

        // 加载动画资源
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse("res:///2131623967")).setAutoPlayAnimations(true).build();
        simpleDraweeView.setController(controller);
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @Override

    public boolean isSupportHorizontalDrag() {
        // Returning false tells the layout that this header ignores horizontal drags.
        return false;
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override

    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        // The same delay is returned whether success is true or false.
        return 500;//延迟500毫秒之后再弹回
    }

    @Override

    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override

    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override

    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }
}
