package com.project.mengquan.androidbase.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.model.ShareModel;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.utils.MqToastHelper;
import com.project.mengquan.androidbase.utils.PermissionUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.wbtech.ums.UmsAgent;

/**
 * Base of every screen. onCreate builds the frame (status-bar spacer, optional title bar, the
 * page's layout in the content area, a loading view), creates the presenter, then runs initView
 * and loadData.
 */
public abstract class BaseActivity<P extends IBasePresenter> extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static and shared by all screens; onDestroy clears it only while it still points at the
     * activity being destroyed.
     */
    private static Activity currentActivity;

    protected P presenter;
    /**
     * True until the first onResume of this activity has run.
     */
    protected boolean isFirstResume = true;
    private View rootView;
    private View loadingView;
    private TextView tvLoading;
    private TextView tvTitle;
    private TextView tvTitleRight;

    protected abstract int getContentLayout();

    protected abstract P getPresenter();

    protected abstract void initView();

    protected abstract void loadData();

    /**
     * Whether the shared title bar (back button, getTitleStr) is shown above the page.
     */
    protected boolean hasTitle() {
        return false;
    }

    /**
     * The page lays out its own top (title and status-bar space): the base top area is left out.
     */
    protected boolean customTitle() {
        return false;
    }

    protected String getTitleStr() {
        return null;
    }

    /**
     * Background of the whole screen; 0 keeps the theme's.
     */
    protected int getFullBackground() {
        return 0;
    }

    /**
     * Background of the top area (status-bar space and title bar); 0 for none.
     */
    protected int getTopBackground() {
        return 0;
    }

    /**
     * The view that is given the status bar's height when the status bar is translucent; -1 for
     * none.
     */
    protected int getTopContentId() {
        return R.id.lib_layout_header;
    }

    /**
     * Analytics event sent each time the page is shown; null sends none.
     */
    protected String getEventName() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this); // fills the @Autowired fields from the intent's extras
        if (CommonUtils.supportTranslucent()) {
            // With a translucent status bar the layout draws under it. The view from
            // getTopContentId is sized below to make room.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.layout_base_activity);
        rootView = findViewById(R.id.base_root);
        loadingView = findViewById(R.id.base_loading);
        tvLoading = findViewById(R.id.tv_base_loading);
        if (getFullBackground() != 0) {
            rootView.setBackgroundResource(getFullBackground());
        }
        View top = findViewById(R.id.base_top);
        View title = findViewById(R.id.base_title);
        tvTitle = title.findViewById(R.id.tv_title_text);
        tvTitleRight = title.findViewById(R.id.tv_title_right);
        // A custom title hides the whole top area, so hasTitle and getTopBackground have no
        // effect.
        if (customTitle()) {
            top.setVisibility(View.GONE);
        } else {
            if (getTopBackground() != 0) {
                top.setBackgroundResource(getTopBackground());
            }
            if (hasTitle()) {
                title.setVisibility(View.VISIBLE);
                tvTitle.setText(getTitleStr());
                title.findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
            }
        }
        // Attached to base_content. This runs before the lookup below, so getTopContentId may name
        // a view in the page's own layout.
        LayoutInflater.from(this).inflate(getContentLayout(), (ViewGroup) findViewById(R.id.base_content), true);
        if (CommonUtils.supportTranslucent() && getTopContentId() != -1) {
            View topContent = findViewById(getTopContentId());
            if (topContent != null) {
                ViewGroup.LayoutParams params = topContent.getLayoutParams();
                // Only the height changes. The view must already have layout params, i.e. sit
                // inside a parent.
                params.height = QMUIDisplayHelper.getStatusBarHeight(this);
                topContent.setLayoutParams(params);
            }
        }
        // Created before initView and loadData, so both may use the presenter.
        presenter = getPresenter();
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For a tab hosted through ActivityGroupDelegate, getParent is the host, and the host is
        // stored instead.
        currentActivity = getParent() != null ? getParent() : this;
        onStatistEvent(getEventName());
        // This is cleared inside super.onResume, so a subclass must read isFirstResume before
        // calling super to see true.
        isFirstResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
        // The next activity may already have resumed and replaced it, so this only clears it when
        // it still points here.
        if (currentActivity == this) {
            currentActivity = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The activity shown last (for a tab, its host).
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * A result that reached the tab host (MainActivity) for this tab.
     */
    public void onChildActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Click handler for views given this activity as their listener.
     */
    @Override
    public void onClick(View v) {
    }

    public void onStatistEvent(String eventName) {
        if (!TextUtils.isEmpty(eventName)) {
            UmsAgent.onEvent(this, eventName);
        }
    }

    public void _startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }

    public void _startActivityForResult(Class<?> clazz, int requestCode, Bundle extras) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(extras);
        startActivityForResult(intent, requestCode);
    }

    public Context getContext() {
        return this;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    public Intent _getIntent() {
        return getIntent();
    }

    public View getRootView() {
        return rootView;
    }

    public void doFinish() {
        finish();
    }

    public void setTitle(String title) {
        // Sets the text even when the title bar is hidden.
        tvTitle.setText(title);
    }

    /**
     * Shows a text action at the right of the title bar.
     */
    public void setRightTitle(String title, View.OnClickListener listener) {
        tvTitleRight.setVisibility(View.VISIBLE);
        tvTitleRight.setText(title);
        tvTitleRight.setOnClickListener(listener);
    }

    /**
     * Shows the loading view with msg under it; called again it only changes the text.
     */
    public void showLoading(String msg) {
        tvLoading.setText(msg);
        // An empty message shows the loading view without a text line.
        tvLoading.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void showWarning(String msg) {
        MqToastHelper.showWarning(this, msg);
    }

    public void showToast(String msg) {
        MqToastHelper.showToast(this, msg);
    }

    /**
     * Hands the link to the Weibo app through the system share sheet.
     */
    public void shareToWeibo(ShareModel shareModel) {
        // Checked first because the intent is bound to the Weibo package; starting it with no such
        // app installed would throw ActivityNotFoundException.
        if (!CommonUtils.isWeiboAvilible(this)) {
            showWarning("您还未安装微博客户端");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.setPackage("com.sina.weibo");
        // The title and the link joined by one space.
        intent.putExtra(Intent.EXTRA_TEXT, shareModel.title + " " + shareModel.url);
        startActivity(intent);
    }
}
