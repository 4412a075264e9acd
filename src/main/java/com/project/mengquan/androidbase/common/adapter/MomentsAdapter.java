/*
 * Feeds a RecyclerView with moment rows plus an optional header view at the top and an optional
 * footer view at the bottom. When a header is set, adapter positions become dataList indices by
 * subtracting one. getItemViewType picks each row's layout from the moment's moment_type, and
 * onCreateViewHolder builds the matching pet-circle holder and wires its like, delete and report
 * callbacks into private network helpers. Those helpers check the index, skip moments whose id is
 * -1 and call NetSubscribe. Like and delete then update or remove the captured model on success
 * and redraw the list.
 */
package com.project.mengquan.androidbase.common.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MomentsModel;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultListener;
import com.project.mengquan.androidbase.net.OnSuccessAndFaultSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.dialog.DeleteDialog;
import com.project.mengquan.androidbase.view.dialog.ReportDialog;
import com.project.mengquan.androidbase.view.viewholder.PetCircleTypeBirthViewholder;
import com.project.mengquan.androidbase.view.viewholder.PetCircleTypeOneViewholder;
import com.project.mengquan.androidbase.view.viewholder.PetCircleTypePartyViewholder;

import java.util.ArrayList;
import java.util.List;

public class MomentsAdapter extends BaseLoadMoreAdapter {
    /**
     * Header and footer use 100 and 200 so they stand apart from the small numeric codes that data
     * rows take from moment_type.
     */
    private static final int TYPE_HEADER = 100;
    private static final int TYPE_FOOTER = 200;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;

    private View mHeaderView;
    private View mFooterView;
    /**
     * Held by reference, so the caller's list and the adapter share the same contents, including
     * rows removed by delete.
     */
    private List<MomentsModel> dataList;
    private Activity activity;


    public interface OnItemClickListener {
        void onItemClicked(View view, int postion);
    }

    private OnItemClickListener onItemClickListenr;
    private OnFunctionClickListener onFunctionClickListener;

    public void setOnFunctionClickListener(OnFunctionClickListener onFunctionClickListener) {
        this.onFunctionClickListener = onFunctionClickListener;
    }

