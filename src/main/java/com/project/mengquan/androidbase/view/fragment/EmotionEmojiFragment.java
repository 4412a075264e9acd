/*
 * Builds a paged keyboard of Unicode emoji. initData lays out each page as a 3-by-8 grid whose
 * final cell is a delete key. initContentView wires those pages into a swipeable pager with a
 * two-dot indicator. Taps go to a shared click listener from GlobalOnItemClickManagerUtils, while
 * a long press shows an enlarged preview in a popup. The popup and the pager share state: paging
 * is off while the preview is up, and the preview is dismissed on finger up or cancel, which turns
 * paging back on.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.widget.EmojiScrollViewPager;
import com.project.mengquan.androidbase.utils.EmojiUtils;
import com.project.mengquan.androidbase.utils.keyboard.GlobalOnItemClickManagerUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class EmotionEmojiFragment extends BaseFragment {
    /**
     * Page roots built by initData; the adapter adds and removes these same View instances, so
     * each position always maps to one prebuilt page.
     */
    private List<View> views;
    private EmojiScrollViewPager viewPager;
    /**
     * Grid shape of each page; initData reserves one of the row*column cells for the delete key,
     * so 3 by 8 leaves 23 emoji per page.
     */
    private int row =3;
    private int column =8;
    /**
     * Single preview popup for the whole fragment, created on the first long press and reused
     * afterwards; its dismiss listener re-enables pager scrolling.
     */
    private PopupWindow emojiPopWindow;

    public EmotionEmojiFragment() {
        views = new ArrayList<>();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_emoji;
    }

    @Override
    protected void initContentView() {
        viewPager = mRootLayout.findViewById(R.id.viewpager);
        // The adapter indexes views directly, so views must already hold every page it reports by
        // the time the pager instantiates items.
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(views.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public int getCount() {
                // The page count is fixed at two, matching the two indicator children that
                // setIndicator toggles, so views needs at least two entries when the pager lays
                // out.
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is enough here.
                return view == object;
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator dot in step with the page the user lands on.
                setIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Paging starts enabled; the long-press preview turns it off and the popup's dismiss
        // listener turns it back on.
        viewPager.setScrollable(true);
        // The pager starts on page 0 without a page change, so the first dot is marked here by
        // hand.
        setIndicator(0);
    }

    @Override
    protected void initData() {
        // 每页最后一格留给删除键
        int emojiSize = row*column-1;
        List<EmojiUtils.EmojiEntity> emojiEntities = EmojiUtils.parseEmojiList(getContext());
        // Adding 0.5 before truncating rounds to the nearest whole page: 40 entries give 40 / 23 ≈
        // 1.74, plus 0.5 is 2.24, so 2 pages.
        int pageSize = (int) (emojiEntities.size() / (emojiSize * 1.0f) + 0.5f);
        int emojiIndex = 0;
        // Cell side: the screen width less one x32 inset and one x16 per column (the x8 margin on
        // each side of a cell), split evenly across the 8 columns.
        int emojiWidth = (int) ((QMUIDisplayHelper.getScreenWidth(AppConfigLib.getContext()) - getResources().getDimensionPixelSize(R.dimen.x32) - column * getResources().getDimensionPixelSize(R.dimen.x16)) / (column * 1.0f));
        final int margin = getResources().getDimensionPixelOffset(R.dimen.x8);
        int padding =getResources().getDimensionPixelOffset(R.dimen.x3);
        // One template for every cell; each view gets its own GridLayout.LayoutParams copied from
        // it, so one cell's params are separate from another's.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(emojiWidth, emojiWidth);
        params.setMargins(margin, margin, margin, margin);
        for (int i = 0; i < pageSize; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) View.inflate(getContext(), R.layout.view_grid_emoji, null);
            GridLayout gridLayout = relativeLayout.findViewById(R.id.gridlayout);
            ViewGroup.LayoutParams gridParams = gridLayout.getLayoutParams();
            // Height fits three square rows of emojiWidth plus a top and bottom margin on each;
            // emojiWidth 100 and margin 10 give 360 px. The 3 is written out rather than taken
            // from row.
            gridParams.height = emojiWidth * 3 + margin*6;
            gridLayout.setLayoutParams(gridParams);
            gridLayout.setColumnCount(column);
            gridLayout.setRowCount(row);
            int j = 0;
            // Fills cells with emoji and stops after placing one delete key, either in the last
            // cell (j == emojiSize) or right after the final emoji when entries run out mid-page,
            // so each page ends with exactly one delete ImageView.
            while (j <= emojiSize) {
                if (j == emojiSize) {
                    ImageView emojiView = new ImageView(getContext());
                    emojiView.setImageResource(R.mipmap.emoji_delete);
                    emojiView.setLayoutParams(new GridLayout.LayoutParams(params));
                    gridLayout.addView(emojiView);
                    break;
                } else {
                    if (emojiIndex < emojiEntities.size()) {
                        TextView emojiView = new TextView(getContext());
                        emojiView.setLayoutParams(new GridLayout.LayoutParams(params));
                        // unicode is a code point, and Character.toChars turns one above U+FFFF
                        // into a surrogate pair, so such emoji still render as one character.
                        emojiView.setText(new String(Character.toChars(emojiEntities.get(emojiIndex).unicode)));
                        emojiView.setGravity(Gravity.CENTER);
                        // Size is set in raw pixels from the x36 dimension, so it scales with the
                        // same dimension set as the cell width.
                        emojiView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.x36));
                        gridLayout.addView(emojiView);
                        emojiIndex++;
                        j++;
                    }else{
                        ImageView emojiView = new ImageView(getContext());
                        emojiView.setImageResource(R.mipmap.emoji_delete);
                        emojiView.setLayoutParams(new GridLayout.LayoutParams(params));
                        gridLayout.addView(emojiView);
                        break;
                    }

                }

            }
            // Each page inflates a preview layout, but the popup is created once, so only the view
            // captured by the first long-pressed cell ends up shown.
            View popview = LayoutInflater.from(getContext()).inflate(R.layout.popwindow_emoji, null);
            // Wires every cell on the page, delete key included, to the shared click listener; the
            // long-press preview below only reacts to TextView cells.
            for (int k = 0; k < gridLayout.getChildCount(); k++) {
                final View emojiView = gridLayout.getChildAt(k);
                emojiView.setOnClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).emojiOnclickListener());
                emojiView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        if (emojiView instanceof TextView) {
                            // The preview is 1.8 cells wide at a 128:144 aspect: emojiWidth 100
                            // gives 180 by 202 px (180 / 128 * 144 = 202.5, truncated).
                            int emojiw = (int) (emojiWidth * 1.8f);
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
                            TextView popTextView = emojiPopWindow.getContentView().findViewById(R.id.tv_emoji);
                            popTextView.setText(((TextView) emojiView).getText().toString());
                            // showAsDropDown anchors at the cell's bottom-left. Shifting left by
                            // half the width difference centers the popup on the cell (180 vs 100
                            // gives -40). Lifting it by the popup height plus the cell height puts
                            // its bottom edge at the cell's top.
                            emojiPopWindow.showAsDropDown(emojiView, -(int) (emojiw / 2.0f - emojiWidth / 2.0f), -(emojih + emojiWidth));
                            // Locks paging so a drag while previewing doesn't flip pages;
                            // onDismiss unlocks it.
                            viewPager.setScrollable(false);
                        }
                        // Consuming the long click keeps a click from also firing when the finger
                        // lifts.
                        return true;
                    }
                });
                emojiView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Lifting the finger or a cancelled gesture (for example when a parent
                        // takes over the touch stream) closes the preview.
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
                        // Returning false leaves the event to the view's own click and long-click
                        // handling.
                        return false;
                    }
                });

            }
            // Pages are appended in order, so index i in views is page i in the pager.
            views.add(relativeLayout);
        }
    }

    /**
     * Expects rl_indicator to have at least two children. Both are cleared, then the one at index
     * is selected if it exists, so an index past the last child leaves none selected.
     */
    private void setIndicator(int index){
        RelativeLayout relativeLayout = mRootLayout.findViewById(R.id.rl_indicator);
        relativeLayout.setVisibility(View.VISIBLE);
        relativeLayout.getChildAt(0).setSelected(false);
        relativeLayout.getChildAt(1).setSelected(false);
        if(index<relativeLayout.getChildCount()){
            relativeLayout.getChildAt(index).setSelected(true);
        }
    }
}
