/*
 * Renders the general moment card from a MomentsModel into the vh_pet_circle layout. It shows the
 * author header with an optional follow button, location, body text cut to the view's max lines
 * with a "...全文" (full text) marker, an image grid whose column count follows the image count, up
 * to two comment previews and the like/comment/share bar. onCreateView fixes the body TextView's
 * width to the screen width minus the x172 dimension. getLimitStringStartIndex measures text at
 * that same width, so the cut point it finds matches what is shown. Taps either open the detail
 * screen or go to OnLikeClickListener, which this class declares and the birthday card also uses,
 * with the flat position.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.utils.ShareUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public class PetCircleTypeOneViewholder extends BaseViewHolder<MomentsModel> {
    private ImageView ivHeadPortrait, ivHeadPortraitComment;
    private TextView tvContent;
    private TextView tvName;
    private View marginView;
    private LinearLayout llComments;
    private TextView tvCommentOne, tvCommentTwo;
    private ImageView ivLike;
    /**
     * Filled by CommonUtils.showPic with the moment's images; hidden when the moment has none.
     */
    private GridLayout gridLayout;
    private TextView tvFocus;
    private TextView tvTime;
    private OnLikeClickListener onLikeClickListener;
    private Activity activity;


    public PetCircleTypeOneViewholder(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    public void onCreateView() {
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitComment = findViewById(R.id.iv_head_portrait_comment);
        tvName = findViewById(R.id.tv_name);
        tvContent = findViewById(R.id.tv_content);
        marginView = (View) findViewById(R.id.marginView);
        llComments = (LinearLayout) findViewById(R.id.ll_comments);
        tvCommentOne = (TextView) findViewById(R.id.tv_comment_one);
        tvCommentTwo = (TextView) findViewById(R.id.tv_comment_two);
        ivLike = findViewById(R.id.iv_like);
        gridLayout = findViewById(R.id.gridlayout);
        tvFocus = findViewById(R.id.tv_focus);
        tvTime = findViewById(R.id.tv_time);

        // The width is the screen width minus a fixed dimension. With a 1080 px screen and a
        // dimension of 200 px, the body is 880 px wide, and getLimitStringStartIndex repeats this
        // same sum.
        int textWidth = QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x172);
        ViewGroup.LayoutParams layoutParams = tvContent.getLayoutParams();
        layoutParams.width = textWidth;
        tvContent.setLayoutParams(layoutParams);

    }

    @Override
    public void setData(final MomentsModel response, final int flatPosition) {
        // Setting both branches keeps the top gap independent of earlier binds: hidden only at
        // flat position 0.
        if (flatPosition == 0) {
            marginView.setVisibility(View.GONE);
        } else {
            marginView.setVisibility(View.VISIBLE);
        }
        if (AppConfigLib.getUserInfo() != null) {
            ivHeadPortraitComment.setImageURI(Uri.parse(String.valueOf(AppConfigLib.getUserInfo().avatar)));
        }
        if (null != response) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });
            // The follow button appears only when the moment asks for it (needFocus) and is not
            // the viewer's own. It is selected when the viewer does not yet follow, and its label
            // reads 已关注 (followed) or 关注 (follow).
            if (response.needFocus && !response.is_mine) {
                tvFocus.setVisibility(View.VISIBLE);
                tvFocus.setSelected(!response.is_follow);
                tvFocus.setText(response.is_follow ? "已关注" : "关注");
                tvFocus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (response.user != null) {
                            // The helper gets the author's id and the button view itself; nothing
                            // happens when the moment has no author.
                            CommonUtils.doFollowAndUnFollow(activity, response.user.id, tvFocus);
                        }
                    }
                });


            } else {
                tvFocus.setVisibility(View.GONE);
            }
            ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (response.user != null) {
                        Router.goUserHome(getContext(), response.user.id);
                    }
                }
            });
            // Only the flat position reaches the listener, which must resolve the moment and
            // update the like state.
            findViewById(R.id.ll_like).setSelected(response.is_like);
            findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClickListener != null) {
                        onLikeClickListener.onLike(flatPosition);
                    }
                }

            });

            if (response.user != null) {
                ivHeadPortrait.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
                tvName.setText(String.valueOf(response.user.name));
                // The is_expert null check comes first because comparing it to 1 unboxes it. An
                // expert author or a moment_type of 4 shows 达人推荐 (expert pick) in place of the
                // time; a topic creator gets 话题发起者 (topic starter), a space and the created time;
                // everyone else gets the created time.
                if ((response.user.is_expert != null && response.user.is_expert == 1) || response.moment_type == 4) {
                    tvTime.setText("达人推荐");
                } else if (response.is_creator) {
                    tvTime.setText("话题发起者" + " " + response.created);
                } else {
                    tvTime.setText(String.valueOf(response.created));
                }

            }
            // The location row appears when either part exists. The city is followed by a space,
            // so city "A" with no district shows "A ", and city "A" with district "B" shows "A B".
            if (response.address != null && (response.address.city != null || response.address.district != null)) {
                findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
                StringBuffer stringBuffer = new StringBuffer();
                if (response.address.city != null) {
                    stringBuffer.append(response.address.city);
                    stringBuffer.append(" ");
                }
                if (response.address.district != null) {
                    stringBuffer.append(response.address.district);
                }
                ((TextView) findViewById(R.id.tv_location)).setText(stringBuffer);


            } else {
                findViewById(R.id.ll_location).setVisibility(View.GONE);
            }

            ((TextView) findViewById(R.id.tv_like_count)).setText(response.likes_count == 0 ? "赞" : String.valueOf(response.likes_count));
            ((TextView) findViewById(R.id.tv_comment_count)).setText(response.comments_count == 0 ? "评论" : String.valueOf(response.comments_count));
            ((TextView) findViewById(R.id.tv_share_count)).setText(response.shares_count == 0 ? "分享" : String.valueOf(response.shares_count));


            // Clearing the text first means a card whose body is empty never shows text from an
            // earlier bind.
            tvContent.setText("");
            if (response.body != null && response.body.size() != 0) {
                tvContent.setVisibility(View.VISIBLE);

                SpannableStringBuilder spannableStringBuilder = CommonUtils.getSpannableStringBuilder(getContext(), response.body);
                // Gives -1 when the body fits within the TextView's max lines, otherwise the index
                // at which the marker goes.
                int lastIndex = getLimitStringStartIndex(spannableStringBuilder);


                if (lastIndex != -1) {
                    // The six characters "...全文 " are inserted at lastIndex and nothing after them
                    // is removed; the TextView's max-line limit hides the rest. With lastIndex 50,
                    // "..." takes 50 to 52 in black_85 and "全文 " takes 53 to 55 in the theme
                    // color.
                    spannableStringBuilder = spannableStringBuilder.replace(lastIndex, lastIndex, "...全文 ");
                    ForegroundColorSpan blackColor = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.black_85));

                    spannableStringBuilder.setSpan(blackColor, lastIndex, lastIndex + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ForegroundColorSpan themeColor = new ForegroundColorSpan(AppConfigLib.getContext().getResources().getColor(R.color.theme_color));
                    spannableStringBuilder.setSpan(themeColor, lastIndex + 3, lastIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(spannableStringBuilder);

            } else {
                tvContent.setVisibility(View.GONE);
            }
            if (response.assets != null && response.assets.size() != 0) {

                // The image count picks the column count: 1 gives one column, 2 or 4 give two, and
                // 3 or 5 to 9 give three. A count above nine matches no case, so showPic is not
                // called.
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
            } else {
                gridLayout.setVisibility(View.GONE);

            }

            // Hidden first, so a single comment leaves line two hidden.
            tvCommentOne.setVisibility(View.GONE);
            tvCommentTwo.setVisibility(View.GONE);
            if (response.comments != null && response.comments.size() > 0) {

                llComments.setVisibility(View.VISIBLE);

                //评论数
                int commentIndex = 0;
                SpannableStringBuilder spannableStringBuilder = null;
                for (MomentsModel.Comment item : response.comments) {
                    if (null == item) {
                        continue;
                    }
                    // The pre-increment runs only after the null check, so null entries do not use
                    // up a preview slot. The first non-null comment fills line one, the second
                    // fills line two, and the third breaks the loop.
                    if (++commentIndex == 1) {
                        spannableStringBuilder = new SpannableStringBuilder();
                        if (item.user != null && item.user.name != null) {
                            spannableStringBuilder.append(CommonUtils.getUserNameSpannable(item.user.name));
                        }
                        spannableStringBuilder.append(CommonUtils.getSpannableStringBuilder(getContext(), item.content));
                        tvCommentOne.setMovementMethod(LinkMovementMethod.getInstance());
                        tvCommentOne.setText(spannableStringBuilder);
                        tvCommentOne.setVisibility(View.VISIBLE);
                    } else {
                        if (commentIndex == 2) {
                            spannableStringBuilder = new SpannableStringBuilder();
                            if (item.user != null && item.user.name != null) {
                                spannableStringBuilder.append(CommonUtils.getUserNameSpannable(item.user.name));
                            }
                            spannableStringBuilder.append(CommonUtils.getSpannableStringBuilder(getContext(), item.content));
                            tvCommentTwo.setMovementMethod(LinkMovementMethod.getInstance());
                            tvCommentTwo.setText(spannableStringBuilder);
                            tvCommentTwo.setMovementMethod(LinkMovementMethod.getInstance());
                            tvCommentTwo.setVisibility(View.VISIBLE);
                        } else {
                            break;
                        }
                    }

                }

                // A tap on a preview line runs the root view's listener, which opens the detail
                // screen, because the line's own listener would otherwise take the tap.
                tvCommentOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.callOnClick();
                    }
                });
                tvCommentTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.callOnClick();
                    }
                });

                // Uses the raw list size, so null entries count toward showing the more label.
                if (response.comments.size() > 2) {
                    findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_more).setVisibility(View.GONE);
                }
            } else {
                llComments.setVisibility(View.GONE);
            }

            ivLike.setSelected(response.is_like);

            findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });
            findViewById(R.id.ll_comment_do).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen opens only when LoginUtils.NoNeedBindPhone returns true;
                    // when it returns false this listener does nothing more.
                    if (LoginUtils.NoNeedBindPhone(getContext())) {
                        goDetail(response.id);
                    }
                }
            });
            findViewById(R.id.ll_comments).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });
            findViewById(R.id.rl_bottom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });

            // A tap on the grid itself, outside any child that handles its own clicks, opens the
            // detail screen.
            gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });

            findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.showMomentsShareDialog(activity, response.share, response.id);
                }
            });

            // The author's own moment goes to onDelete and any other moment goes to onReport, both
            // with the flat position and only when a listener is set.
            findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClickListener != null) {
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

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_circle;
    }

    @Override
    public BaseViewHolder<MomentsModel> getInstance() {
        // The new holder shares the Activity but has no listener until setOnLikeClickListener is
        // called on it.
        return new PetCircleTypeOneViewholder(activity);
    }

    private void goDetail(int momentId) {
        Router.goMomentDetail(getContext(), momentId);
    }

    public void setOnLikeClickListener(OnLikeClickListener listener) {
        this.onLikeClickListener = listener;
    }

    /**
     * Each callback gets the flat adapter position that was bound, not a moment id; the
     * implementer maps it back to its data.
     */
    public interface OnLikeClickListener {
        public void onLike(int position);

        public void onReport(int position);

        public void onDelete(int position);

    }

    private int getLimitStringStartIndex(SpannableStringBuilder text) {
        int textWidth = QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x172);
        CommonUtils.getMeasureWidth(tvContent);
        TextPaint textPaint = tvContent.getPaint();
        StaticLayout layout = new StaticLayout(text.toString(), textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        int lastIndex = -1;
        if (layout.getLineCount() > tvContent.getMaxLines()) {
            lastIndex = layout.getLineStart(tvContent.getMaxLines()) - 1;
            lastIndex = deepLimitStringStartIndex(text.toString(), lastIndex, tvContent.getMaxLines(), textPaint, textWidth);
        }
        return lastIndex;
    }

    /**
     * The marker is inserted at lastIndex and the result laid out again. start is where the first
     * line past the limit begins and end is just after the marker (its index plus 6). If start <
     * end, the marker spills over, so the call repeats one character earlier. With the marker at
     * 119, end is 125; if that line begins at 122, it tries 118, and it stops once the marker ends
     * on a visible line.
     */
    private int deepLimitStringStartIndex(String text, int lastIndex, int maxLines, TextPaint paint, int textWidth) {
        String showText = text.substring(0, lastIndex) + "...全文 " + text.substring(lastIndex, text.length());

        StaticLayout layout = new StaticLayout(showText, paint, textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        int start = layout.getLineStart(maxLines);
        int end = showText.lastIndexOf("...全文 ") + 6;

        return start < end ? deepLimitStringStartIndex(text, lastIndex - 1, maxLines, paint, textWidth) : lastIndex;
    }

    /**
     * Returns true only when both sides are positive and the width-to-height ratio exceeds 7/3:
     * 800 by 300 gives about 2.67 and is wide, 600 by 300 gives 2 and is not, and any zero or
     * negative side gives false.
     */
    private boolean isWideImage(double w, double h) {
        if (w <= 0 || h <= 0) {
            return false;
        }
        if (w / h > 7.0 / 3) {
            return true;
        }
        return false;
    }
}
