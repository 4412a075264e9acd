/*
 * Home screen that holds three fragment pages in a ViewPager, driven by three tab views. Each tab
 * handler sets which tab is selected, moves the pager and swaps the publish and sign-in buttons.
 * On start it shows a terms dialog until a stored flag says it was dismissed. It registers for
 * FeedCommentEvent, which jumps back to the first tab. loadData shows an optional pet-birthday
 * dialog before the newbie-task prompt. The top bar's alpha can be set directly, and two runnables
 * step it in or out using the shared delayTime counter and a static handler.
 */
package com.project.mengquan.androidbase.view.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.app.AppConfigLib;
import com.project.mengquan.androidbase.common.BaseActivity;
import com.project.mengquan.androidbase.common.BasePresenter;
import com.project.mengquan.androidbase.common.eventBus.FeedCommentEvent;
import com.project.mengquan.androidbase.model.response.NewbieModel;
import com.project.mengquan.androidbase.model.response.PetBirthModel;
import com.project.mengquan.androidbase.net.CallBackSub;
import com.project.mengquan.androidbase.net.netApi.NetSubscribe;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.LoginUtils;
import com.project.mengquan.androidbase.view.activity.moments.PublishActivity;
import com.project.mengquan.androidbase.view.dialog.BirthReminderDialog;
import com.project.mengquan.androidbase.view.dialog.NewbieTaskDialog;
import com.project.mengquan.androidbase.view.dialog.TermAndConditonsDialog;
import com.project.mengquan.androidbase.view.fragment.ArticleFragment;
import com.project.mengquan.androidbase.view.fragment.BaseFragment;
import com.project.mengquan.androidbase.view.fragment.MomentsFragment;
import com.project.mengquan.androidbase.view.fragment.SameCityCircleFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 主页界面--萌圈
 */
public class HomePageActivity extends BaseActivity {
    private ViewPager viewPager;
    private RelativeLayout rlTabOne, rlTabTwo, rlTabThree;
    private List<BaseFragment> listfragment = new ArrayList<>();
    private ArticleFragment articleFragment;
    private MomentsFragment momentsFragment;
    private SameCityCircleFragment sameCityCircleFragment;
    private ImageView ivPublish;
    private ImageView ivSignin;
    private View topBar;


    @Override
    protected int getContentLayout() {
        return R.layout.activity_homepage;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }


    @Override
    protected int getTopContentId() {
        return R.id.lib_layout_header_home;
    }


