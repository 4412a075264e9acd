/*
 * A FrameLayout that shows a user's selected articles as a list of tip rows, with a link to see
 * more. Every constructor inflates the same header layout and wires the more link. setData later
 * supplies the articles and the user id that the link passes on.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommonAdapter;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.view.activity.article.ArticleSelectedActivity;

import java.util.List;

public class UserArticleSelectedView extends FrameLayout {

    private ListView tipList;
    private int userId;

    public UserArticleSelectedView(@NonNull Context context) {
        super(context);
        initView();
    }

    public UserArticleSelectedView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public UserArticleSelectedView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_header_article_selected, null));
        tipList = findViewById(R.id.tipList);
        // userId is read when the link is tapped. It therefore carries the id from the latest
        // setData call, or 0 if setData has not run yet.
        findViewById(R.id.ll_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ArticleSelectedActivity.class);
                intent.putExtra("userId", userId);
                getContext().startActivity(intent);
            }
        });
    }


    public void setData(List<ArticleModel> data, int userId) {
        // An empty list hides the content area, and data must not be null. Each call builds a new
        // CommonAdapter with a fresh TipViewHolder.
        if (data.size() == 0) {
            findViewById(R.id.view_content).setVisibility(GONE);
        } else {
            findViewById(R.id.view_content).setVisibility(VISIBLE);
        }
        tipList.setAdapter(new CommonAdapter(data, new TipViewHolder(getContext())));
        this.userId = userId;
    }
}
