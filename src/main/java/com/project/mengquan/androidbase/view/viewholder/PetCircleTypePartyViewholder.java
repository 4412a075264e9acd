/*
 * Binds a party post in the moments feed to a card. The card shows the event title, a join count
 * and join button, the poster's avatar and name, the body text, an image grid and a report or
 * delete button. setData fills these views from one MomentsModel. When the body runs past the
 * content view's line limit, getLimitStringStartIndex lays the plain text out in a StaticLayout at
 * the width onCreateView gave that view. deepLimitStringStartIndex then moves the cut point back
 * until an inserted "...全文 " marker fits inside the limit. Clicks go to the Router, or for report
 * and delete to the listener given to setOnLikeClickListener.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.PartyModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class PetCircleTypePartyViewholder extends BaseViewHolder<MomentsModel> {

    /**
     * Passed to CommonUtils.showPic for the image grid and handed on by getInstance to the new
     * holder.
     */
    private Activity activity;
    private TextView tvName, tvJoinNum;
    private TextView tvTitle;
    private TextView tvContent;
    private ImageView ivHeadPortrait, ivHeadPortraitComment;
    private GridLayout gridLayout;
    /**
     * Receives report and delete clicks; while it is null the report button does nothing.
     */
    private PetCircleTypeOneViewholder.OnLikeClickListener onLikeClickListener;
    /**
     * Spacer above the card, hidden on row 0 so the list starts without a gap.
     */
    private View marginView;

    public PetCircleTypePartyViewholder(Activity context) {
        super(context);
        activity = context;
    }


    @Override
    public void onCreateView() {
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitComment = findViewById(R.id.iv_head_portrait_comment);
        tvName = findViewById(R.id.tv_name);
        tvJoinNum = findViewById(R.id.tv_num);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        marginView = findViewById(R.id.marginView);
        gridLayout = findViewById(R.id.gridlayout);

        // Content width is the screen width minus the x172 dimension; getLimitStringStartIndex
        // computes the same value, so the measuring layout breaks lines where the TextView does.
        int screenWidth = QMUIDisplayHelper.getScreenWidth(getContext());
        int leftAndRightPadding = CommonUtils.getDimensionPixel(R.dimen.x172);
        int width = screenWidth - leftAndRightPadding;
        ViewGroup.LayoutParams layoutParams = tvContent.getLayoutParams();
        layoutParams.width = width;
        tvContent.setLayoutParams(layoutParams);
    }

    /**
     * Event and user blocks are skipped when those parts are null, so their views keep whatever
     * they last showed; body and grid are hidden when empty.
     */
    @Override
    public void setData(MomentsModel response, int flatPosition) {

        if (flatPosition == 0) {
            marginView.setVisibility(View.GONE);
        }else{
            marginView.setVisibility(View.VISIBLE);
        }


        if (response != null) {

            if (response.event != null) {
                PartyModel model = response.event;
                tvTitle.setText(String.valueOf(model.title));
                // The click handler captures model, so it opens the party detail for the event
                // bound here.
                findViewById(R.id.tv_join).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.goPartyDetail(getContext(), model.id);
                    }
                });
                // Appends 人已参加 to the applicant count, e.g. 12 gives 12人已参加.
                tvJoinNum.setText(response.event.applicant_num + "人已参加");

            }


            //头像
            ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user is checked at click time, so a post without a user makes the avatar
                    // tap do nothing.
                    if (response.user != null) {
                        Router.goUserHome(getContext(), response.user.id);
                    }
                }
            });

            if (response.user != null) {
                ivHeadPortrait.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
                tvName.setText(String.valueOf(response.user.name));
            }

            // Cleared first so a hidden content view holds no earlier text.
            tvContent.setText("");
            if (response.body == null || response.body.size() == 0) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = CommonUtils.getSpannableStringBuilder(getContext(), response.body);
                // -1 means the body fits within the line limit and is shown whole.
                int startIndex = getLimitStringStartIndex(builder);
                if (startIndex != -1) {
                    // Inserts the marker, three dots, 全文 and a space (six characters), at the cut
                    // point; the rest of the body stays after it, on lines past the limit.
                    builder = builder.replace(startIndex, startIndex, "...全文 ");
                    ForegroundColorSpan fontGraySpan = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_85));
                    builder.setSpan(fontGraySpan, startIndex, startIndex + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    //设置“全文”的颜色
                    ForegroundColorSpan allSpan = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
                    // The dots take startIndex to startIndex+2 and 全文 plus the space take +3 to
                    // +5; e.g. with startIndex 59 the dots are 59–61 and 全文 starts at 62.
                    builder.setSpan(allSpan, startIndex + 3, startIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(builder);
            }

            if (response.assets == null || response.assets.size() == 0) {
                gridLayout.setVisibility(View.GONE);
            } else {
                // Column count by image count: 1 gives one column, 2 or 4 give two, 3 or 5 to 9
                // give three; more than 9 matches no case and showPic is not called.
                switch (response.assets.size()) {
                    case 1:
                        CommonUtils.showPic(activity, gridLayout, response, 1);
                        break;
                    case 2:
                    case 4:
                        CommonUtils.showPic(activity, gridLayout, response, 2);
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        CommonUtils.showPic(activity, gridLayout, response, 3);
                        break;
                }
            }

            findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClickListener != null) {
                        // is_mine picks the action: the owner's own post gets onDelete, any other
                        // gets onReport, both with this row's position.
                        if (response.is_mine) {
                            onLikeClickListener.onDelete(flatPosition);
                        } else {
                            onLikeClickListener.onReport(flatPosition);
                        }
                    }
                }
            });

        }

    }

    /**
     * This returns a new PetCircleTypePartyViewholder.
     */
    @Override
    public BaseViewHolder<MomentsModel> getInstance() {
        // Only the activity is passed on; the listener set on this holder is not copied.
        return new PetCircleTypePartyViewholder(activity);
    }

    public void setOnLikeClickListener(PetCircleTypeOneViewholder.OnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    /**
     * 判断文本是否需要精简，如果需要，返回精简文本最后一个字符的坐标，否则返回-1
     */
    private int getLimitStringStartIndex(SpannableStringBuilder stringBuilder) {
        // Measures the plain string without spans, using tvContent's own paint so the font size
        // matches.
        int screenWidth = QMUIDisplayHelper.getScreenWidth(getContext());
        int leftAndRightPadding = CommonUtils.getDimensionPixel(R.dimen.x172);
        int width = screenWidth - leftAndRightPadding;
        CommonUtils.getMeasureWidth(tvContent);
        TextPaint textPaint = tvContent.getPaint();
        StaticLayout staticLayout = new StaticLayout(stringBuilder.toString(), textPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true);
        // Example: with a 3-line limit and a 5-line layout whose fourth line starts at 60, the
        // last visible character is 59, which becomes the first cut point.
        if (staticLayout.getLineCount() > tvContent.getMaxLines()) {
            //获取开始从第X行折叠，计算精简文本的最后一个字符
            int startIndex = staticLayout.getLineStart(tvContent.getMaxLines()) - 1;
            return deepLimitStringStartIndex(stringBuilder.toString(), startIndex, tvContent.getMaxLines(), textPaint, width);
        }
        return -1;
    }


    /**
     * Recursively moves the cut point one character left until the marker inserted there ends
     * inside the first maxLineCount lines, then returns that cut point.
     */
    private int deepLimitStringStartIndex(String stringBuilder, int startIndex, int maxLineCount,
                                          TextPaint textPaint, int width) {
        String spanString = stringBuilder.substring(0, startIndex) + "...全文 " + stringBuilder.substring(startIndex,
                stringBuilder.length());
        StaticLayout newStaticLayout = new StaticLayout(spanString, textPaint, width,
                Layout.Alignment.ALIGN_CENTER, 1f, 0.0f, true);
        int newLineStart = newStaticLayout.getLineStart(maxLineCount);
        //如果展开全文的跟在最后一行了，就减少一个字符再测试
        if (newLineStart < spanString.lastIndexOf("...全文 ") + 6) {
            // Example: cut 59 puts the marker at 59–64, ending at 65; if the first line past the
            // limit now starts at 62 the marker was split, so 58 is tried next.
            return deepLimitStringStartIndex(stringBuilder, startIndex - 1, maxLineCount,
                    textPaint, width);
        } else {
            // The marker ends at or before the next line's start, so it sits wholly on the last
            // allowed line.
            return startIndex;
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_circle_party;
    }


}