    @Override
    protected void initView() {
        // Registration here is paired with unregistering in onDestroy.
        EventBus.getDefault().register(this);
        // The flag is stored as the string "0" or "1", and a missing key counts as "0". The dialog
        // therefore shows on each start until it has been dismissed once, and any dismissal stores
        // "1".
        if ("0".equals(AppConfigLib.getStore().getString("accept_terms", "0"))) {
            TermAndConditonsDialog dialog = new TermAndConditonsDialog(getContext());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    AppConfigLib.getStore().putString("accept_terms", "1");
                }
            });
            dialog.show();
        }

        topBar = findViewById(R.id.rl_topbar);
        viewPager = (ViewPager) findViewById(R.id.home_viewpager);
        rlTabOne = (RelativeLayout) findViewById(R.id.rl_one);
        rlTabTwo = (RelativeLayout) findViewById(R.id.rl_two);
        rlTabThree = (RelativeLayout) findViewById(R.id.rl_three);
        ivPublish = (ImageView) findViewById(R.id.iv_publish);
        ivSignin = (ImageView) findViewById(R.id.iv_signin);

        // Each tab handler does the same three things: set the selected state, move the pager and
        // set the button visibility.
        rlTabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTabOne.setSelected(true);
                rlTabTwo.setSelected(false);
                rlTabThree.setSelected(false);
                viewPager.setCurrentItem(0);
                // The first page shows the sign-in icon; the other two pages show the publish
                // icon.
                ivPublish.setVisibility(View.GONE);
                ivSignin.setVisibility(View.VISIBLE);
            }
        });
        rlTabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTabOne.setSelected(false);
                rlTabTwo.setSelected(true);
                rlTabThree.setSelected(false);
                viewPager.setCurrentItem(1);
                ivPublish.setVisibility(View.VISIBLE);
                ivSignin.setVisibility(View.GONE);
            }
        });
        rlTabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlTabOne.setSelected(false);
                rlTabTwo.setSelected(false);
                rlTabThree.setSelected(true);
                viewPager.setCurrentItem(2);
                ivPublish.setVisibility(View.VISIBLE);
                ivSignin.setVisibility(View.GONE);
            }
        });

        ivPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing starts only when LoginUtils.NoNeedBindPhone returns true. It is
                // launched through the parent activity, so the result for request code 200 reaches
                // MainActivity, which forwards it to the embedded child that is current.
                if (LoginUtils.NoNeedBindPhone(getBaseContext())) {
                    getParent().startActivityForResult(new Intent(getContext(), PublishActivity.class), 200);
                }
            }
        });

        ivSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.go(getContext(), "/my/members");
            }
        });

        articleFragment = new ArticleFragment();
        momentsFragment = new MomentsFragment();
        sameCityCircleFragment = new SameCityCircleFragment();
        // Pager order is article, same-city, moments. Tab two (index 1) therefore shows
        // sameCityCircleFragment and tab three shows momentsFragment.
        listfragment.add(articleFragment);
        listfragment.add(sameCityCircleFragment);
        listfragment.add(momentsFragment);
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return listfragment.size();
            }

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when it first creates a page's fragment,
                // so "moment_index" is logged when page 1 is built, not on every visit.
                if (position == 1) {
                    onStatistEvent("moment_index");
                }
                return listfragment.get(position);
            }
        };
        // A limit of 2 with three pages keeps every page alive, so switching tabs never rebuilds a
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(fragmentPagerAdapter);
        rlTabOne.setSelected(true);
        // callOnClick runs the same handler as a tap, so the publish and sign-in buttons start in
        // the first-tab state.
        rlTabOne.callOnClick();
        viewPager.setCurrentItem(0);
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.openGlobalSearch(getContext());
            }
        });
    }

    @Override
    protected void loadData() {
        // Both branches end in showNewbieTask. When a birthday dialog is shown, the newbie prompt
        // waits until that dialog is dismissed, and only the first list entry is displayed.
        NetSubscribe.getPetBirthReminder(new CallBackSub<List<PetBirthModel>>(getContext()) {
            @Override
            public void onSuccess(List<PetBirthModel> data) {
                if (data != null && data.size() > 0) {
                    BirthReminderDialog dialog = new BirthReminderDialog(HomePageActivity.this.getContext());
                    dialog.setData(data.get(0));
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showNewbieTask(HomePageActivity.this.getContext());
                        }
                    });
                } else {
                    showNewbieTask(HomePageActivity.this.getContext());
                }
            }
        });
    }

    /**
     * The stored flag is set only when the server reports is_newbie and the dialog is shown. A
     * non-newbie reply leaves it unset, so later calls ask the server again.
     */
    public static void showNewbieTask(Context context) {
        if (!AppConfigLib.getAlreadyShowNewbieDialog()) {
            NetSubscribe.getNewbieData(new CallBackSub<NewbieModel>() {
                @Override
                public void onSuccess(NewbieModel newbieModel) {
                    if (newbieModel.is_newbie) {
                        new NewbieTaskDialog(context).show();
                        AppConfigLib.setAlreadyShowNewbieDialog();
                    }
                }
            });
        }
    }


    /**
     * The null check lets callers set alpha before initView has found the bar.
     */
    public void setTopBarAlpha(float alpha) {
        if (topBar != null) {
            topBar.setAlpha(alpha);
        }
    }


    /**
     * Fades the bar in while delayTime counts down by 100 every 100 ms. Starting from 500, alpha
     * goes 0, 0.2, 0.4, 0.6, 0.8, 1.0, and the runnable stops when delayTime reaches -100.
     */
    private Runnable showR = new Runnable() {
        @Override
        public void run() {
            if (delayTime >= 0) {
                float alpha = 1 - delayTime * 1.0f / 500;
                topBar.setAlpha(alpha);
                handler.postDelayed(showR, 100);
                delayTime -= 100;
            } else {
                handler.removeCallbacks(showR);
            }
        }
    };
    /**
     * The mirror of showR: from 500, alpha goes 1.0, 0.8, 0.6, 0.4, 0.2, 0, then it stops.
     */
    private Runnable hideR = new Runnable() {
        @Override
        public void run() {
            if (delayTime >= 0) {
                float alpha = delayTime * 1.0f / 500;
                topBar.setAlpha(alpha);
                handler.postDelayed(hideR, 100);
                delayTime -= 100;
            } else {
                handler.removeCallbacks(hideR);
            }
        }
    };


    /**
     * Both runnables share this counter and never reset it, so after one full run it stays at -100
     * and any further post ends on its first step.
     */
    private int delayTime = 500;
    private boolean isShow = true;
    /**
     * This Handler is created at class initialisation and bound to the looper of the thread that
     * first initialises the class.
     */
    private static Handler handler = new Handler();


    /**
     * A feed-comment event switches back to the first tab by running its click handler.
     */
    @Subscribe
    public void onEvent(FeedCommentEvent customEvent) {
        rlTabOne.callOnClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
