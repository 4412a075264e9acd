/*
 * Renders a pet birthday moment card from a MomentsModel into the vh_pet_circle_birth layout.
 * onCreateView looks up the child views once and caches them. setData then fills those views for
 * one moment and its flat list position, and attaches fresh click listeners on every call. A tap
 * either opens the moment detail screen through goDetail and Router, or goes to the listener set
 * with setOnLikeClickListener, which receives only the flat position. That listener has the type
 * PetCircleTypeOneViewholder.OnLikeClickListener, so one implementation can serve this card and
 * the general moment card.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.ShareUtils;

public class PetCircleTypeBirthViewholder extends BaseViewHolder<MomentsModel> {
    private ImageView ivHeadPortrait, ivHeadPortraitComment;
    private ImageView ivPetHeadPortraitComment;
    private TextView tvBirthDay;
    private TextView tvName;
    private View marginView;
    private LinearLayout llComments;
    private TextView tvCommentOne, tvCommentTwo;
    private ImageView ivLike;
    /**
     * Null until setOnLikeClickListener is called; the like and report handlers check for null and
     * do nothing without a listener.
     */
    private PetCircleTypeOneViewholder.OnLikeClickListener onLikeClickListener;
    /**
     * Kept so getInstance can build a sibling holder and the share dialog has an Activity to show
     * on.
     */
    private Activity activity;


    public PetCircleTypeBirthViewholder(Activity activity) {
        super(activity);
        this.activity = activity;

    }

    @Override
    public void onCreateView() {
        ivHeadPortrait = findViewById(R.id.iv_head_portrait);
        ivHeadPortraitComment = findViewById(R.id.iv_head_portrait_comment);
        ivPetHeadPortraitComment = findViewById(R.id.iv_pet_head_portrait);
        tvBirthDay = findViewById(R.id.tv_birthday);

        tvName = findViewById(R.id.tv_name);
        marginView = (View) findViewById(R.id.marginView);
        llComments = (LinearLayout) findViewById(R.id.ll_comments);
        tvCommentOne = (TextView) findViewById(R.id.tv_comment_one);
        tvCommentTwo = (TextView) findViewById(R.id.tv_comment_two);
        ivLike = findViewById(R.id.iv_like);


    }


    @Override
    public void setData(final MomentsModel response, final int flatPosition) {
        // Both branches set the visibility, so the gap above the card never depends on an earlier
        // call to setData: it is hidden only at flat position 0 and shown at every other position.
        if (flatPosition == 0) {
            marginView.setVisibility(View.GONE);
        } else {
            marginView.setVisibility(View.VISIBLE);
        }
        if (response.pet != null) {
            ivPetHeadPortraitComment.setImageURI(CommonUtils.getImgUri(response.pet.avatar));
            StringBuilder stringBuilder = new StringBuilder();
            // Builds the greeting "Today is <name>'s <age> year birthday, wish him/her a happy
            // birthday". A gender of 0 picks 他 and any other value picks 她, so gender 1 gives 她.
            stringBuilder.append("今天是").append(CommonUtils.formatName(response.pet.name)).append("的").append(response.pet.age).append("岁生日， ")
                    .append("祝").append(response.pet.gender == 0 ? "他" : "她").append("生日快乐！");
            tvBirthDay.setText(stringBuilder.toString());
        }

        // The comment-box avatar belongs to the signed-in user, not to the moment's author; with
        // no user info it keeps whatever image it already had.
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
            ivHeadPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // response.user is dereferenced only when the tap happens. This runs outside
                    // the response.user null check further down, so it checks on its own.
                    if (response.user != null) {
                        Router.goUserHome(getContext(), response.user.id);
                    }
                }
            });
            // The like container's selected state mirrors is_like. A tap reports only flatPosition
            // to the listener, which must map that position back to the moment and change the
            // count.
            findViewById(R.id.ll_like).setSelected(response.is_like);
            findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClickListener != null) {
                        onLikeClickListener.onLike(flatPosition);
                    }
                }

            });

            // Without an author, the avatar and name are not set on this call.
            if (response.user != null) {
                ivHeadPortrait.setImageURI(Uri.parse(String.valueOf(response.user.avatar)));
                tvName.setText(String.valueOf(response.user.name));
            }

            ((TextView) findViewById(R.id.tv_time)).setText(String.valueOf(response.created));
            ((TextView) findViewById(R.id.tv_like_count)).setText(response.likes_count == 0 ? "赞" : String.valueOf(response.likes_count));
            ((TextView) findViewById(R.id.tv_comment_count)).setText(response.comments_count == 0 ? "评论" : String.valueOf(response.comments_count));
            ((TextView) findViewById(R.id.tv_share_count)).setText(response.shares_count == 0 ? "分享" : String.valueOf(response.shares_count));
            // Both preview lines are hidden before the loop, so a moment with one comment shows
            // only tvCommentOne.
            tvCommentOne.setVisibility(View.GONE);
            tvCommentTwo.setVisibility(View.GONE);
            if (response.comments != null && response.comments.size() > 0) {

                llComments.setVisibility(View.VISIBLE);

                //评论数
                int commentNum = 1;
                SpannableStringBuilder spannableStringBuilder = null;
                // commentNum counts only non-null comments. The first fills tvCommentOne, the
                // second fills tvCommentTwo, and the third breaks the loop. For [null, A, B, C], A
                // goes to line one, B to line two, and the loop stops at C.
                for (MomentsModel.Comment item : response.comments) {
                    if (null == item) {
                        continue;
                    }
                    if (commentNum == 1) {
                        spannableStringBuilder = new SpannableStringBuilder();
                        if (item.user != null && item.user.name != null) {
                            spannableStringBuilder.append(CommonUtils.getUserNameSpannable(item.user.name));
                        }
                        spannableStringBuilder.append(CommonUtils.getSpannableStringBuilder(getContext(), item.content));
                        // LinkMovementMethod lets clickable spans inside the built text react to
                        // taps.
                        tvCommentOne.setMovementMethod(LinkMovementMethod.getInstance());
                        tvCommentOne.setText(spannableStringBuilder);
                        tvCommentOne.setVisibility(View.VISIBLE);
                    } else {
                        if (commentNum == 2) {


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

                    ++commentNum;
                }

                // The test uses the raw list size, null entries included, so [A, null, B] shows
                // the more label with only two previews filled.
                if (response.comments.size() > 2) {
                    findViewById(R.id.tv_more).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_more).setVisibility(View.GONE);
                }
            } else {
                llComments.setVisibility(View.GONE);
            }

            // ivLike carries the same selected state as its ll_like container, so both render the
            // liked look together.
            ivLike.setSelected(response.is_like);

            // The comment button, the preview block and the bottom bar all open the same moment
            // detail screen as the card itself.
            findViewById(R.id.ll_comment_do).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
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


            // The share dialog gets the hosting Activity, the moment's share payload and its id.
            findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.showMomentsShareDialog(activity, response.share, response.id);
                }
            });

            // One button serves two actions: the author's own moment goes to onDelete, and any
            // other moment goes to onReport, both with the flat position.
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
        return R.layout.vh_pet_circle_birth;
    }

    /**
     * The new holder is built for the same Activity but starts with a null listener, so
     * setOnLikeClickListener must be called on it again.
     */
    @Override
    public BaseViewHolder<MomentsModel> getInstance() {
        return new PetCircleTypeBirthViewholder(activity);
    }

    /**
     * Every detail tap goes through here and passes only the moment id to the router.
     */
    private void goDetail(int momentId) {
        Router.goMomentDetail(getContext(), momentId);
    }

    /**
     * The listener type belongs to PetCircleTypeOneViewholder, so one implementation can be shared
     * by both card types.
     */
    public void setOnLikeClickListener(PetCircleTypeOneViewholder.OnLikeClickListener listener) {
        this.onLikeClickListener = listener;
    }

    public interface OnLikeClickListener {
        public void onLike(int position);

        public void onReport(int position);

        public void onDelete(int position);

    }
}
