/*
 * Binds an ArticleModel to a video card: the body text with tappable spans, the first asset's
 * thumbnail as cover, a promotion tag badge, the author name, comment count, creation time and a
 * report button. Tapping the cover copies the article's counts, flags, user and body into a
 * PreviewModel. It then opens the preview through Router.goVideoPreview with the first asset's
 * link and thumbnail. The holder keeps the Activity it was built with, because both the preview
 * call and getInstance need it. setData expects a non-null model with at least one asset.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.PreviewModel;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.dialog.ReportDialog;

public class ArticleTypeVideoHolder extends BaseViewHolder<ArticleModel> {
    private TextView tvTitle;
    private ImageView ivOne;
    private TextView tvHot;
    private TextView tvUser;
    private TextView tvCommentNum;
    private TextView tvTime;
    /**
     * The same object as the context given to super, kept typed as Activity for
     * Router.goVideoPreview and for building copies.
     */
    private Activity activity;

    public ArticleTypeVideoHolder(Activity context) {
        super(context);
        this.activity=context;
    }

    @Override
    public void onCreateView() {
        tvTitle=findViewById(R.id.tv_title);
        ivOne=findViewById(R.id.iv_one);
        tvHot=findViewById(R.id.tv_hot);
        tvUser=findViewById(R.id.tv_user);
        tvCommentNum=findViewById(R.id.tv_comment_num);
        tvTime=findViewById(R.id.tv_time);
    }

    @Override
    public void setData(final ArticleModel data, int position) {
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText(CommonUtils.getSpannableStringBuilder(getContext(),data.body));
        // String.valueOf turns a null thumbnail into "null" before parsing, so Uri.parse never
        // receives null.
        ivOne.setImageURI(Uri.parse(String.valueOf(data.assets.get(0).thumbnail)));
        tvHot.setText(String.valueOf(data.promoted_tag));
        // An empty or null tag hides the badge. The literal tag is styled gray, and every other
        // tag uses hot_color on red. Each visible branch shows the view again.
        if (TextUtils.isEmpty(data.promoted_tag)) {
            tvHot.setVisibility(View.GONE);
        } else if ("推广".equals(data.promoted_tag)) {
            tvHot.setVisibility(View.VISIBLE);
            tvHot.setTextColor(getContext().getResources().getColor(R.color.black_45));
            tvHot.setBackground(getContext().getResources().getDrawable(R.drawable.bg_round_gray_x2));
        } else {
            tvHot.setVisibility(View.VISIBLE);
            tvHot.setTextColor(getContext().getResources().getColor(R.color.hot_color));
            tvHot.setBackground(getContext().getResources().getDrawable(R.drawable.bg_round_red_x2));
        }
        if (data.user != null) {
            tvUser.setText(String.valueOf(data.user.name));
        }
        // A count of 7 renders as "7评论".
        tvCommentNum.setText(data.comments_count + "评论");
        tvTime.setText(String.valueOf(data.created));
        // Replaced on every bind. The position in onChoose is the dialog option, and it is sent
        // with data.id.
        findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportDialog dialog=new ReportDialog(getContext());
                dialog.setOnClickListener(new ReportDialog.onClickListener() {
                    @Override
                    public void onChoose(int position) {
                        NetSubscribe.reportFeeds(data.id,position);
                    }
                });
                dialog.show();
            }
        });
        // Like the report listener, this one is replaced on each bind, so a tap always previews
        // the article bound last.
        ivOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the fields set below are copied, and the other PreviewModel fields keep
                // their defaults. momentsContent takes the article body.
                PreviewModel model = new PreviewModel();
                model.created = data.created;
                model.likes_count = data.likes_count;
                model.comments_count = data.comments_count;
                model.shares_count = data.shares_count;
                model.user = data.user;
                model.share = data.share;
                model.is_follow = data.is_follow;
                model.is_like = data.is_like;
                model.id = data.id;
                model.momentsContent = data.body;
                // The same fixed type value 1 is used for every preview opened from this card.
                model.type = 1;
                // ivOne is passed as the tapped view. The link and thumbnail are read from
                // assets[0] when the tap happens, not when the card is bound.
                Router.goVideoPreview(ivOne, activity, model, data.assets.get(0).link, data.assets.get(0).thumbnail, false);

            }
        });
    }


    @Override
    protected int getRootViewId() {
        return R.layout.vh_article_type_video;
    }

    @Override
    public BaseViewHolder<ArticleModel> getInstance() {
        // Reuses the stored Activity, so copies can open previews as well.
        return new ArticleTypeVideoHolder(activity);
    }
}
