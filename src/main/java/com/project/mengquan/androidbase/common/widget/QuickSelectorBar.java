/*
 * Draws a vertical column of short strings, such as index letters, and reports which one the
 * finger is over. setData fills the list, onMeasure caps the height to fit the entries, and onDraw
 * spaces them evenly. dispatchTouchEvent maps the touch height to an index and stores it in
 * choose. It then notifies the listener and shows the chosen string in the optional TextView until
 * the finger lifts.
 */
package com.project.mengquan.androidbase.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速选择栏（类似通讯录右侧A,B,C,D）
 */

public class QuickSelectorBar extends View {
    private List<String> characters = new ArrayList<>();
    private OnTouchLetterChangedListener mOnTouchLetterChangedListener;

    /**
     * Index of the entry under the finger, or -1 when nothing is touched; onDraw and
     * dispatchTouchEvent both read it.
     */
    private int choose = -1;//选中
    private Paint paint = new Paint();
    private TextView mTextDialog;
    public QuickSelectorBar(Context context) {
        super(context);
    }

    public QuickSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickSelectorBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTouchLitterChangedListener(OnTouchLetterChangedListener mOnTouchLetterChangedListener){
        this.mOnTouchLetterChangedListener = mOnTouchLetterChangedListener;
    }

    public void setTextDialog(TextView textDialog){
        mTextDialog = textDialog;
    }

    public void setData(List<String> list){
        characters.clear();
        characters.addAll(list);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (characters.isEmpty()) {
            return;
        }
        int width = getWidth();
        // Each row takes an even share of the view height but is never taller than the x36
        // dimension; e.g. a 500 px view with 10 entries gives 50 px, then capped by x36.
        int singleHeight = Math.min(getHeight() / characters.size(), getResources().getDimensionPixelSize(R.dimen.x36));// 获取每一个letter的高度
        for(int i = 0; i< characters.size(); i++){
            paint.setColor(getResources().getColor(R.color.quick_bar_text_color));
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.x22));
            if (i == choose){
                paint.setColor(getResources().getColor(R.color.quick_bar_text_color));
                paint.setFakeBoldText(true);
            }
            // Centres the text horizontally; the baseline of entry i sits at the bottom of its
            // row, singleHeight * (i + 1).
            float xPos = width / 2 - paint.measureText(characters.get(i)) / 2;
            canvas.drawText(characters.get(i), xPos, singleHeight * i + singleHeight, paint);
            // Clears the paint so colour, size and fake bold from this entry do not carry over to
            // the next.
            paint.reset();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the smaller of the offered size and x36 per entry plus an x18 margin, so a
        // short list yields a short bar.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),Math.min(MeasureSpec.getSize(heightMeasureSpec),  getResources().getDimensionPixelSize(R.dimen.x36) * characters.size() + getResources().getDimensionPixelSize(R.dimen.x18)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        final OnTouchLetterChangedListener listener = mOnTouchLetterChangedListener;
        // Maps the touch y to an entry by its share of the full height: y 95 on a 360 px bar with
        // 10 entries gives 2.63, truncated to 2. Touches above or below the bar give indexes
        // outside the list, which the range check below ignores.
        final int c = (int) (y / getHeight() * characters.size());

        switch (action) {
            case MotionEvent.ACTION_UP:
                choose = -1;
                this.setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:

                // Only a change of entry notifies the listener, so moving within one row fires
                // once.
                if (oldChoose != c) {
                    if (c >= 0 && c < characters.size()) {
                        if (listener != null) {
                            listener.touchLetterChanged(characters.get(c));
                        }
                        if (mTextDialog != null) {
                            mTextDialog.setText(characters.get(c));
                            mTextDialog.setVisibility(View.VISIBLE);
                        }

                        choose = c;
                        invalidate();
                    }
                }

                break;
        }
        // Every event is consumed, so the bar keeps receiving the rest of the gesture.
        return true;
    }

    public interface OnTouchLetterChangedListener {
        void touchLetterChanged(String s);
    }
}
