// Stand-in for WheelPicker: a vertical wheel of text items; the middle row is the selection.
// Dragging moves it a row at a time and reports the new item when the finger lifts.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelPicker extends View {
    /**
     * Always five rows, while the library takes the visible count from setVisibleItemCount or its
     * XML attribute.
     */
    private static final int VISIBLE_ROWS = 5;

    private List mData = new ArrayList();
    private int mCurrentPosition;
    private OnItemSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;
    private int mDownPosition;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setData(List data) {
        mData = data == null ? new ArrayList() : data;
        if (mCurrentPosition >= mData.size()) {
            mCurrentPosition = Math.max(0, mData.size() - 1);
        }
        requestLayout();
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        mCurrentPosition = Math.max(0, Math.min(position, mData.size() - 1));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return mCurrentPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private float rowHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int offset = -VISIBLE_ROWS / 2; offset <= VISIBLE_ROWS / 2; offset++) {
            int index = mCurrentPosition + offset;
            if (index < 0 || index >= mData.size()) {
                continue;
            }
            // The colors are fixed black and gray, where the library uses its item and
            // selected-item text colors.
            mPaint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float y = centerY + offset * row - (fm.ascent + fm.descent) / 2;
            canvas.drawText(String.valueOf(mData.get(index)), getWidth() / 2f, y, mPaint);
        }
    }

    /**
     * Here the selection jumps a row at a time under the finger, and the library's fling and
     * settle animation are not done.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownPosition = mCurrentPosition;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                int rows = Math.round((mDownY - event.getY()) / rowHeight());
                setSelectedItemPosition(mDownPosition + rows);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrentPosition != mDownPosition && mListener != null && !mData.isEmpty()) {
                    mListener.onItemSelected(this, mData.get(mCurrentPosition), mCurrentPosition);
                }
                return true;
            default:
                return false;
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
