/*
 * Frame that inflates a tips header holding a list and a date label; setData fills the list with
 * TipViewHolder rows and shows the date.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.adapter.CommonAdapter;
import com.project.mengquan.androidbase.model.ArticleModel;

import java.util.List;

public class PetTipView extends FrameLayout {

    private ListView tipList;
    private TextView tvDate;

    public PetTipView(@NonNull Context context) {
        super(context);
        initView();
    }

    public PetTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PetTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor ends here, so the child views exist however the view is created.
     */
    private void initView() {
        // Inflated without a parent and then added, so this frame holds the layout as its child.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.vh_pet_header_tips, null);
        this.addView(view);
        tipList = findViewById(R.id.tipList);
        tvDate = findViewById(R.id.tv_date);
    }

    public void setData(List<ArticleModel> data,String date) {
        // A new adapter is built on each call, replacing the previous list contents.
        tipList.setAdapter(new CommonAdapter(data, new TipViewHolder(getContext())));
        // String.valueOf shows the text null for a null date.
        tvDate.setText(String.valueOf(date));
    }
}
