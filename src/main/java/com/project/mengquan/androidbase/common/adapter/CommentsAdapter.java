/*
 * Shows a flattened list of comments in a RecyclerView, with optional single header and footer
 * views at its two ends. Each row's view type is the type stored on its SubComment, and that type
 * picks one of four holder classes, each wrapped by the inner ViewHolder. Tapping a first- or
 * second-level row opens a CommentDialog, whose reply, report and delete actions go to the
 * listener or to the network calls at the bottom. Tapping an expand or narrow row toggles isExpand
 * on the owning Comment in originComments, then regenerates dataList from originComments with
 * CommonUtils.getCommentList.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ToastHelper;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.dialog.CommentDialog;
import com.project.mengquan.androidbase.view.viewholder.CommentsLevelOneViewHolder;
import com.project.mengquan.androidbase.view.viewholder.CommentsLevelTwoExpandViewHolder;
import com.project.mengquan.androidbase.view.viewholder.CommentsLevelTwoNarrowViewHolder;
import com.project.mengquan.androidbase.view.viewholder.CommentsLevelTwoViewHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * description：评论列表适配器
 */

public class CommentsAdapter extends RecyclerView.Adapter {
    /**
     * Header and footer ids are returned only for the extra end positions. An unknown row type is
     * built as a first-level holder.
     */
    private static final int TYPE_HEADER = 1;  //现在支持一个
    private static final int TYPE_FOOTER = 2;  //现在支持一个
    private static final int TYPE_NORMAL = 0;
    /**
     * Row types read from SubComment.type. Expand and narrow rows both toggle their owning comment
     * when tapped.
     */
    public static final int TYPE_ONE = 5;
    public static final int TYPE_TWO = 6;
    public static final int TYPE_EXPAND = 7;
    public static final int TYPE_NARROW = 8;

    /**
     * Flattened rows shown by the adapter. It is never null, because a null list passed in is
     * replaced by an empty one.
     */
    private List<MomentsModel.SubComment> dataList;
    /**
     * Nested comments kept as given. Their isExpand flags decide what getCommentList flattens into
     * dataList.
     */
    private List<MomentsModel.Comment> originComments;
    private View mHeaderView;
    private View mFooterView;
    private Context context;

    private OnItemClickListener onItemClickListenr;
    private OnCommentListener onCommentListener;

    public CommentsAdapter(List<MomentsModel.SubComment> list, List<MomentsModel.Comment> originComments, Context context) {
        this.dataList = list == null ? new ArrayList<MomentsModel.SubComment>() : list;
        this.originComments = originComments;
        this.context = context;
    }

