/*
 * Binds one top-level comment to the vh_comments_level_one row: author avatar and name, rich text
 * content, an optional sticker image, creation time and a like toggle. onCreateView looks up the
 * child views once and keeps them in fields. setData fills them from a MomentsModel.SubComment
 * each time the row is bound. The like button's listener captures the bound model and sends a like
 * or unlike request based on its current is_like flag. The success callback writes the server's
 * is_like and likes_count back into that same model and into the views, so the next tap picks the
 * opposite request.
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

public class CommentsLevelOneViewHolder extends BaseViewHolder<MomentsModel.SubComment>{
    private TextView tvContent;
    private ImageView ivEmoji;
    private TextView tvTime;
    private ImageView ivLike;
    private TextView tvLikeCount;
    public CommentsLevelOneViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        ivEmoji = (ImageView) findViewById(R.id.imageview);
        tvTime = (TextView) findViewById(R.id.tv_time);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        tvLikeCount = (TextView) findViewById(R.id.tv_like_count);
    }

    @Override
    public void setData(final MomentsModel.SubComment model, int position) {
        // The first row hides marginView so the list starts without the spacer that separates
        // later rows; both branches set visibility because the row view is reused for other items.
        if(position ==0){
            findViewById(R.id.marginView).setVisibility(View.GONE);
        }else{
            findViewById(R.id.marginView).setVisibility(View.VISIBLE);
        }
        if(model!=null){
            if(model.user!=null){
                // Tapping the avatar opens the author's home page through Router, using the id of
                // the model captured when the row was bound.
                findViewById(R.id.iv_head_portrait).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Router.goUserHome(getContext(),model.user.id);
                    }
                });
                ((ImageView)findViewById(R.id.iv_head_portrait)).setImageURI(Uri.parse(String.valueOf(model.user.avatar)));
                ((TextView)findViewById(R.id.tv_name)).setText(String.valueOf(model.user.name));
            }
            // Content is shown only when the list has at least one element;
            // getSpannableStringBuilder turns the list into styled text, and LinkMovementMethod
            // lets any clickable spans in it respond to taps.
            if(model.content!=null&&model.content.size()>0){
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(CommonUtils.getSpannableStringBuilder(getContext(),model.content));
            }else{
                tvContent.setVisibility(View.GONE);
            }
            // Forwards taps on the text to the row root, so tapping the content still triggers
            // whatever click listener the row itself has.
            tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.callOnClick();
                }
            });
            ivLike.setSelected(model.is_like);
            // Zero likes show an empty label rather than "0"; a count of 3 shows "3".
            tvLikeCount.setText(model.likes_count!=0?""+model.likes_count:"");
            // sticker_id is used as a 1-based index into the EmojiUtils drawable list: with id 3
            // and a list of 5, 3-1=2 < 5 so item 2 is shown; the view is hidden first, so an id
            // past the end of the list leaves it hidden.
            if(model.sticker_id!=null){
                ivEmoji.setVisibility(View.GONE);
                if(model.sticker_id-1<EmojiUtils.getDrawable(getContext()).size()){
                    ivEmoji.setVisibility(View.VISIBLE);
                    ivEmoji.setImageDrawable((Drawable) EmojiUtils.getDrawable(getContext()).get(model.sticker_id-1));
                }
            }else{
                ivEmoji.setVisibility(View.GONE);
            }
            tvTime.setText(String.valueOf(model.created));
            ivLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // is_like is read at tap time, not bind time, so once a successful request has
                    // updated the model the next tap sends the opposite call.
                    if(model.is_like){
                        NetSubscribe.doCommentUnLike(model.id, new CallBackSub<DoCommentLikeResponse>(getContext()) {
                            @Override
                            public void onSuccess(DoCommentLikeResponse response) {
                                // Icon and count change only from the server response, after the
                                // request succeeds, and the model is updated too so a later rebind
                                // shows the same state.
                                if(response!=null){
                                    model.is_like = response.is_like;
                                    model.likes_count = response.likes_count;
                                    ivLike.setSelected(response.is_like);
                                    tvLikeCount.setText(model.likes_count!=0?""+model.likes_count:"");
                                }
                            }
                        });
                    }else{
                        NetSubscribe.doCommentLike(model.id, new CallBackSub<DoCommentLikeResponse>(getContext()) {
                            @Override
                            public void onSuccess(DoCommentLikeResponse response) {
                                if(response!=null){
                                    model.is_like = response.is_like;
                                    model.likes_count = response.likes_count;
                                    ivLike.setSelected(response.is_like);
                                    tvLikeCount.setText(model.likes_count!=0?""+model.likes_count:"");
                                }
                            }
                        });
                    }

                }
            });
        }
    }


    @Override
    protected int getRootViewId() {
        return R.layout.vh_comments_level_one;
    }
}
