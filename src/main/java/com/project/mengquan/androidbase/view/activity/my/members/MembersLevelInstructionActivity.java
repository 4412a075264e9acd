/*
 * Shows the level progress block from the MembersInfo passed as the "data" extra, the stored
 * user's avatar and name, and a list of ranks fetched from the server. initView sets up the
 * adapter over dataList, and loadData fills the header from the extra and then appends the fetched
 * ranks. The progress label placement repeats the members page's formula, so both screens position
 * it the same way.
 */
package com.project.mengquan.androidbase.view.activity.my.members;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.IBasePresenter;
import com.project.mengquan.androidbase.common.adapter.CommonRecyclerAdapter;
import com.project.mengquan.androidbase.model.response.MembersInfo;
import com.project.mengquan.androidbase.model.response.RankModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.viewholder.MembersLevelInstructionViewholder;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MembersLevelInstructionActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private CommonRecyclerAdapter adapter;
    private List<RankModel> dataList = new ArrayList<>();

    @Override
    protected int getContentLayout() {
        return R.layout.activity_members_level_instruction;
    }

    @Override
    protected IBasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void initView() {
        setTitle("等级说明");
        recyclerView = findViewById(R.id.recyclerview);
        adapter = new CommonRecyclerAdapter(dataList, new MembersLevelInstructionViewholder(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        // The extra can be null when the members page opens this screen before its info has
        // loaded; the level fields then keep their layout defaults.
        MembersInfo membersInfo = (MembersInfo) getIntent().getSerializableExtra("data");
        if (membersInfo != null) {
            ((TextView) findViewById(R.id.tv_level)).setText(String.valueOf(membersInfo.user_level));
            // 计算用户等级进度
            if (membersInfo.levels != null) {
                TextView tvPoints = findViewById(R.id.tv_level_points);
                findViewById(R.id.view_level).setVisibility(View.VISIBLE);
                tvPoints.setText(String.valueOf(membersInfo.levels.current));
                ((TextView) findViewById(R.id.tv_begin_score)).setText(String.valueOf(membersInfo.levels.begin_score));
                ((TextView) findViewById(R.id.tv_end_score)).setText(String.valueOf(membersInfo.levels.end_score));
                ((TextView) findViewById(R.id.tv_begin_level)).setText(String.valueOf(membersInfo.levels.begin));
                ((TextView) findViewById(R.id.tv_end_level)).setText(String.valueOf(membersInfo.levels.end));
                ((ProgressBar) findViewById(R.id.progress)).setProgress(membersInfo.levels.percent);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvPoints.getLayoutParams();
                int width = CommonUtils.getMeasureWidth(tvPoints);
                int ww = QMUIDisplayHelper.getScreenWidth(getContext()) - CommonUtils.getDimensionPixel(R.dimen.x80);
                // Track width times percent plus x40, minus half the label width; for example ww =
                // 1000, percent 75, x40 = 40, width 50 gives 750 + 40 − 25 = 765 px.
                marginLayoutParams.leftMargin = (int) (ww * membersInfo.levels.percent / 100f +
                        CommonUtils.getDimensionPixel(R.dimen.x40) - width / 2f);
                tvPoints.setLayoutParams(marginLayoutParams);
            }
        }
        // The avatar and name come from stored user info, not the extra, so they are filled even
        // when the extra is missing.
        if (AppConfigLib.getUserInfo() != null) {
            ((ImageView) findViewById(R.id.iv_head_portrait)).setImageURI(Uri.parse(String.valueOf(AppConfigLib.getUserInfo().avatar)));
            ((TextView) findViewById(R.id.tv_name)).setText(String.valueOf(AppConfigLib.getUserInfo().name));
        }
        NetSubscribe.getRanks(new CallBackSub<List<RankModel>>() {
            @Override
            public void onSuccess(List<RankModel> model) {
                // A null response leaves the list empty. On success, an empty RankModel is
                // inserted at index 0, ahead of the fetched ranks, and both are passed to the same
                // view holder.
                if (model != null) {
                    dataList.add(new RankModel());
                    dataList.addAll(model);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected String getEventName() {
        return "level_intro";
    }

    @Override
    protected int getTopBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected boolean hasTitle() {
        return true;
    }
}
