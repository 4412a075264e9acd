/*
 * Fills one page from a single KolInfo fetched in initData: the stored user's header, current
 * rights in a horizontal list, tasks in a second list, four task-step labels, a keep-level panel
 * and slogan lines. showData relies on the adapters and lists that initContentView sets up. Two
 * header buttons report to the host through OnChangePageListener. The rights area opens
 * MasterRightsActivity with the whole KolInfo.
 */
package com.project.mengquan.androidbase.view.activity.my.members;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.response.KolInfo;
import com.project.mengquan.androidbase.model.response.TaskModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.fragment.BaseFragment;
import com.project.mengquan.androidbase.view.viewholder.MembersRightsViewHolder;
import com.project.mengquan.androidbase.view.viewholder.MembersTaskMasterViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MasterFragment extends BaseFragment {
    private RecyclerView rightsRecyclerview,taskRecyclerview;
    private CommonRecyclerAdapter rightsAdapter,taskAdapter;
    /**
     * Backing lists shared with the adapters; showData appends to them and then notifies the
     * adapters.
     */
    private List<KolInfo.Right> rightsList = new ArrayList<>();
    private List<TaskModel> taskList = new ArrayList<>();
    /**
     * Set by the host; while it is null, the change and back buttons do nothing.
     */
    private OnChangePageListener onChangePageListener;//回调

    @Override
    protected int getContentLayout() {
        return R.layout.fragment_master;
    }

    @Override
    protected void initContentView() {
        // The title bar is recoloured and retitled here, and the list wiring below is done before
        // any data arrives.
        findViewByIdFromFragment(R.id.view_title).setBackgroundColor(Color.parseColor("#FE1414"));
        ((TextView)mRootLayout.findViewById(R.id.tv_title_text)).setText("达人中心");
        rightsRecyclerview = mRootLayout.findViewById(R.id.recyclerview_rights);
        taskRecyclerview = mRootLayout.findViewById(R.id.recyclerview_task);
        mRootLayout.findViewById(R.id.tv_change_master).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangePageListener != null) {
                    onChangePageListener.onChange();
                }
            }
        });
        mRootLayout.findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangePageListener != null) {
                    onChangePageListener.onCancel();
                }
            }
        });

        //权益
        rightsRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        rightsAdapter = new CommonRecyclerAdapter(rightsList,new MembersRightsViewHolder(MasterFragment.this.getContext()));
        rightsRecyclerview.setAdapter(rightsAdapter);

        //金榜任务
        taskAdapter = new CommonRecyclerAdapter(taskList,new MembersTaskMasterViewHolder(MasterFragment.this.getContext()));
        taskRecyclerview.setAdapter(taskAdapter);
    }

    @Override
    protected void initData() {
        // A null response leaves the page as laid out.
        NetSubscribe.getKolInfo(new CallBackSub<KolInfo>() {
            @Override
            public void onSuccess(KolInfo response) {
                if (response != null) {
                    showData(response);
                }
            }
        });
    }

    private void showData(KolInfo data) {
        if (AppConfigLib.getUserInfo() != null) {
            ((ImageView)findViewByIdFromFragment(R.id.iv_head_portrait)).setImageURI(Uri.parse(String.valueOf(AppConfigLib.getUserInfo().avatar)));
            ((TextView)findViewByIdFromFragment(R.id.tv_name)).setText(String.valueOf(AppConfigLib.getUserInfo().name));
        }
        ((TextView)findViewByIdFromFragment(R.id.tv_level)).setText("达人 "+data.kol_level);

        // addAll appends to the same lists the adapters wrap, so notifyDataSetChanged is enough to
        // show the new rows.
        rightsList.addAll(data.current_rights);
        rightsAdapter.notifyDataSetChanged();

        taskList.addAll(data.tasks);
        taskAdapter.notifyDataSetChanged();

        KolInfo.Score score = data.scores;

        // The labels are shown only for a list of at least four entries, and only the first four
        // are used. Each label is selected and reads 完成 when its flag is true, and 未完成 otherwise.
        // A shorter or null list leaves all four labels unchanged.
        if (data.task_steps != null && data.task_steps.size() >= 4) {
            findViewByIdFromFragment(R.id.tv_task_one).setSelected(data.task_steps.get(0));
            ((TextView)findViewByIdFromFragment(R.id.tv_task_one)).setText(data.task_steps.get(0)?"完成":"未完成");
            findViewByIdFromFragment(R.id.tv_task_two).setSelected(data.task_steps.get(1));
            ((TextView)findViewByIdFromFragment(R.id.tv_task_two)).setText(data.task_steps.get(1)?"完成":"未完成");
            findViewByIdFromFragment(R.id.tv_task_three).setSelected(data.task_steps.get(2));
            ((TextView)findViewByIdFromFragment(R.id.tv_task_three)).setText(data.task_steps.get(2)?"完成":"未完成");
            findViewByIdFromFragment(R.id.tv_task_four).setSelected(data.task_steps.get(3));
            ((TextView)findViewByIdFromFragment(R.id.tv_task_four)).setText(data.task_steps.get(3)?"完成":"未完成");
        }

        // When is_keep is false, the keep panel appears with scores.keep_remain as the amount
        // still needed and scores.refresh_date as the date. When is_keep is true, the panel keeps
        // its layout visibility.
        if (!data.is_keep) {//显示达人保级
            ((LinearLayout)findViewByIdFromFragment(R.id.ll_keep_not)).setVisibility(View.VISIBLE);
            ((TextView)findViewByIdFromFragment(R.id.tv_keep_need)).setText(String.valueOf(data.scores.keep_remain));
            ((TextView)findViewByIdFromFragment(R.id.tv_keep_time)).setText(String.valueOf(data.scores.refresh_date));
        }

        if (data.keep_slogan!= null && data.keep_slogan.size()>0) {
            LinearLayout linearLayout = ((LinearLayout)findViewByIdFromFragment(R.id.ll_slogan));
            linearLayout.setVisibility(View.VISIBLE);
            // Clearing first means a repeated call rebuilds the slogan lines instead of stacking
            // them.
            linearLayout.removeAllViews();
            for (int i=0;i<data.keep_slogan.size();i++){
                TextView tv = new TextView(getContext());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CommonUtils.getDimensionPixel(R.dimen.x22));
                tv.setText(String.valueOf(data.keep_slogan.get(i)));
                // The first slogan line is drawn in black_85 and every later one in red_slogan,
                // all at the x22 dimension applied in pixels.
                if (i == 0) {
                    tv.setTextColor(getResources().getColor(R.color.black_85));
                } else {
                    tv.setTextColor(getResources().getColor(R.color.red_slogan));
                }
                linearLayout.addView(tv);
            }
        }

        // The whole KolInfo goes to MasterRightsActivity as a Serializable under "data", the key
        // that activity reads back.
        mRootLayout.findViewById(R.id.view_rights_page).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转权益详情页面
                Bundle bundle = new Bundle();
                bundle.putSerializable("data",data);
                startActivityFromFragment(MasterRightsActivity.class,bundle);
            }
        });
    }

    public void setOnChangePageListener(OnChangePageListener listener) {
        this.onChangePageListener = listener;
    }

    /**
     * onChange fires from the change button and onCancel from the back icon; the host decides what
     * each does.
     */
    interface OnChangePageListener {
        void onChange();
        void onCancel();
    }
}
