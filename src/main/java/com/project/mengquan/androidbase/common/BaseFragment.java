/*
 * Gives each MVP page fragment a fixed start order. onCreateView inflates the layout and creates
 * the presenter, and onViewCreated then runs initView and load, so both can already use
 * findViewById and the presenter. onDestroy detaches the presenter. The loading helpers forward to
 * the host only when it is a BaseActivity and do nothing otherwise.
 */
package com.project.mengquan.androidbase.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * MVP fragment base: inflates getLayoutId, creates the presenter, then, once the view exists,
 * runs initView and load. Loading and finishing go to the host activity.
 */
public abstract class BaseFragment<P extends IBasePresenter> extends Fragment {
    protected P presenter;
    protected View rootView;

    protected abstract int getLayoutId();

    protected abstract P getPresenter();

    protected abstract void initView();

    protected abstract void load();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here (false) because the fragment manager adds the returned
        // view to the container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        presenter = getPresenter();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    /**
     * Searches only this fragment's inflated layout, so it works from initView on; before
     * onCreateView has run, rootView is still null.
     */
    protected <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void doFinish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void showLoading(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoading(msg);
        }
    }

    public void hideLoading() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideLoading();
        }
    }

    public Intent _getIntent() {
        return getActivity().getIntent();
    }
}
