/*
 * Binds an ArticleModel with three pictures: the body text with tappable spans, thumbnails of the
 * first three assets, a promotion tag badge, the author name, comment count, creation time and a
 * report button. Choosing an option in the ReportDialog sends that option and the article id
 * through NetSubscribe.reportFeeds. setData expects a non-null model with at least three assets,
 * since it reads indexes 0, 1 and 2 without checks.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.dialog.ReportDialog;

public class ArticleTypePicThreeHolder extends BaseViewHolder<ArticleModel> {
    private TextView tvTitle;
    /**
     * Filled left to right from assets 0, 1 and 2.
     */
    private ImageView ivOne,ivTwo,ivThree;
    private TextView tvHot;
    private TextView tvUser;
    private TextView tvCommentNum;
    private TextView tvTime;

    public ArticleTypePicThreeHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTitle=findViewById(R.id.tv_title);
        ivOne=findViewById(R.id.iv_one);
        ivTwo=findViewById(R.id.iv_two);
        ivThree=findViewById(R.id.iv_three);
        tvHot=findViewById(R.id.tv_hot);
        tvUser=findViewById(R.id.tv_user);
        tvCommentNum=findViewById(R.id.tv_comment_num);
        tvTime=findViewById(R.id.tv_time);
    }

    @Override
    public void setData(final ArticleModel data, int position) {
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText(CommonUtils.getSpannableStringBuilder(getContext(),data.body));
        // Each thumbnail is set by URI straight on its ImageView, without Glide. Assets beyond
        // index 2 are ignored.
        ivOne.setImageURI(Uri.parse(data.assets.get(0).thumbnail));
        ivTwo.setImageURI(Uri.parse(data.assets.get(1).thumbnail));
        ivThree.setImageURI(Uri.parse(data.assets.get(2).thumbnail));
        // A null tag becomes the text "null" but is then hidden, because TextUtils.isEmpty counts
        // null as empty.
        tvHot.setText(String.valueOf(data.promoted_tag));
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
        // A count of 0 shows as "0评论".
        tvCommentNum.setText(data.comments_count + "评论");
        tvTime.setText(String.valueOf(data.created));
        // Set anew on each bind, replacing the old listener, so the dialog reports the article
        // currently bound.
        findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReportDialog dialog=new ReportDialog(getContext());
                dialog.setOnClickListener(new ReportDialog.onClickListener() {
                    @Override
                    public void onChoose(int position) {
                        // position here is the report option chosen in the dialog, and it shadows
                        // setData's row position.
                        NetSubscribe.reportFeeds(data.id,position);
                    }
                });
                dialog.show();
            }
        });
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_article_type_pic_three;
    }

    @Override
    public BaseViewHolder<ArticleModel> getInstance() {
        return new ArticleTypePicThreeHolder(getContext());
    }
}
