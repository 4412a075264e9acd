/*
 * Base for the app's fragments: onCreateView inflates getContentLayout, then runs getIntentData,
 * initHeaderView, initContentView, initFooterView and initData in that order, so every hook can
 * use mRootLayout. It tracks visibility between onResume and onPause, releases all Jzvd videos on
 * pause, and sizes a status-bar spacer. Search result subclasses override the empty doSearch and
 * clearResult, and the rest are view and navigation helpers.
 */
package com.project.mengquan.androidbase.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.Jzvd;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.utils.CommonUtils;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Null until onCreateView inflates the layout.
     */
    protected View mRootLayout = null;
    /**
     * True between onResume and onPause.
     */
    protected boolean mIsVisible = false;

    protected abstract int getContentLayout();

    protected void getIntentData() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied against a
        // container.
        mRootLayout = inflater.inflate(getContentLayout(), null);
        getIntentData();
        initHeaderView();
        initContentView();
        initFooterView();
        initData();

        return mRootLayout;
    }

    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsVisible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsVisible = false;
        // Leaving the fragment stops every Jzvd video player.
        Jzvd.releaseAllVideos();
    }

    protected void initHeaderView() {
        // Only with translucent status bar support is the spacer given the status bar's height and
        // full width; layouts without that view are left alone.
        if (CommonUtils.supportTranslucent()) {
            int statusBar = getTopContentId();
            View topContent = mRootLayout.findViewById(statusBar);
            if (topContent != null) {
                ViewGroup.LayoutParams layoutparama = topContent.getLayoutParams();
                layoutparama.height = QMUIDisplayHelper.getStatusBarHeight(getContext());
                layoutparama.width = ViewGroup.LayoutParams.MATCH_PARENT;
                topContent.setLayoutParams(layoutparama);
            }
        }
    }

    /**
     * Re-runs initData, which is empty unless a subclass overrides it.
     */
    public void refreshData() {
        initData();
    }

    /**
     * Subclasses may return a different id to size another view as the spacer.
     */
    protected int getTopContentId() {
        return R.id.lib_layout_header;
    }

    public <T extends View> T findViewByIdFromFragment(int id) {
        return mRootLayout.findViewById(id);
    }


    protected void initContentView() {
    }

    protected void initFooterView() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Null views are skipped; each view is routed to this fragment's onClick, empty by default.
     */
    protected void setOnClickListener(View... views) {
        if (views == null) {
            return;
        }
        for (View item : views) {
            if (item != null) {
                item.setOnClickListener(this);
            }
        }
    }

    /**
     * Only ever enables the views; null entries are skipped.
     */
    protected void setOnClickEnable(View... views) {
        if (views == null) {
            return;
        }
        for (View item : views) {
            if (item != null) {
                item.setEnabled(true);
            }
        }
    }

    /**
     * Does nothing when the layout has no empty_view.
     */
    public void showEmptyView() {
        View emptyView = mRootLayout.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        View emptyView = mRootLayout.findViewById(R.id.empty_view);
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    public void startActivityFromFragment(Class targetClz) {
        if (getActivity() != null) {
            getActivity().startActivity(new Intent(getContext(), targetClz));
        }
    }

    public void startActivityFromFragment(Class targetClz, Bundle bundle) {
        if (getActivity() != null) {
            Intent intent = new Intent(getContext(), targetClz);
            // The bundle is copied into the intent's extras before launch.
            intent.putExtras(bundle);
            getActivity().startActivity(intent);
        }
    }

    /**
     * No-op hooks for search result fragments to override.
     */
    public void doSearch(String keyword) {

    }

    public void clearResult() {

    }
}
