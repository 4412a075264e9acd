/*
 * Builds paged grids of image stickers, 2 rows by 4 columns per page, with each cell showing a
 * drawable above a text label. The pages go into a pager whose page count follows the list of
 * built pages. initContentView creates the adapter, and initData fills views and then notifies it,
 * so the adapter must exist before initData runs. Taps go to the shared listener from
 * GlobalOnItemClickManagerUtils. A long press shows an enlarged copy of the image in one popup
 * shared by all cells, and paging stays off until that popup is dismissed on finger up or cancel.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.widget.EmojiScrollViewPager;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.EmojiUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class EmotionImageFragment extends BaseFragment {
    /**
     * Page roots built in initData; getCount reads its size, so the pager shows only as many pages
     * as have been added.
     */
    private List<View> views;
    private EmojiScrollViewPager viewPager;
    private int row =2;
    private int column =4;
    /**
     * Kept as a field so initData can notify it after adding pages.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Single preview popup, created on the first long press and reused for every cell.
     */
    private PopupWindow emojiPopWindow;

    public EmotionImageFragment() {
        views = new ArrayList<>();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_emoji;
    }

    @Override
    protected void initContentView() {
        viewPager = mRootLayout.findViewById(R.id.viewpager);
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }
        };
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void initData() {
        // Every cell holds a sticker; there is no delete key, so a page takes all row*column = 8
        // cells.
        int emojiSize = row * column;
        List<Drawable> emotionList = EmojiUtils.getDrawable(getContext());
        // Labels are read by the same index as the drawables, so the array needs at least as many
        // entries as getDrawable returns.
        final String[] emojiNames={"要房","要钱","咖啡","暗中观察","难受","心疼","告状","耍赖","要房"};
        // 加 0.9999f 相当于向上取整，不足一页也算一页
        int pageSize = (int) (emotionList.size() / (emojiSize * 1.0f) + 0.9999f);
        int emojiIndex = 0;
        // The screen width less two x32 insets and an x60 per column (the x30 left and right
        // margins each cell gets), divided across the 4 columns.
        final int emojiWidth = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext()) - getResources().getDimensionPixelSize(R.dimen.x32)*2 - getResources().getDimensionPixelSize(R.dimen.x60) * column) / (column * 1.0f));
        // 预览弹窗的 contentView 只创建一个，所有表情共用
        View popview = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_emoji, null);
        // With 9 drawables the count is 9 / 8 + 0.9999 = 2.12, so 2 pages, the second holding one
        // sticker; exactly 8 gives 1.9999, so 1 page.
        for (int i = 0; i < pageSize; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) View.inflate(getContext(), R.layout.view_grid_emoji, null);
            final GridLayout gridLayout = relativeLayout.findViewById(R.id.gridlayout);
            gridLayout.setColumnCount(column);
            gridLayout.setRowCount(row);
            // Horizontal padding of x30 on the grid itself, on top of the per-cell margins.
            gridLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.x30),0,getResources().getDimensionPixelOffset(R.dimen.x30),0);
            int j = 0;
            // Stops when the page is full or the drawables run out, so the last page may hold
            // fewer than 8 cells.
            while (j < emojiSize&&emojiIndex<emotionList.size()) {
                if (emojiIndex < emotionList.size()) {
                    View emojiLayout =LayoutInflater.from(getContext()).inflate(R.layout.view_emoji_image,null);
                    ((ImageView)emojiLayout.findViewById(R.id.iv_emoji)).setImageDrawable(emotionList.get(emojiIndex));
                    ((TextView)emojiLayout.findViewById(R.id.tv_name)).setText(emojiNames[emojiIndex]);
                    // The view is added before its params are read: it was inflated with no
                    // parent, and GridLayout supplies GridLayout.LayoutParams on addView, which
                    // the cast below relies on.
                    gridLayout.addView(emojiLayout);
                    GridLayout.LayoutParams lp = (GridLayout.LayoutParams) emojiLayout.getLayoutParams();
                    // Only the width is fixed; the height stays as generated, so the cell height
                    // follows the image and label.
                    lp.width=emojiWidth;
                    lp.setMargins(getResources().getDimensionPixelOffset(R.dimen.x30),getResources().getDimensionPixelOffset(R.dimen.x8),getResources().getDimensionPixelOffset(R.dimen.x30),getResources().getDimensionPixelOffset(R.dimen.x8));
                    emojiLayout.setLayoutParams(lp);
                    emojiIndex++;
                    // j counts the children added to this page so far, so this is the cell just
                    // added.
                    final View emojiView = gridLayout.getChildAt(j);
                    emojiView.setOnClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).emojiOnclickListener());
                    emojiView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Only cells whose inflated root is a ConstraintLayout show the
                            // preview.
                            if (emojiView instanceof ConstraintLayout) {
                                int emojiw = (int) (emojiWidth * 1.8f);
                                // Same 1.8-cell width and 128:144 aspect as the emoji preview,
                                // computed from this fragment's emojiWidth.
                                int emojih = (int) (emojiWidth * 1.8f / 128 * 144);
                                if (emojiPopWindow == null) {
                                    emojiPopWindow = new PopupWindow(popview, emojiw, emojih);
                                    emojiPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                        @Override
                                        public void onDismiss() {
                                            viewPager.setScrollable(true);
                                        }
                                    });
                                }
                                ImageView popImageView = emojiPopWindow.getContentView().findViewById(R.id.iv_emoji);
                                // The preview reuses the cell's own drawable instead of loading it
                                // again.
                                popImageView.setImageDrawable(((ImageView)emojiView.findViewById(R.id.iv_emoji)).getDrawable());
                                // Cells are not square here, so the upward offset is the popup
                                // height plus the cell's measured height, which puts the popup
                                // just above the cell, centered horizontally on it.
                                emojiPopWindow.showAsDropDown(emojiView, -(int) (emojiw / 2.0f - emojiWidth / 2.0f), -(emojih + CommonUtils.getMeasureHeight(emojiView)));
                                // Paging stays off until the dismiss listener turns it back on.
                                viewPager.setScrollable(false);
                            }
                            return true;
                        }
                    });
                    emojiView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Finger up or a cancelled gesture closes the preview; returning false
                            // lets click and long-click handling continue.
                            switch (motionEvent.getAction()) {
                                case MotionEvent.ACTION_CANCEL:
                                    if (emojiPopWindow != null) {
                                        emojiPopWindow.dismiss();
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                    if (emojiPopWindow != null) {
                                        emojiPopWindow.dismiss();
                                    }
                                    break;
                            }
                            return false;
                        }
                    });
                    j++;
                }else{
                    break;
                }

            }
            // Sets the shared click listener on every cell of the page once the page is filled.
            for (int k = 0; k < gridLayout.getChildCount(); k++) {
                gridLayout.getChildAt(k).setOnClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).emojiOnclickListener());
            }
            views.add(relativeLayout);
        }
        // getCount reads views.size(), so the pager only picks up the new pages after this
        // notification.
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Clears the first two children of rl_indicator and selects the one at index if it exists; it
     * assumes at least two children.
     */
    private void setIndicator(int index){
        RelativeLayout relativeLayout = mRootLayout.findViewById(R.id.rl_indicator);
        relativeLayout.getChildAt(0).setSelected(false);
        relativeLayout.getChildAt(1).setSelected(false);
        if(index<relativeLayout.getChildCount()){
            relativeLayout.getChildAt(index).setSelected(true);
        }
    }
}