    /**
     * A null list becomes an empty one, so getItemCount and the index lookups never dereference
     * null.
     */
    public MomentsAdapter(List<MomentsModel> dataList, Activity activity) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        this.dataList = dataList;
        this.activity = activity;
    }

    /**
     * Receives clicks on whole data rows, with the header-adjusted dataList index.
     */
    public void setOnItemClickListenr(MomentsAdapter.OnItemClickListener onItemClickListenr) {
        this.onItemClickListenr = onItemClickListenr;
    }

    @Override
    public int getItemCount() {
        // Header and footer each add one slot; for example, five moments with both views set give
        // 7 positions.
        if (mHeaderView == null && mFooterView == null) {
            return dataList.size();
        } else if (mHeaderView == null && mFooterView != null) {
            return dataList.size() + 1;
        } else if (mHeaderView != null && mFooterView == null) {
            return dataList.size() + 1;
        } else {
            return dataList.size() + 2;
        }
    }


    public View getHeaderView() {
        return mHeaderView;
    }

    public void setHeaderView(View headerView) {
        // The header takes adapter position 0, shifting every data row down by one.
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // The count is read after the field is set, so it already includes the footer; with four
        // moments and no header the insert is reported at position 4.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        // The footer check uses the full count, so with three moments and a header the footer sits
        // at position 4.
        if (mFooterView != null && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        //此为关键代码..只有有了头才能有+1-1...否则会被识别为0
        if (mHeaderView != null) {
            // With a header, adapter position 3 maps to dataList index 2.
            return dataList.get(position - 1).moment_type;
        }
        return dataList.get(position).moment_type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer views are wrapped as they are in a plain holder and are never bound
        // with data.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new JustViewHolder(mHeaderView);
        }
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new JustViewHolder(mFooterView);
        }
        // Type 3 gets the birth layout with like, delete and report callbacks, type 2 gets the
        // party layout with no callbacks, and any other type falls through to the type-one layout
        // below.
        if (viewType == TYPE_THREE) {
            PetCircleTypeBirthViewholder petCircleTypeBirthViewholder = new PetCircleTypeBirthViewholder(activity);
            petCircleTypeBirthViewholder.setOnLikeClickListener(new PetCircleTypeOneViewholder.OnLikeClickListener() {
                @Override
                public void onLike(int position) {
                    doLikeAndUnLike(position);
                }

                @Override
                public void onDelete(int position) {
                    // Deletion waits for the user to confirm in the dialog before any request is
                    // sent.
                    DeleteDialog deleteDialog = new DeleteDialog(activity);
                    deleteDialog.setOnDeleteClickListener(new DeleteDialog.OnDelelteClickListener() {
                        @Override
                        public void onDelete() {
                            MomentsAdapter.this.delete(position);
                        }
                    });
                    deleteDialog.show();
                }

                @Override
                public void onReport(int position) {
                    // The dialog supplies the chosen report type, which is passed on together with
                    // the row's position.
                    ReportDialog reportDialog = new ReportDialog(activity);
                    reportDialog.setOnClickListener(new ReportDialog.onClickListener() {
                        @Override
                        public void onChoose(int type) {
                            report(position, type);
                        }
                    });
                    reportDialog.show();
                }
            });
            petCircleTypeBirthViewholder.initview(parent);
            return new ViewHolder(petCircleTypeBirthViewholder);
        } else if (viewType == TYPE_TWO) {
            PetCircleTypePartyViewholder petCircleTypePartyViewholder = new PetCircleTypePartyViewholder(activity);
            petCircleTypePartyViewholder.initview(parent);
            return new ViewHolder(petCircleTypePartyViewholder);
        }
        // Default holder for type 1 and any type not matched above, wired the same way as the
        // birth holder.
        PetCircleTypeOneViewholder petCircleTypeOneViewholder = new PetCircleTypeOneViewholder(activity);
        petCircleTypeOneViewholder.setOnLikeClickListener(new PetCircleTypeOneViewholder.OnLikeClickListener() {
            @Override
            public void onLike(final int position) {
                doLikeAndUnLike(position);
            }

            @Override
            public void onDelete(final int position) {
                DeleteDialog deleteDialog = new DeleteDialog(activity);
                deleteDialog.setOnDeleteClickListener(new DeleteDialog.OnDelelteClickListener() {
                    @Override
                    public void onDelete() {
                        MomentsAdapter.this.delete(position);
                    }
                });
                deleteDialog.show();
            }

            @Override
            public void onReport(int position) {
                ReportDialog reportDialog = new ReportDialog(activity);
                reportDialog.setOnClickListener(new ReportDialog.onClickListener() {
                    @Override
                    public void onChoose(int type) {
                        report(position, type);
                    }
                });
                reportDialog.show();
            }
        });
        petCircleTypeOneViewholder.initview(parent);
        return new ViewHolder(petCircleTypeOneViewholder);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Header and footer holders are not ViewHolder instances, so they skip binding.
        if (holder instanceof ViewHolder) {
            if (getHeaderView() != null) {
                // Turns the adapter position into a dataList index, which is then used both by
                // bindData and by the click listener.
                position--;
            }
            // Copied into a final local so the click listener can capture it; the listener is
            // replaced on each bind because RecyclerView reuses holders across rows.
            final int index = position;
            ((ViewHolder) holder).getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListenr != null) {
                        onItemClickListenr.onItemClicked(((ViewHolder) holder).getRootView(), index);
                    }
                }
            });
            ((ViewHolder) holder).bindData(dataList.get(position), position);
        }
    }

    /**
     * Callbacks a host can register through setOnFunctionClickListener.
     */
    public interface OnFunctionClickListener {
        void onLike(int position);

        void onDelete(int position);
    }

    /**
     * Toggles the like state: a liked moment sends an unlike request, otherwise a like request,
     * and the server's reply decides the new state and count.
     */
    private void doLikeAndUnLike(final int position) {
        // Out-of-range indices are ignored rather than throwing from dataList.get.
        if (position >= dataList.size() || position < 0) {
            return;
        }
        final MomentsModel momentsModel = dataList.get(position);
        final int moment_id = momentsModel.id;
        // A moment whose id is -1 sends no request.
        if (moment_id == -1) {
            return;
        }
        if (momentsModel.is_like) {
            NetSubscribe.doMomentsUnLike(moment_id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                @Override
                public void onSuccess(BaseResponse<MomentsModel> data) {
                    if (data != null && data.getData() != null) {
                        // The moment captured at request time is updated, even if the list changed
                        // meanwhile.
                        momentsModel.is_like = data.getData().is_like;
                        momentsModel.likes_count = data.getData().likes_count;
                        // A full refresh redraws the row without working out its adapter position,
                        // which would need the header offset.
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(BaseResponse data) {
                    // The server message is shown as a warning, and the local like state is left
                    // unchanged.
                    MqToastHelper.showWarning(activity, data.getMsg());
                }
            }));
        } else {
            NetSubscribe.doMomentsLike(moment_id, new OnSuccessAndFaultSub<>(new OnSuccessAndFaultListener<BaseResponse<MomentsModel>>() {
                @Override
                public void onSuccess(BaseResponse<MomentsModel> data) {
                    if (data != null && data.getData() != null) {
                        // Same update as the unlike branch: both fields come from the server's
                        // copy of the moment.
                        momentsModel.is_like = data.getData().is_like;
                        momentsModel.likes_count = data.getData().likes_count;
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(BaseResponse data) {
                    MqToastHelper.showWarning(activity, data.getMsg());
                }
            }));
        }
    }

    /**
     * The row is removed only after the server reports success, removing the moment captured when
     * delete was requested.
     */
    private void delete(final int position) {
        // Same range and id checks as doLikeAndUnLike.
        if (position >= dataList.size() || position < 0) {
            return;
        }
        final MomentsModel momentsModel = dataList.get(position);
        int moment_id = momentsModel.id;
        if (moment_id == -1) {
            return;
        }
        // Only the success path is handled here, so when the request fails the row stays in the
        // list.
        NetSubscribe.deleteMoment(moment_id, new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object data) {
                MqToastHelper.showToast(R.string.TOAST_MOMENTS_DELETE);
                dataList.remove(momentsModel);
                // Redrawing everything avoids recomputing adapter positions after the removal
                // shifts later rows.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Sends the report with the chosen type and waits for no reply, so the list is never changed.
     */
    private void report(int position, int type) {
        if (position >= dataList.size() || position < 0) {
            return;
        }
        MomentsModel momentsModel = dataList.get(position);
        int moment_id = momentsModel.id;
        if (moment_id == -1) {
            return;
        }
        NetSubscribe.reportMoment(moment_id, type);
    }

    /**
     * Bare holder for the header and footer views, which need no binding.
     */
    private class JustViewHolder extends RecyclerView.ViewHolder {
        public JustViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Adapts a BaseViewHolder to RecyclerView by using its root view as itemView and forwarding
     * bindData to its setData.
     */
    public static class ViewHolder<Model> extends RecyclerView.ViewHolder {
        BaseViewHolder<Model> viewholder;

        public ViewHolder(BaseViewHolder<Model> viewholder) {
            super(viewholder.getRootView());
            this.viewholder = viewholder;
        }

        public void bindData(Model data, int position) {
            viewholder.setData(data, position);
        }

        /**
         * Returns itemView, which is the wrapped holder's root view passed to super.
         */
        public View getRootView() {
            return itemView;
        }
    }
}
