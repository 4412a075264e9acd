package com.project.mengquan.androidbase.common;

/**
 * description：代理的顶层接口
 */

public interface IBasePresenter<V extends IBaseView> {

    /**
     * MvpView接口与该Presenter进行绑定
     */
    void attachView(V view);

    /**
     * MvpView接口与该Presenter解除绑定
     */
    void detachView();

}
