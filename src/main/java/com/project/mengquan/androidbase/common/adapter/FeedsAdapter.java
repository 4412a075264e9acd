/*
 * Adapts a list of ArticleModel items to a RecyclerView as a feed, with optional header and footer
 * views, on top of BaseLoadMoreAdapter. Outside home-flow mode, getItemViewType picks one of four
 * article layouts from the item's assets, and onCreateViewHolder builds the matching holder with
 * the activity. In home-flow mode every article row uses the flow holder instead, and
 * onBindViewHolder first computes a card width and height and caches them on the model.
 * onViewAttachedToWindow makes the header and footer span every column when the list uses a
 * staggered grid.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.ArticleModel;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypeFlowHolder;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypePicNoHolder;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypePicOneHolder;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypePicThreeHolder;
import com.project.mengquan.androidbase.view.viewholder.ArticleTypeVideoHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class FeedsAdapter extends BaseLoadMoreAdapter {

    //推荐流
    private boolean isHomeFlow;

    private List<ArticleModel> dataList;
    private View mHeaderView;
    private View mFooterView;
    /**
     * Header and footer types 1 and 2 stay apart from the article types 5 to 8, so
     * onViewAttachedToWindow can tell them apart by type alone.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;


    //文章列表固定
    private static final int TYPE_NO_PIC = 5;
    private static final int TYPE_PIC_ONE = 6;
    private static final int TYPE_PIC_THREE = 7;
    private static final int TYPE_VIDEO = 8;
    /**
     * Passed to every article holder and used to read the screen width when sizing home-flow
     * cards.
     */
    private Activity activity;

    public FeedsAdapter(List<ArticleModel> dataList, Activity activity) {
        this.dataList = dataList == null ? new ArrayList<ArticleModel>() : dataList;
        this.activity = activity;
        this.isHomeFlow = false;
    }

    /**
     * With isHomeFlow true, onCreateViewHolder ignores the article view type and uses
     * ArticleTypeFlowHolder for every data row.
     */
    public FeedsAdapter(List<ArticleModel> dataList, Activity activity, boolean isHomeFlow) {
        this.dataList = dataList == null ? new ArrayList<ArticleModel>() : dataList;
        this.activity = activity;
        this.isHomeFlow = isHomeFlow;
    }

    public interface OnItemClickListener {
        void onItemClicked(View v, int position);
    }

    private OnItemClickListener onItemClickListenr;

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public int getItemCount() {
        // The header and the footer each add one slot: 10 articles with both set gives 12, with
        // the footer at position 11.
        if (mHeaderView == null && mFooterView == null) {
            return dataList.size();
        } else if (mHeaderView == null) {
            return dataList.size() + 1;
        } else if (mFooterView == null) {
            return dataList.size() + 1;
        } else {
            return dataList.size() + 2;
        }

    }


    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }


    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View headerView) {
        mFooterView = headerView;
        notifyItemInserted(getItemCount() - 1);
    }


    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        // Tested after the header, so with no articles and no header the footer is position 0.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        // Shift past the header slot so that position indexes dataList.
        if (mHeaderView != null) {
            position--;
        }

        if (dataList.get(position) != null && dataList.get(position).assets != null) {
            // The asset count is capped at 3. A count of 0 gives no-pic, and 1 gives video when
            // that asset's type is 2 and one-pic otherwise. A count of 3 or more gives three-pic,
            // and exactly 2 falls back to no-pic. A null item or null assets also gives no-pic.
            int piclength = Math.min(dataList.get(position).assets.size(), 3);
            if (piclength == 0) {
                return TYPE_NO_PIC;
            } else if (piclength == 1) {
                return dataList.get(position).assets.get(0).type == 2 ? TYPE_VIDEO : TYPE_PIC_ONE;
            } else if (piclength == 3) {
                return TYPE_PIC_THREE;
            } else {
                return TYPE_NO_PIC;
            }
        } else {
            return TYPE_NO_PIC;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new JustViewHolder(mHeaderView);
        } else if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new JustViewHolder(mFooterView);
        } else if (isHomeFlow) {
            ArticleTypeFlowHolder articleTypeFlowHolder = new ArticleTypeFlowHolder(activity);
            articleTypeFlowHolder.initview(parent);
            return new ViewHolder<>(articleTypeFlowHolder);
        } else {
            switch (viewType) {
                case TYPE_NO_PIC: {
                    ArticleTypePicNoHolder articleTypePicNoHolder = new ArticleTypePicNoHolder(activity);
                    articleTypePicNoHolder.initview(parent);
                    return new ViewHolder<>(articleTypePicNoHolder);
                }
                case TYPE_PIC_ONE: {
                    ArticleTypePicOneHolder articleTypePicOneHolder = new ArticleTypePicOneHolder(activity);
                    articleTypePicOneHolder.initview(parent);
                    return new ViewHolder<>(articleTypePicOneHolder);
                }
                case TYPE_PIC_THREE: {
                    ArticleTypePicThreeHolder articleTypePicThreeHolder = new ArticleTypePicThreeHolder(activity);
                    articleTypePicThreeHolder.initview(parent);
                    return new ViewHolder<>(articleTypePicThreeHolder);
                }
                case TYPE_VIDEO: {
                    ArticleTypeVideoHolder articleTypeVideoHolder = new ArticleTypeVideoHolder(activity);
                    articleTypeVideoHolder.initview(parent);
                    return new ViewHolder<>(articleTypeVideoHolder);
                }
                default:
                    ArticleTypePicNoHolder articleTypePicNoHolder = new ArticleTypePicNoHolder(activity);
                    articleTypePicNoHolder.initview(parent);
                    return new ViewHolder<>(articleTypePicNoHolder);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer are JustViewHolder instances and skip binding.
        if (holder instanceof ViewHolder) {
            if (getHeaderView() != null) {
                position--;
            }
            ViewHolder viewHolder = (ViewHolder) holder;
            // Captured after the header shift, so clicks report the article's index in dataList.
            final int index = position;
            viewHolder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListenr != null) {
                        onItemClickListenr.onItemClicked(((ViewHolder) holder).getRootView(), index);
                    }
                }
            });

            if (isHomeFlow) {
                ViewGroup.LayoutParams linearParams = holder.itemView.getLayoutParams();
                // A homeWidth of 0 marks a size not yet computed; once set, it is reused on later
                // binds and not computed again.
                if (dataList.get(position).homeWidth == 0) {
                    ArticleModel momentsModel = dataList.get(position);
                    if (momentsModel.assets != null && momentsModel.assets.size() > 0 && momentsModel.assets.get(0) != null) {
                        MomentsModel.Assets assets = momentsModel.assets.get(0);
                        // Two columns with three x20 gaps, plus x2: on a 1080px screen with x20 =
                        // 20px and x2 = 2px, (1080 - 60) / 2 + 2 = 512.
                        dataList.get(position).homeWidth = (int) ((QMUIDisplayHelper.getScreenWidth(activity) -
                                CommonUtils.getDimensionPixel(R.dimen.x20) * 3.0f) / 2.0f) + CommonUtils.getDimensionPixel(R.dimen.x2);
                        // The height keeps the first asset's aspect ratio: a 1000x1500 asset at
                        // width 512 gives 512 / 1000 * 1500 = 768.
                        dataList.get(position).homeHeight = (int) (dataList.get(position).homeWidth / (double) assets.width * assets.height);
                    }
                }
            }
            viewHolder.bindData(dataList.get(position), position);
        }
    }


    /**
     * Wraps a BaseViewHolder on which initview has already run, using its root view as the
     * RecyclerView item view.
     */
    public static class ViewHolder<Model> extends RecyclerView.ViewHolder {

        BaseViewHolder<Model> viewholder;

        public ViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;

        }

        public void bindData(Model model, int position) {
            viewholder.setData(model, position);
        }

        public View getRootView() {
            return itemView;
        }
    }

    private class JustViewHolder extends RecyclerView.ViewHolder {

        public JustViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Only a staggered grid's layout params carry a full-span flag; other layout managers are
        // left as they are.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
            // The header and footer span all columns so they sit above and below the grid, while
            // article rows take one column each.
            if (holder.getItemViewType() == TYPE_HEADER || holder.getItemViewType() == TYPE_FOOTER) {
                p.setFullSpan(true);
            } else {
                p.setFullSpan(false);
            }
        }
    }
}
