/*
 * Top-level container made of a drawer holding a menu fragment and three bottom tabs. Each tab
 * loads an embedded child activity into R.id.content through ActivityGroupDelegate. defaultIndex
 * tracks the current tab and is read from the "defaultIndex" extra on creation and on each new
 * intent. A back press first returns to tab zero, then exits on a second press within two seconds.
 * The class also binds the push alias and analytics identity to the logged-in user id, records the
 * notch height, refreshes tab red dots on resume and forwards activity results to the current
 * child.
 */
package com.project.mengquan.androidbase.view.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.ActivityGroupDelegate;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.widget.TabItemView;
import com.project.mengquan.androidbase.model.response.MsgNumberResponse;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.login.LoginActivity;
import com.project.mengquan.androidbase.view.activity.my.MyFindNewFriendsActivity;
import com.project.mengquan.androidbase.view.activity.party.PartyActivity;
import com.project.mengquan.androidbase.view.fragment.MyMenuFragment;
import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.wbtech.ums.UmsAgent;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout drawerLayout;
    private TabItemView tabOne, tabTwo, tabThree;
    private boolean isFirstNeedFindfriends;
    private int defaultIndex = 0; // 默认tab选中项，0代表tab_one..以此类推
    private ActivityGroupDelegate activityGroupDelegate;
    /**
     * Holds the extras of the latest new intent; switchTab copies them into the next child intent
     * once and then clears them.
     */
    private Bundle bundle;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_main;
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
    protected int getTopContentId() {
        return -1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, including the "quit" check in onStart, read this
        // intent instead of the first one.
        setIntent(intent);
        defaultIndex = getIntent().getIntExtra("defaultIndex", 0);
        bundle = getIntent().getExtras();
        initTabIndex();
        // Closes the drawer in case it was open when the new intent arrived.
        drawerLayout.closeDrawers();
    }

    @Override
    protected void initView() {
        isFirstNeedFindfriends = getIntent().getBooleanExtra("first_need_findfriends", false);
        defaultIndex = getIntent().getIntExtra("defaultIndex", 0);
        // Committing with state loss allowed avoids an exception if the state has already been
        // saved.
        getSupportFragmentManager().beginTransaction().add(R.id.flMenu, new MyMenuFragment()).commitAllowingStateLoss();

        tabOne = (TabItemView) findViewById(R.id.tab_one);
        tabTwo = (TabItemView) findViewById(R.id.tab_two);
        tabThree = (TabItemView) findViewById(R.id.tab_three);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        // Must exist before initTab, because initTab ends by launching the child for defaultIndex.
        activityGroupDelegate = new ActivityGroupDelegate(this);
        initTab();

        if (LoginUtils.isLogin() && AppConfigLib.getUserInfo() != null) {
            //设置推送别名为用户id
            JPushInterface.setAlias(this, 1, String.valueOf(AppConfigLib.getUserInfo().id));
            UmsAgent.bindUserIdentifier(this, "" + AppConfigLib.getUserInfo().id);
        } else {
            // When no user is logged in, the alias is removed with the same sequence number 1 used
            // when setting it.
            JPushInterface.deleteAlias(this, 1);
        }

        NotchScreenManager.getInstance().getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                if (notchScreenInfo.hasNotch) {
                    // Only the first notch rectangle's height is stored; the loop breaks after one
                    // pass.
                    for (Rect rect : notchScreenInfo.notchRects) {
                        AppConfigLib.setNotchHeight(rect.height());
                        break;
                    }
                }
            }
        });
    }


    @Override
    protected void loadData() {
        // Set from the "first_need_findfriends" extra; it opens the find-friends screen with
        // needJump and sets the push alias again.
        if (isFirstNeedFindfriends) {
            Intent go = new Intent(getContext(), MyFindNewFriendsActivity.class);
            go.putExtra("needJump", true);
            startActivity(go);
            if (LoginUtils.isLogin() && AppConfigLib.getUserInfo() != null) {
                //设置推送别名为用户id
                JPushInterface.setAlias(this, 1, String.valueOf(AppConfigLib.getUserInfo().id));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (LoginUtils.isLogin()) {
            NetSubscribe.getTabRedDot(new CallBackSub<MsgNumberResponse>(getContext()) {

                @Override
                public void onSuccess(MsgNumberResponse Data) {
                    // Needs at least six types. Tab two shows the count of the sixth type (index
                    // 5) and tab three shows the overall total.
                    if (Data != null && Data.types.size() >= 6) {
                        tabTwo.setRedDot(Data.types.get(5).total);
                        tabThree.setRedDot(Data.total);
                    }
                }
            });
        }
    }

    private void initTab() {
        tabOne.setLabel("发现");
        tabTwo.setLabel("活动");
        tabThree.setLabel("日记");
        tabOne.setIcon(R.mipmap.icon_tab_one_selected, R.mipmap.icon_tab_one);
        tabTwo.setIcon(R.mipmap.icon_tab_two_selected, R.mipmap.icon_tab_two);
        tabThree.setIcon(R.mipmap.icon_tab_three_selected, R.mipmap.icon_tab_three);

        // Tab three starts unselected, so initTabIndex with index 2 gets past its isSelected
        // guard.
        tabOne.setSelected(true);
        tabTwo.setSelected(false);
        tabThree.setSelected(false);

        tabOne.setOnClickListener(this);
        tabTwo.setOnClickListener(this);
        tabThree.setOnClickListener(this);
        initTabIndex();
    }

    /**
     * Any value other than 1 or 2, including negatives, falls through to tab one.
     */
    private void initTabIndex() {
        switch (defaultIndex) {
            case 1:
                tabTwo.callOnClick();
                break;
            case 2:
                tabThree.callOnClick();
                break;
            default:
                tabOne.callOnClick();
                break;
        }
    }

    /**
     * 打开侧边栏
     */
    public void openMenu() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void switchTab(Intent intent, String tag) {
        // Extras pass on only once. After a new intent, the first tab switch receives them and
        // later switches do not. At first creation bundle is still null, so no extras are
        // forwarded.
        if (bundle != null) {
            intent.putExtras(bundle);
            bundle = null;
        }
        // The tag names the child activity inside the delegate.
        activityGroupDelegate.startChildActivity((ViewGroup) findViewById(R.id.content), tag, intent);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        Intent newIntent = new Intent();
        // Tabs one and two start their child through switchTab on every click, even when already
        // selected; only tab three skips a repeat.
        if (i == R.id.tab_one) {
            tabOne.setSelected(true);
            tabTwo.setSelected(false);
            tabThree.setSelected(false);
            newIntent.setClass(MainActivity.this, HomePageActivity.class);
            switchTab(newIntent, "HomePageActivity");
            defaultIndex = 0;

        } else if (i == R.id.tab_two) {
            tabOne.setSelected(false);
            tabTwo.setSelected(true);
            tabThree.setSelected(false);
            newIntent.setClass(MainActivity.this, PartyActivity.class);
            switchTab(newIntent, "PartyActivity");
            defaultIndex = 1;

        } else if (i == R.id.tab_three) {
            if (LoginUtils.isLogin()) {
                // Tapping the diary tab while it is already open does nothing, so its child is not
                // restarted (defaultIndex may already be 2 when the intent asks for this tab).
                if (!tabThree.isSelected()) {
                    defaultIndex = 2;
                    tabOne.setSelected(false);
                    tabTwo.setSelected(false);
                    tabThree.setSelected(true);
                    newIntent.setClass(MainActivity.this, MyPetHomeActivity.class);
                    switchTab(newIntent, "MyPetHomeActivity");
                }
            } else {
                // Without login, the selection and defaultIndex are left unchanged and the login
                // screen opens instead.
                LoginUtils.goLoginView(getContext());
            }

        }

    }

    /**
     * Results go to the embedded child that is current, through onChildActivityResult; this is how
     * HomePageActivity's publish request 200 is delivered. The current child must be a
     * BaseActivity for the cast to succeed.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((BaseActivity) activityGroupDelegate.getLocalActivityManager().getCurrentActivity()).onChildActivityResult(requestCode, resultCode, data);
    }

    /**
     * Time of the last back press that showed the toast. It starts at 0, so the first press always
     * shows the toast.
     */
    private long firstTime = 0;
    private Long[] mHits = {0L, 0L, 0L};

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN is handled, so the up event of the same press is not counted a second
        // time.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();

            //其他tab界面退回首页，首页的话.则两次点击退出程序
            if (defaultIndex != 0) {
                // For example, on tab two a back press switches to tab one and consumes the event
                // without exiting.
                defaultIndex = 0;
                initTabIndex();
                return true;
            }

            if (secondTime - firstTime > 2000) {                                         //如果两次按键时间间隔大于2秒，则不退出
                Toast.makeText(AppConfigLib.getContext(), "再按一次返回退出程序", Toast.LENGTH_LONG).show();
                firstTime = secondTime;//更新firstTime
            } else {                                                    //两次按键小于2秒时，退出应用
                // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500
                // (gap 1500, not over 2000) finishes and ends the process. A press at 12500
                // instead (gap 2500) would show the toast again.
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A "quit" extra opens the login screen and finishes this activity. Because onNewIntent
        // calls setIntent, a later intent with this extra also triggers it on the next start.
        if (getIntent().getBooleanExtra("quit", false)) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            doFinish();
        }
    }

}
