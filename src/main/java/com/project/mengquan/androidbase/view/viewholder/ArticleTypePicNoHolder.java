/*
 * Binds an ArticleModel that has no images: the body text with tappable spans, a promotion tag
 * badge, the author name, comment count, creation time and a report button. The report button
 * opens a ReportDialog, and the option chosen there is sent with the article id through
 * NetSubscribe.reportFeeds. A null model leaves every view as it was.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.dialog.ReportDialog;

public class ArticleTypePicNoHolder extends BaseViewHolder<ArticleModel> {
    private TextView tvTitle;
    private TextView tvHot;
    private TextView tvUser;
    private TextView tvCommentNum;
    private TextView tvTime;

    public ArticleTypePicNoHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTitle=findViewById(R.id.tv_title);
        tvHot=findViewById(R.id.tv_hot);
        tvUser=findViewById(R.id.tv_user);
        tvCommentNum=findViewById(R.id.tv_comment_num);
        tvTime=findViewById(R.id.tv_time);
    }

    @Override
    public void setData(final ArticleModel data, int position) {
        if (data != null) {
            tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
            tvTitle.setText(CommonUtils.getSpannableStringBuilder(getContext(),data.body));
            // String.valueOf turns a null tag into "null", but TextUtils.isEmpty treats null as
            // empty, so the next branch hides that text.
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
            if(data.user!=null) {
                tvUser.setText(String.valueOf(data.user.name));
            }
            // A count of 12 shows as "12评论", with no space.
            tvCommentNum.setText(data.comments_count+"评论");
            tvTime.setText(String.valueOf(data.created));
            // A new listener is set on every bind and replaces the old one, so the dialog always
            // reports the article bound last. The view is looked up here each time rather than
            // kept in a field.
            findViewById(R.id.iv_report).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReportDialog dialog=new ReportDialog(getContext());
                    dialog.setOnClickListener(new ReportDialog.onClickListener() {
                        @Override
                        public void onChoose(int position) {
                            // This position is the option chosen in the dialog, not the list
                            // position passed to setData.
                            NetSubscribe.reportFeeds(data.id,position);
                        }
                    });
                    dialog.show();
                }
            });
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_article_type_pic_no;
    }

    @Override
    public BaseViewHolder<ArticleModel> getInstance() {
        return new ArticleTypePicNoHolder(getContext());
    }
}
