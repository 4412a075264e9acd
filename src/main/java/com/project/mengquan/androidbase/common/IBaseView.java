/*
 * View contract a presenter relies on: a Context for starting activities, the incoming Intent for
 * extras, plus hooks for finishing and for a loading indicator.
 */
package com.project.mengquan.androidbase.common;

import android.content.Context;
import android.content.Intent;

/**
 * description：View的顶层接口
 */

public interface IBaseView {

    Context getContext();

    void doFinish();

    void showLoading(String msg);

    void hideLoading();

    Intent _getIntent();

}
