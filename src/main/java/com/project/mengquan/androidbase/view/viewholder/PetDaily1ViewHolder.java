/*
 * Binds a daily moment to a timeline row, showing a date header, like, comment and share actions
 * with their counts, location, body text and an image grid. setData compares the bound item with
 * the previous entry of the shared dataList to decide whether the row starts a new date group.
 * That list must therefore be the adapter's list, in the same order. Like taps go to a static
 * listener set through setOnLikeClickListener. Comment, content and grid taps open the moment
 * detail through goDetail, and share opens the share dialog.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.support.v7.widget.GridLayout;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.ShareUtils;

import java.util.List;

public class PetDaily1ViewHolder extends BaseViewHolder<MomentsModel> {

    /**
     * Used by showPic and the share dialog, and handed on by getInstance.
     */
    private BaseActivity activity;
    private TextView tvDateDesc;
    private TextView tvContent;
    private ImageView ivLike;
    private GridLayout gridLayout;
    /**
     * Read at flatPosition and flatPosition-1 to compare dates between neighbouring rows.
     */
    private List<MomentsModel> dataList;
    /**
     * Static, so the listener last set through any instance serves every PetDaily1ViewHolder,
     * including ones made by getInstance.
     */
    private static OnLikeClickListener onLikeClickListener;
    /**
     * Timeline connector and dot, shown only on rows that start a date group.
     */
    private View line, dot;

    public PetDaily1ViewHolder(BaseActivity context, List<MomentsModel> dataList) {
        super(context);
        this.activity = context;
        this.dataList = dataList;
    }


    @Override
    public void onCreateView() {
        tvDateDesc = findViewById(R.id.tvDateDesc);
        tvContent = findViewById(R.id.tv_content);
        ivLike = findViewById(R.id.iv_like);
        gridLayout = findViewById(R.id.gridlayout);
        line = findViewById(R.id.top_line);
        dot = findViewById(R.id.point);
    }

    @Override
    public void setData(final MomentsModel response, final int flatPosition) {

        if (response != null) {

            // A row starts a group when it is first or its date differs from the previous entry's;
            // e.g. dates A, A, B give headers on rows 0 and 2 only. equals is called on the
            // previous item's date.
            if (flatPosition == 0 || !dataList.get(flatPosition - 1).date.equals(dataList.get(flatPosition).date)) {
                tvDateDesc.setText(response.date);
                tvDateDesc.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);
                dot.setVisibility(View.VISIBLE);
            } else {
                tvDateDesc.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
                dot.setVisibility(View.GONE);
            }

            // Selection drives the like button's look from is_like; the click only reports the
            // position and does not change that state here.
            findViewById(R.id.ll_like).setSelected(response.is_like);
            findViewById(R.id.ll_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLikeClickListener != null) {
                        onLikeClickListener.onLike(flatPosition);
                    }
                }
            });

            // Location is hidden when there is no address or both city and district are null.
            if (response.address == null || (response.address.city == null && response.address.district == null)) {
                findViewById(R.id.ll_location).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ll_location).setVisibility(View.VISIBLE);
                // City is followed by a space: city X with district Y shows X Y, while city X
                // alone shows X with a trailing space.
                StringBuffer buffer = new StringBuffer();
                if (response.address.city != null) {
                    buffer.append(response.address.city);
                    buffer.append(" ");
                }
                if (response.address.district != null) {
                    buffer.append(response.address.district);
                }
                ((TextView) findViewById(R.id.tv_location)).setText(buffer);
            }
            ((TextView) findViewById(R.id.tv_like_count)).setText(String.valueOf(response.likes_count));
            ((TextView) findViewById(R.id.tv_comment_count)).setText(String.valueOf(response.comments_count));
            ((TextView) findViewById(R.id.tv_share_count)).setText(String.valueOf(response.shares_count));

            // Cleared first so an empty body leaves no old text; here the full body is shown with
            // no cut or 全文 marker.
            tvContent.setText("");
            if (response.body == null || response.body.size() == 0) {
                tvContent.setVisibility(View.GONE);
            } else {
                tvContent.setVisibility(View.VISIBLE);
                SpannableStringBuilder builder = CommonUtils.getSpannableStringBuilder(getContext(), response.body);
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setText(builder);
            }

            if (response.assets == null || response.assets.size() == 0) {
                gridLayout.setVisibility(View.GONE);
            } else {
                // One image gives one column, 2 or 4 give two, 3 or 5 to 9 give three; more than 9
                // calls nothing.
                switch (response.assets.size()) {
                    case 1:
                        CommonUtils.showPic(activity, gridLayout, response, 1);
                        break;
                    case 2:
                    case 4:
                        CommonUtils.showPic(activity, gridLayout, response, 2);
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                        CommonUtils.showPic(activity, gridLayout, response, 3);
                        break;
                }
            }
            ivLike.setSelected(response.is_like);

            // Comment button, content text and image grid all open the same detail page by the
            // moment id.
            findViewById(R.id.ll_comment_do).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });

            findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });

            gridLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goDetail(response.id);
                }
            });


            findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareUtils.showMomentsShareDialog(activity, response.share, response.id);
                }
            });

        }


    }

    /**
     * Single path to the moment detail for the three detail tap targets.
     */
    private void goDetail(int id) {
        Router.goMomentDetail(getContext(), id);
    }

    /**
     * An instance method writing the static field, so calling it on any holder replaces the
     * listener for all.
     */
    public void setOnLikeClickListener(OnLikeClickListener onLikeClickListener) {
        PetDaily1ViewHolder.onLikeClickListener = onLikeClickListener;
    }

    public interface OnLikeClickListener {

        void onLike(int position);

    }

    @Override
    public BaseViewHolder<MomentsModel> getInstance() {
        // Passes the same dataList, so new holders compare dates against the list the adapter
        // shows.
        return new PetDaily1ViewHolder(activity, dataList);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_pet_daily1;
    }
}
