/*
 * Base presenter that holds its view only through a weak reference, so a presenter does not keep
 * an Activity or Fragment alive. The constructor attaches the view at once. After detachView,
 * getView returns null and isAttachView returns false. The navigation and extra helpers check
 * isAttachView first and do nothing, or return null, when no view is attached; otherwise they read
 * the Context or the incoming Intent from the view.
 */
package com.project.mengquan.androidbase.common;

import android.content.Intent;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * description：presenter的基类
 */

public class BasePresenter<V extends IBaseView> implements IBasePresenter<V> {

    @Nullable
    protected V proxyView;

    @Nullable
    private WeakReference<V> weakView;

    @Nullable
    public V getView() {
        if (weakView == null)
            return null;

        // get() returns null once the view has been garbage collected, even if detachView was
        // never called.
        V v = weakView.get();
        if (v == null) {
            return null;
        } else {
            return v;
        }
    }

    public BasePresenter(V view) {
        attachView(view);
    }


    public boolean isAttachView() {
        return (weakView != null && weakView.get() != null);
    }

    @Override
    public void attachView(V view) {
        // Each call replaces any earlier reference, and the previous view is dropped.
        weakView = new WeakReference<V>(view);
    }

    @Override
    public void detachView() {
        // A repeated call returns here, because the field is already null.
        if (null == weakView) return;
        weakView.clear();
        weakView = null;
    }

    /**
     * 应用内部界面跳转
     */
    public void startActivity(Class clazz, Map<String, String> pageIntent) {
        if (!isAttachView())
            return;

        Intent intent = new Intent(getView().getContext(), clazz);
        if (pageIntent != null) {
            for (Map.Entry<String, String> entry : pageIntent.entrySet()) {
                // Only string values travel. Each map entry becomes one extra under its key, which
                // getPageStringExtra can read back on the next page.
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        getView().getContext().startActivity(intent);
    }

    public void startActivity(Class clazz) {
        if (!isAttachView())
            return;
        Intent intent = new Intent(getView().getContext(), clazz);
        getView().getContext().startActivity(intent);

    }

    /**
     * 从上一个页面传来的值
     */
    public String getPageStringExtra(String name) {
        // Returns null both when no view is attached and when the incoming intent lacks the extra.
        if (!isAttachView())
            return null;
        else
            return getView()._getIntent().getStringExtra(name);
    }


    private class MvpViewInvocationHandler implements InvocationHandler {
        private IBaseView mvpView;

        public MvpViewInvocationHandler(IBaseView mvpView) {
            this.mvpView = mvpView;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (isAttachView())
                return method.invoke(mvpView, args);
            else
                return null;
        }
    }


}
