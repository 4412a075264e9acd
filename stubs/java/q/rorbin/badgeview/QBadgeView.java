// Stand-in for BadgeView's QBadgeView: draws a red number (99+ past 99) or dot at the top-right
// corner of the target, in the target's overlay; nothing is dragged.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * bindTarget adds a drawable to the target's overlay and keeps its bounds equal to the target's
 * size through a layout listener. Each setter changes the number or a paint and then invalidates.
 * The drawable draws the dot or the pill only for a non-zero number.
 */
public class QBadgeView extends View implements Badge {
    private View mTarget;
    private int mNumber;
    private final Paint mBackground = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;

    private final Drawable mOverlay = new Drawable() {
        @Override
        public void draw(Canvas canvas) {
            drawBadge(canvas, getBounds().width());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    };

    public QBadgeView(Context context) {
        super(context);
        mBackground.setColor(0xFFE84E40);
        mText.setColor(Color.WHITE);
        mText.setTextAlign(Paint.Align.CENTER);
        mText.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        mDotRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
    }

    public Badge bindTarget(final View targetView) {
        if (mTarget != null) {
            mTarget.getOverlay().remove(mOverlay);
        }
        mTarget = targetView;
        targetView.getOverlay().add(mOverlay);
        mOverlay.setBounds(0, 0, targetView.getWidth(), targetView.getHeight());
        targetView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (mTarget == v) {
                    mOverlay.setBounds(0, 0, r - l, b - t);
                }
            }
        });
        return this;
    }

    private void drawBadge(Canvas canvas, int width) {
        if (mNumber == 0) {
            return;
        }
        if (mNumber < 0) {
            canvas.drawCircle(width - mDotRadius, mDotRadius, mDotRadius, mBackground);
            return;
        }
        String text = mNumber > 99 ? "99+" : String.valueOf(mNumber);
        Paint.FontMetrics fm = mText.getFontMetrics();
        float height = (fm.descent - fm.ascent) * 1.2f;
        float w = Math.max(height, mText.measureText(text) + height / 2);
        RectF rect = new RectF(width - w, 0, width, height);
        canvas.drawRoundRect(rect, height / 2, height / 2, mBackground);
        canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, mText);
    }

    private void refresh() {
        mOverlay.invalidateSelf();
        if (mTarget != null) {
            mTarget.invalidate();
        }
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mNumber = badgeNumber;
        refresh();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    /**
     * The flag is ignored here, whereas the library's badge can draw a shadow.
     */
    @Override
    public Badge setShowShadow(boolean showShadow) {
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        mText.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics()) : size);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        refresh();
        return this;
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        return this;
    }
}