    public void setOnItemClickListenr(OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public int getItemCount() {
        // The count is the rows plus one slot for each of header and footer that is set. For
        // example, 10 rows with both views give 12.
        if (mHeaderView == null && mFooterView == null) {
            return dataList.size();
        } else if (mHeaderView == null) {
            return dataList.size() + 1;
        } else if (mFooterView == null) {
            return dataList.size() + 1;
        }
        return dataList.size() + 2;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports position 0 as inserted, so the rows shift down by one.
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // getItemCount already includes the new footer here, so the last index is where it was
        // inserted.
        notifyItemInserted(getItemCount() - 1);
    }

    public void setFooterVisible(boolean isVisible) {
        if (mFooterView != null) {
            // GONE hides the footer but keeps its slot in getItemCount.
            mFooterView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer check uses the full count. With 10 rows and both views, the footer sits at 11
        // and dataList row 0 sits at position 1.
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        } else if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Subtracting one when a header exists maps adapter positions back to dataList indices.
        return dataList.get(mHeaderView != null ? position - 1 : position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer reuse the single views given to the setters, wrapped in plain holders.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new JustViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new JustViewHolder(mFooterView);
        }

        // Each branch builds a holder, lets it create its views against parent, and wraps it so
        // RecyclerView receives that holder's root view.
        if (viewType == TYPE_ONE) {
            CommentsLevelOneViewHolder commentsLevelOneViewHolder = new CommentsLevelOneViewHolder(context);
            commentsLevelOneViewHolder.initview(parent);
            return new ViewHolder(commentsLevelOneViewHolder);
        } else if (viewType == TYPE_TWO) {
            CommentsLevelTwoViewHolder commentsLevelTwoLViewHolder = new CommentsLevelTwoViewHolder(context);
            commentsLevelTwoLViewHolder.initview(parent);
            return new ViewHolder(commentsLevelTwoLViewHolder);
        } else if (viewType == TYPE_EXPAND) {
            CommentsLevelTwoExpandViewHolder commentsLevelTwoLViewHolder = new CommentsLevelTwoExpandViewHolder(context);
            commentsLevelTwoLViewHolder.initview(parent);
            return new ViewHolder(commentsLevelTwoLViewHolder);
        } else if (viewType == TYPE_NARROW) {
            CommentsLevelTwoNarrowViewHolder commentsLevelTwoLViewHolder = new CommentsLevelTwoNarrowViewHolder(context);
            commentsLevelTwoLViewHolder.initview(parent);
            return new ViewHolder(commentsLevelTwoLViewHolder);
        } else {
            CommentsLevelOneViewHolder commentsLevelOneViewHolder = new CommentsLevelOneViewHolder(context);
            commentsLevelOneViewHolder.initview(parent);
            return new ViewHolder(commentsLevelOneViewHolder);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header and footer holders are JustViewHolder instances and get nothing bound.
        if (holder instanceof ViewHolder) {
            // index is final so the click listeners below can capture it. It keeps the value from
            // bind time.
            final int index;
            if (getHeaderView() != null) {
                index = position - 1;
            } else {
                index = position;
            }

            // A listener is set on every bind, replacing whatever an earlier row had installed on
            // this recycled view.
            if (dataList.get(index).type == TYPE_ONE || dataList.get(index).type == TYPE_TWO) {
                ((ViewHolder) holder).getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListenr != null)
                            onItemClickListenr.onItemClicked(((ViewHolder) holder).getRootView(), index);
                        CommentDialog commentDialog = new CommentDialog(context);
                        // The last argument is true only when the comment's author id equals the
                        // logged-in user's id. The dialog gets plain text, because toString drops
                        // the spans.
                        commentDialog.setData(dataList.get(index).user.name, CommonUtils.getSpannableStringBuilder(context, dataList.get(index).content).toString(), dataList.get(index).user.id.equals(AppConfigLib.getUserInfo().id));
                        commentDialog.setOnFunctionListener(new CommentDialog.OnFunctionListener() {
                            @Override
                            public void onComment() {
                                // Passes the row index and the comment id.
                                if (onCommentListener != null)
                                    onCommentListener.onComment(index, dataList.get(index).id);
                            }

                            @Override
                            public void onReport(int way) {
                                // CommentsAdapter.this is needed here, because the anonymous
                                // listener's own onReport and onDelete, with different parameters,
                                // would otherwise hide the adapter's methods.
                                CommentsAdapter.this.onReport(dataList.get(index).id, way);
                            }

                            @Override
                            public void onDelete() {
                                CommentsAdapter.this.onDelete(dataList.get(index).id);
                            }
                        });
                        commentDialog.show();
                    }
                });
            }
            if (dataList.get(index).type == TYPE_EXPAND || dataList.get(index).type == TYPE_NARROW) {
                ((ViewHolder) holder).getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListenr != null)
                            onItemClickListenr.onItemClicked(((ViewHolder) holder).getRootView(), index);
                        // 向前查找所属的一级评论
                        int commentId = -1;
                        // Walks back to the nearest first-level row. For example, with no header
                        // and rows ONE(id 7), TWO, EXPAND, tapping EXPAND at position 2 stops at
                        // position 0 and takes id 7.
                        for (int i = position - 1; i >= 0; i--) {
                            if (dataList.get(i).type == TYPE_ONE) {
                                commentId = dataList.get(i).id;
                                break;
                            }
                        }
                        // -1 means no first-level row was found above the tapped row. In that case
                        // no flag changes, but the list is still rebuilt below.
                        if (commentId != -1) {
                            for (MomentsModel.Comment comment : originComments) {
                                if (comment.id == commentId) {
                                    comment.isExpand = !comment.isExpand;
                                    break;
                                }
                            }
                            // dataList is refilled in place from the new flags and the whole list
                            // is redrawn, since the number of rows can change.
                            dataList.clear();
                            dataList.addAll(CommonUtils.getCommentList(originComments));
                            notifyDataSetChanged();
                            return;
                        }
                        dataList.clear();
                        dataList.addAll(CommonUtils.getCommentList(originComments));
                        notifyDataSetChanged();
                    }
                });
            }

            ((ViewHolder) holder).bindData(dataList.get(index), index);
        }
    }

    private class JustViewHolder extends RecyclerView.ViewHolder {

        public JustViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolder<Model> extends RecyclerView.ViewHolder {
        BaseViewHolder<Model> viewholder;

        public ViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;
        }

        /**
         * Hands the row model and its dataList index to the wrapped holder.
         */
        public void bindData(Model model, int position) {
            viewholder.setData(model, position);
        }

        public View getRootView() {
            // itemView is the wrapped holder's root view, passed to super in the constructor.
            return itemView;
        }

    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    public interface OnCommentListener {
        /**
         * Receives the dataList index and the comment id.
         */
        void onComment(int index, Integer position);

        void onDeleteSuccess();
    }

    public void setOnCommentListener(OnCommentListener onCommentListener) {
        this.onCommentListener = onCommentListener;
    }

    /**
     * 举报评论
     */
    private void onReport(int commentId, int way) {
        // Sends the comment id with the chosen way code. Only success is handled here, by showing
        // a toast.
        NetSubscribe.reportComment(commentId, way, new CallBackSub<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                ToastHelper.showToast(context, R.string.TOAST_REPORT);
            }
        });
    }

    /**
     * 删除评论
     */
    private void onDelete(int commentId) {
        // On success, shows a toast and notifies the listener. The adapter itself does not remove
        // the row from dataList.
        NetSubscribe.deleteComment(commentId, new CallBackSub<Object>(context) {
            @Override
            public void onSuccess(Object o) {
                ToastHelper.showToast(context, R.string.TOAST_COMMENT_DELETE);
                if (onCommentListener != null)
                    onCommentListener.onDeleteSuccess();
            }
        });
    }
}
