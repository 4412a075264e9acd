/*
 * Binds one reply in a comment thread to the vh_comments_level_two row, with avatar, name, text,
 * an optional sticker, time and a like button. Views are fetched once in onCreateView and refilled
 * by setData for each bound SubComment. Unlike the top-level row, the text is set only when an
 * author is present, and a reply addressed to someone gets a prefix naming that user. A tap on the
 * like icon chooses like or unlike from the model's current is_like. On success it stores the
 * returned state and count in the model before refreshing the icon and label.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.model.response.DoCommentLikeResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.EmojiUtils;

public class CommentsLevelTwoViewHolder extends BaseViewHolder<MomentsModel.SubComment>{
    private TextView tvContent;
    private ImageView ivEmoji;
    private TextView tvTime;
    private ImageView ivLike;
    private TextView tvLikeCount;
    public CommentsLevelTwoViewHolder(Context context) {
        super(context);
    }
    @Override
    public void onCreateView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivEmoji = (ImageView) findViewById(R.id.imageview);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
    }

    @Override
    public void setData(final MomentsModel.SubComment model, int position) {
        if(model!=null){
            if(model.user!=null){
                ((ImageView)findViewById(R.id.iv_head_portrait)).setImageURI(Uri.parse(String.valueOf(model.user.avatar)));
                // The avatar opens the author's profile through Router, using the id of the model
                // captured at bind time.
                findViewById(R.id.iv_head_portrait).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.goUserHome(getContext(),model.user.id);
                    }
                });
                ((TextView)findViewById(R.id.tv_name)).setText(String.valueOf(model.user.name));
                // An empty or null content list hides the text view; both branches set visibility
                // so a reused row does not keep the state of its last binding.
                if(model.content!=null&&model.content.size()>0){
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                    // When the reply targets a user, the text starts with "回复@name: " (reply to
                    // @name) built by formatEditContent, followed by the styled content; a
                    // reply_user named X gives "回复@X: " and then the content.
                    if(model.reply_user!=null){
                        tvContent.setText(CommonUtils.formatEditContent("回复@"+ model.reply_user.name+": ").append(CommonUtils.getSpannableStringBuilder(getContext(),model.content)));
                    }else{
                        tvContent.setText(CommonUtils.getSpannableStringBuilder(getContext(),model.content));
                    }
                }else{
                    tvContent.setVisibility(View.GONE);
                }
                // Taps on the text are forwarded to the row root, so the row's own click behaviour
                // still fires when the content is tapped.
                tvContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rootView.callOnClick();
                    }
                });
            }
            // sticker_id counts from 1 into the EmojiUtils drawables: id 1 shows item 0, and an id
            // beyond the list size leaves the view hidden because it is set to GONE first.
            if(model.sticker_id!=null){
                ivEmoji.setVisibility(View.GONE);
                if(model.sticker_id-1<EmojiUtils.getDrawable(getContext()).size()){
                    ivEmoji.setVisibility(View.VISIBLE);
                    ivEmoji.setImageDrawable((Drawable) EmojiUtils.getDrawable(getContext()).get(model.sticker_id-1));
                }
            }else{
                ivEmoji.setVisibility(View.GONE);
            }
            ivLike.setSelected(model.is_like);
            // A count of zero is shown as an empty label, not "0".
            tvLikeCount.setText(model.likes_count!=0?""+model.likes_count:"");
            tvTime.setText(String.valueOf(model.created));
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice uses is_like at tap time; because the callbacks write the
                    // server's answer back into the model, successive successful taps alternate
                    // between like and unlike.
                    if(model.is_like){
                        NetSubscribe.doCommentUnLike(model.id, new CallBackSub<DoCommentLikeResponse>(getContext()) {
                            @Override
                            public void onSuccess(DoCommentLikeResponse response) {
                                // Model and views both take the server's values, so the displayed
                                // count reflects the server rather than a local change of one.
                                model.is_like = response.is_like;
                                model.likes_count = response.likes_count;
                                ivLike.setSelected(response.is_like);
                                tvLikeCount.setText(model.likes_count!=0?""+model.likes_count:"");
                            }
                        });
                    }else{
                        NetSubscribe.doCommentLike(model.id, new CallBackSub<DoCommentLikeResponse>(getContext()) {
                            @Override
                            public void onSuccess(DoCommentLikeResponse response) {
                                model.is_like = response.is_like;
                                model.likes_count = response.likes_count;
                                ivLike.setSelected(response.is_like);
                                tvLikeCount.setText(model.likes_count!=0?""+model.likes_count:"");
                            }
                        });
                    }

                }
            });
        }
    }
    @Override
    protected int getRootViewId() {
        return R.layout.vh_comments_level_two;
    }
}
