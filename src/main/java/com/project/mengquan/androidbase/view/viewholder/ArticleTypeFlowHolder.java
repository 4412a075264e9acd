/*
 * Binds an ArticleModel to a feed card: the body text with tappable spans, an optional cover image
 * sized from homeWidth and homeHeight, a video badge, the author's name and avatar, and the read
 * count. Images load through Glide with a rounded-corner transform. getInstance builds a fresh
 * holder on the same context for the caller to bind.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.common.image.RoundedCornersTransformation;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.utils.CommonUtils;

public class ArticleTypeFlowHolder extends BaseViewHolder<ArticleModel> {
    private TextView tvTitle;
    private ImageView ivOne;
    private TextView tvUser;
    private ImageView ivAvater;
    private ImageView ivVideo;
    private TextView tvCount;

    public ArticleTypeFlowHolder(Context context) {
        super(context);
    }

    @Override
    public void onCreateView() {
        tvTitle=findViewById(R.id.tv_title);
        ivOne=findViewById(R.id.iv_one);
        tvUser=findViewById(R.id.tv_user);
        ivVideo=findViewById(R.id.iv_video);
        ivAvater=findViewById(R.id.iv_avater);
        tvCount=findViewById(R.id.tv_view_count);
    }

    @Override
    public void setData(ArticleModel data, final int position) {
        // LinkMovementMethod makes clickable spans in the formatted body react to taps.
        tvTitle.setMovementMethod(LinkMovementMethod.getInstance());
        tvTitle.setText(CommonUtils.getSpannableStringBuilder(getContext(),data.body));
        // The image block runs only when the first asset exists. Otherwise ivOne image is cleared
        // and ivVideo is hidden, while ivOne size is not touched by this bind.
        if(data.assets!=null&&data.assets.size()>0&&data.assets.get(0)!=null) {
            MomentsModel.Assets assets = data.assets.get(0);
            // A zero homeWidth keeps ivOne at the size it already has. Otherwise the height falls
            // back to the width when homeHeight is 0, so homeWidth 300 with homeHeight 0 gives a
            // 300 by 300 image.
            if(data.homeWidth!=0){
                ViewGroup.LayoutParams params=ivOne.getLayoutParams();
                params.width=data.homeWidth;
                params.height=data.homeHeight==0?data.homeWidth:data.homeHeight;
                ivOne.setLayoutParams(params);
            }
            String url = assets.thumbnail;
            // The badge shows only when type is the string "2" and the first element of the first
            // content list has a file. Every other article hides it.
            if ("2".equals(data.type)
                    && data.content != null && data.content.size()>0
                    && data.content.get(0).get(0) != null
                    && data.content.get(0).get(0).file != null) {
                ivVideo.setVisibility(View.VISIBLE);
            } else {
                ivVideo.setVisibility(View.GONE);
            }
            {
                RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(0, 0, 0, 2));
                // String.valueOf turns a null thumbnail into the text "null" rather than passing
                // null to Glide.
                Glide.with(getContext()).load(String.valueOf(url)).apply(options).into(ivOne);
            }
        } else {
            // Cancels any Glide load still targeting ivOne from an earlier bind, so it cannot land
            // on this card later.
            Glide.with(getContext()).clear(ivOne);
            ivOne.setImageDrawable(null);
            ivVideo.setVisibility(View.GONE);
        }
        // With no user, tvUser and ivAvater keep whatever they last showed.
        if(data.user!=null) {
            tvUser.setText(String.valueOf(data.user.name));
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCornersTransformation(CommonUtils.getDimensionPixel(R.dimen.x16), 0, 15, 2));
            Glide.with(getContext()).load(String.valueOf(data.user.avatar)).apply(options).into(ivAvater);

        }
        // reads_count is shown as a bare number with no suffix.
        tvCount.setText(String.valueOf(data.reads_count));


    }


    @Override
    protected int getRootViewId() {
        return R.layout.vh_article_type_flow;
    }

    @Override
    public BaseViewHolder<ArticleModel> getInstance() {
        return new ArticleTypeFlowHolder(getContext());
    }
}
