/*
 * First step of adding a pet: the user picks dog, cat or other. The choice goes to step two both
 * as a "type" extra and inside a new AddPetRequest sent as "data", together with the needJump
 * flag. needJump swaps the title back icon for an underlined tv_back link and makes back open a
 * quit dialog instead of simply closing.
 */
package com.project.mengquan.androidbase.view.activity.step;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.model.UserInfo;
import com.project.mengquan.androidbase.model.request.AddPetRequest;
import com.project.mengquan.androidbase.net.BaseResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.dialog.StepQuitDialog;

public class AddPetStepOneActivity extends BaseActivity implements View.OnClickListener {

    private boolean needJump = false;
    @Override
    protected void initView() {
        needJump = getIntent().getBooleanExtra("needJump",false);
        findViewById(R.id.rl_dog).setOnClickListener(this);
        findViewById(R.id.rl_cat).setOnClickListener(this);
        findViewById(R.id.rl_other).setOnClickListener(this);
        View titleBack = findViewById(R.id.iv_title_back);
        // The title back view is null-checked because the layout may not contain it; tv_back is
        // used without a check.
        if (titleBack != null) {
            titleBack.setOnClickListener(this);
            titleBack.setVisibility(needJump ? View.GONE : View.VISIBLE);
        }

        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_back).setVisibility(needJump ? View.VISIBLE : View.GONE);

        ((TextView)findViewById(R.id.tv_back)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    protected void loadData() {

    }


    @Override
    protected int getContentLayout() {
        return R.layout.activity_step_one;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected int getFullBackground() {
        return R.drawable.bg_common;
    }

    @Override
    protected String getEventName() {
        return "pet_create_type";
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A fresh request object is built on each click, so the flow starts clean each time a type
        // is picked.
        Intent intent = new Intent(getContext(), AddPetStepTwoActivity.class);
        AddPetRequest addPetRequest = new AddPetRequest();
        // The codes follow the view ids: 1 for rl_dog, 2 for rl_cat, 3 for rl_other; step two
        // receives the same number in "type" and in data.type.
        switch (id) {
            case R.id.rl_dog:
                intent.putExtra("type",1);
                addPetRequest.type = 1;
                intent.putExtra("data",addPetRequest);
                intent.putExtra("needJump",needJump);
                startActivity(intent);
                break;
            case R.id.rl_cat:
                intent.putExtra("type",2);
                addPetRequest.type = 2;
                intent.putExtra("data",addPetRequest);
                intent.putExtra("needJump",needJump);
                startActivity(intent);
                break;
            case R.id.rl_other:
                intent.putExtra("type",3);
                addPetRequest.type = 3;
                intent.putExtra("data",addPetRequest);
                intent.putExtra("needJump",needJump);
                startActivity(intent);
                break;
            // Both back controls go through onBackPressed, so the needJump dialog covers them as
            // well as the system back.
            case R.id.iv_title_back:
            case R.id.tv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog's cancel choice records the skip through LoginUtils.updatePetJump(true),
        // opens UpdateUserInfoActivty and closes this step; the ensure choice does nothing here,
        // which leaves the user on this step.
        if (needJump) {
            StepQuitDialog stepQuitDialog = new StepQuitDialog(getContext());
            stepQuitDialog.setOnClickListener(new StepQuitDialog.onClickListener() {
                    @Override
                    public void onCancel() {
                    LoginUtils.updatePetJump(true);
                    startActivity(new Intent(AppConfigLib.getContext(),UpdateUserInfoActivty.class));
                        finish();
                    }

                    @Override
                    public void onEnsure() {

                    }
                });
            stepQuitDialog.show();
        } else {
            finish();
        }
    }

    private void updateUserInfo(UserInfo userInfo){
        NetSubscribe.updateUserInfo(userInfo, new CallBackSub<UserInfo>() {
            @Override
            public void onSuccess(UserInfo myinfo) {
                hideLoading();
            }

            @Override
            public void onFailure(BaseResponse respo) {
                super.onFailure(respo);
            }
        });
    }
}
