/*
 * Builds the member page: points total, level progress bar, a horizontal row of sign-in days and
 * three task lists (newbie, daily, special), all filled from one members-info request.
 * initContentView binds views, click handlers and four adapters over lists the fragment owns.
 * initData fetches the info and hands it to showData, which refills those same list objects and
 * notifies the adapters. A sign-in tap posts a check-in and then reruns initData to redraw the
 * whole page. The host must call setOnChangePageListener before data arrives, because showData
 * calls onAdd on the listener without a null check.
 */
package com.project.mengquan.androidbase.view.activity.my.members;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.common.recyclerview.SpacesItemDecoration;
import com.project.mengquan.androidbase.model.response.MembersInfo;
import com.project.mengquan.androidbase.model.response.NewbieModel;
import com.project.mengquan.androidbase.model.response.TaskModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.router.RouterPathConstants;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.view.dialog.NewbieTaskDoneDialog;
import com.project.mengquan.androidbase.view.fragment.BaseFragment;
import com.project.mengquan.androidbase.view.viewholder.MembersSigninViewHolder;
import com.project.mengquan.androidbase.view.viewholder.MembersTaskViewHolder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MembersFragment extends BaseFragment {
    private RecyclerView signinRecyclerview;
    private RecyclerView newTaskRecyclerview;
    private RecyclerView dailyTaskRecyclerview;
    private RecyclerView specialTaskRecyclerview;
    private View cardView;
    private View applyView;
    private TextView tvApplyMaster;
    private TextView tvChange;
    private TextView tvSpend;
    private ScrollView scrollView;
    private CommonRecyclerAdapter signinAdapter;
    private CommonRecyclerAdapter newTaskAdapter;
    private CommonRecyclerAdapter dailyTaskAdapter;
    private CommonRecyclerAdapter specialTaskAdapter;
    /**
     * Each list object is handed to its adapter once in initContentView, so showData must clear
     * and refill these instances; assigning a new list would leave the adapter drawing the old
     * one.
     */
    private List<MembersInfo.CheckDay> signinList = new ArrayList<>();
    private List<TaskModel> newTaskList = new ArrayList<>();
    private List<TaskModel> dailyTaskList = new ArrayList<>();
    private List<TaskModel> specialTaskList = new ArrayList<>();
    private TextView tvPoints;
    private TextView tvSignInTitle;
    /**
     * The last members-info response shown; it stays null until the first successful load, and
     * onClick relies on that to decide whether the points page can open.
     */
    private MembersInfo membersInfo;
    private TextView tvSignInSubTitle;
    private TextView tvNewSlogan;
    private OnChangePageListener onChangePageListener;

    /**
     * Callbacks to the host page: onChange fires from the switch text, onCancel from the back
     * arrow, and onAdd from showData whenever the response marks the user with is_kol equal to 1.
     */
    interface OnChangePageListener {
        void onChange();

        void onCancel();

        void onAdd();
    }


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_members;
    }

    @Override
    protected void initContentView() {
        findViewByIdFromFragment(R.id.view_title).setBackgroundColor(getResources().getColor(R.color.theme_color));
        scrollView = mRootLayout.findViewById(R.id.scrollView);
        tvApplyMaster = mRootLayout.findViewById(R.id.tv_apply_master);
        // This view, the points text, its arrow, the level-instructions block and the earn text
        // all route to this fragment's onClick switch.
        tvApplyMaster.setOnClickListener(this);
        ((TextView) mRootLayout.findViewById(R.id.tv_title_text)).setText("顽萌会员");

        mRootLayout.findViewById(R.id.tv_title_right).setVisibility(View.VISIBLE);

        ((TextView) mRootLayout.findViewById(R.id.tv_title_right)).setText("商城订单");
        mRootLayout.findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.goWebPage(getContext(), RouterPathConstants.WEB_STORE_ORDER);
            }
        });
        tvChange = findViewByIdFromFragment(R.id.tv_change);
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangePageListener != null)
                    onChangePageListener.onChange();
            }
        });
        tvSpend = findViewByIdFromFragment(R.id.tv_spend);
        tvSpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.goWebPageNoTitle(getContext(), RouterPathConstants.WEB_STORE_HOME);
            }
        });
        mRootLayout.findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChangePageListener != null)
                    onChangePageListener.onCancel();
            }
        });
        signinRecyclerview = mRootLayout.findViewById(R.id.recyclerview_signin);
        newTaskRecyclerview = mRootLayout.findViewById(R.id.recyclerview_new_task);
        dailyTaskRecyclerview = mRootLayout.findViewById(R.id.recyclerview_daily_task);
        specialTaskRecyclerview = mRootLayout.findViewById(R.id.recyclerview_special_task);
        signinRecyclerview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        MembersSigninViewHolder viewHolder = new MembersSigninViewHolder(getContext());
        // The callback is stored in a static field on the view holder class, not on this instance,
        // so it holds whichever listener was assigned most recently; here every sign-in tap goes
        // to doCheckIn.
        MembersSigninViewHolder.onSiginClickListener = new MembersSigninViewHolder.OnSiginClickListener() {
            @Override
            public void onSigin(int position) {
                doCheckIn(position);
            }
        };
        signinAdapter = new CommonRecyclerAdapter(signinList, viewHolder);
        // Item spacing: screen width minus the x80 dimension and seven x76-wide cells, split
        // across six gaps. With a 1080 px screen, x80 = 80 and x76 = 76: (1080 − 80 − 532) / 6 =
        // 78 px.
        int padding = (int) ((QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x80) -
                CommonUtils.getDimensionPixel(R.dimen.x76) * 7) / 6f);
        signinRecyclerview.addItemDecoration(new SpacesItemDecoration(padding, 0));
        signinRecyclerview.setAdapter(signinAdapter);

        newTaskAdapter = new CommonRecyclerAdapter(newTaskList, new MembersTaskViewHolder(getContext()));
        newTaskRecyclerview.setAdapter(newTaskAdapter);

        dailyTaskAdapter = new CommonRecyclerAdapter(dailyTaskList, new MembersTaskViewHolder(getContext()));
        dailyTaskRecyclerview.setAdapter(dailyTaskAdapter);

        specialTaskAdapter = new CommonRecyclerAdapter(specialTaskList, new MembersTaskViewHolder(getContext()));
        specialTaskRecyclerview.setAdapter(specialTaskAdapter);

        cardView = findViewByIdFromFragment(R.id.view_card);
        applyView = findViewByIdFromFragment(R.id.view_apply);

        tvPoints = findViewByIdFromFragment(R.id.tv_points);
        CommonUtils.setAntonText(getContext(), tvPoints);
        tvSignInTitle = findViewByIdFromFragment(R.id.tv_sign_in_title);
        tvSignInSubTitle = findViewByIdFromFragment(R.id.tv_sign_in_subtitle);
        tvNewSlogan = findViewByIdFromFragment(R.id.tv_new_slogan);
        mRootLayout.findViewById(R.id.view_level_instructions).setOnClickListener(this);
        tvPoints.setOnClickListener(this);
        mRootLayout.findViewById(R.id.iv_points_arrow).setOnClickListener(this);
        findViewByIdFromFragment(R.id.tv_earn).setOnClickListener(this);
    }

    /**
     * The tapped position is not used; the request takes no arguments. On success it shows a toast
     * and calls initData, which refetches everything, including the newbie check. Failures fall
     * through to CallBackSub's own handling.
     */
    private void doCheckIn(int position) {
        NetSubscribe.doCheckIn(new CallBackSub<Object>() {
            @Override
            public void onSuccess(Object checkInModel) {
                MqToastHelper.showToast(getContext(), "签到成功！");
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_apply_master:
                startActivityFromFragment(ApplyMasterActivity.class);
                break;
            case R.id.tv_points:
            case R.id.iv_points_arrow:
                // The points page opens only after info has loaded; credit is passed under the key
                // "score", which MembersPointsActivity reads with a default of 0.
                if (membersInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("score", membersInfo.credit);
                    startActivityFromFragment(MembersPointsActivity.class, bundle);
                }
                break;
            case R.id.view_level_instructions:
                // Unlike the points case, this opens even when membersInfo is still null; the
                // receiving activity skips its level block in that case.
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", membersInfo);
                startActivityFromFragment(MembersLevelInstructionActivity.class, bundle);
                break;
            case R.id.tv_earn:
                // getTop is the view's offset inside its parent, and it is used directly as the
                // ScrollView's target y position.
                int top = findViewByIdFromFragment(R.id.view_signin).getTop();
                scrollView.smoothScrollTo(0, top);
                break;
        }
    }

    @Override
    public void initData() {
        // Only this request passes the activity to CallBackSub; the newbie and check-in requests
        // use the no-argument constructor.
        NetSubscribe.getMembersInfo(new CallBackSub<MembersInfo>(getActivity()) {
            @Override
            public void onSuccess(MembersInfo model) {
                // A null response is ignored, so whatever the screen last showed stays in place.
                if (model == null) {
                    return;
                }
                showData(model);
            }

        });
        // The newbie request runs on every initData call until the flag is set. The flag is set
        // only when is_newbie_done is true, so the dialog appears at most once, on the first load
        // after the tasks are finished.
        if (!AppConfigLib.getAlreadyShowNewbieTaskDialog()) {
            NetSubscribe.getNewbieData(new CallBackSub<NewbieModel>() {
                @Override
                public void onSuccess(NewbieModel model) {
                    if (model.is_newbie_done) {
                        new NewbieTaskDoneDialog(getActivity()).show();
                        AppConfigLib.setAlreadyShowNewbieTaskDialog();
                    }
                }
            });
        }

    }

    private void showData(MembersInfo membersInfo) {
        this.membersInfo = membersInfo;
        tvPoints.setText(String.valueOf(membersInfo.credit));
        // Comparing through Integer.valueOf(1).equals treats a null is_kol as "not KOL" instead of
        // failing on unboxing. onAdd runs again on every reload for a KOL user.
        if (Integer.valueOf(1).equals(membersInfo.is_kol)) {
            tvChange.setVisibility(View.VISIBLE);
            onChangePageListener.onAdd();
        } else {
            tvChange.setVisibility(View.GONE);
        }


        if (AppConfigLib.getUserInfo() != null) {
            ((ImageView) findViewByIdFromFragment(R.id.iv_head_portrait)).setImageURI(Uri.parse(String.valueOf(AppConfigLib.getUserInfo().avatar)));
            ((TextView) findViewByIdFromFragment(R.id.tv_name)).setText(String.valueOf(AppConfigLib.getUserInfo().name));
        }
        ((TextView) findViewByIdFromFragment(R.id.tv_level)).setText(String.valueOf(membersInfo.user_level));
        // When the user can apply, the apply block is shown and the card's bottom margin grows to
        // x128; otherwise the margin is x16 and the block is hidden.
        if (membersInfo.can_apply) {
            applyView.setVisibility(View.VISIBLE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            marginLayoutParams.bottomMargin = CommonUtils.getDimensionPixel(R.dimen.x128);
            cardView.setLayoutParams(marginLayoutParams);

        } else {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            marginLayoutParams.bottomMargin = CommonUtils.getDimensionPixel(R.dimen.x16);
            cardView.setLayoutParams(marginLayoutParams);
            applyView.setVisibility(View.GONE);
        }
        // 计算用户等级进度
        if (membersInfo.levels != null) {
            // This local shadows the tvPoints field; it is the label above the progress bar, not
            // the credit total.
            TextView tvPoints = findViewByIdFromFragment(R.id.tv_level_points);
            findViewByIdFromFragment(R.id.view_level).setVisibility(View.VISIBLE);
            tvPoints.setText(String.valueOf(membersInfo.levels.current));
            ((TextView) findViewByIdFromFragment(R.id.tv_begin_score)).setText(String.valueOf(membersInfo.levels.begin_score));
            ((TextView) findViewByIdFromFragment(R.id.tv_end_score)).setText(String.valueOf(membersInfo.levels.end_score));
            ((TextView) findViewByIdFromFragment(R.id.tv_begin_level)).setText(String.valueOf(membersInfo.levels.begin));
            ((TextView) findViewByIdFromFragment(R.id.tv_end_level)).setText(String.valueOf(membersInfo.levels.end));
            ((ProgressBar) findViewByIdFromFragment(R.id.progress)).setProgress(membersInfo.levels.percent);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvPoints.getLayoutParams();
            // The label is measured after its text is set, so the width reflects the new value.
            int width = CommonUtils.getMeasureWidth(tvPoints);
            int ww = QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x80);
            // Centers the label over the progress point: track width times percent, plus the x40
            // offset, minus half the label width. With ww = 1000, percent 40, x40 = 40 and width
            // 60: 400 + 40 − 30 = 410 px.
            marginLayoutParams.leftMargin = (int) (ww * membersInfo.levels.percent / 100f +
                    CommonUtils.getDimensionPixel(R.dimen.x40) - width / 2f);
            tvPoints.setLayoutParams(marginLayoutParams);
        }
        tvSignInTitle.setText(membersInfo.checkin_progress);
        tvSignInSubTitle.setText(String.valueOf(membersInfo.checkin_slogan));
        tvNewSlogan.setText(String.valueOf(membersInfo.newbie_slogan));
        // The sign-in row is always replaced. The task lists below are replaced only when the
        // response carries items.
        this.signinList.clear();
        this.signinList.addAll(membersInfo.checkin);
        signinAdapter.notifyDataSetChanged();
        // A null or empty task list leaves the previous items and the section's visibility
        // unchanged; these sections are only ever made visible here, never hidden.
        if (membersInfo.newbie_tasks == null || membersInfo.newbie_tasks.size() == 0) {

        } else {
            this.newTaskList.clear();
            this.newTaskList.addAll(membersInfo.newbie_tasks);
            newTaskAdapter.notifyDataSetChanged();
            findViewByIdFromFragment(R.id.view_new_task).setVisibility(View.VISIBLE);
        }
        if (membersInfo.tasks == null || membersInfo.tasks.size() == 0) {

        } else {
            this.dailyTaskList.clear();
            this.dailyTaskList.addAll(membersInfo.tasks);
            dailyTaskAdapter.notifyDataSetChanged();
            findViewByIdFromFragment(R.id.view_daily_task).setVisibility(View.VISIBLE);
        }
        if (membersInfo.special_tasks == null || membersInfo.special_tasks.size() == 0) {

        } else {
            this.specialTaskList.clear();
            this.specialTaskList.addAll(membersInfo.special_tasks);
            specialTaskAdapter.notifyDataSetChanged();
            findViewByIdFromFragment(R.id.view_special_task).setVisibility(View.VISIBLE);
        }
    }

    public void setOnChangePageListener(OnChangePageListener onChangePageListener) {
        this.onChangePageListener = onChangePageListener;
    }
}
