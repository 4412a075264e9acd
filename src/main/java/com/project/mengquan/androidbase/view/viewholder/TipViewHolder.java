/*
 * Shows an ArticleModel title as a tappable row. onCreateView takes the title view from rootView,
 * and setData sets the text and a click target on each bind. Articles of type "baike" that have a
 * link open as a web page through Router. Every other article opens ArticleDetailActivity with its
 * id under the "id" extra.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.view.activity.article.ArticleDetailActivity;

public class TipViewHolder extends BaseViewHolder<ArticleModel> {

    private TextView tvTitle;

    public TipViewHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTitle = rootView.findViewById(R.id.tv_title);
    }

    @Override
    public void setData(final ArticleModel articleModel, int position) {
        tvTitle.setText(articleModel.title);
        // A "baike" article without a link falls to the detail-page branch. A listener is set in
        // both branches, so a reused row never keeps an earlier item's target.
        if ("baike".equals(articleModel.type) && articleModel.link != null) {
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Router.goWebPage(getContext(), articleModel.link);
                }
            });
        } else {
            tvTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                    intent.putExtra("id", articleModel.id);
                    getContext().startActivity(intent);
                }
            });
        }

    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_tip;
    }
}
