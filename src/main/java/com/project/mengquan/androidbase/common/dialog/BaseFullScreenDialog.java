package com.project.mengquan.androidbase.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;

import com.project.mengquan.androidbase.utils.MqToastHelper;

/**
 * The image editor's full-screen dialog base for the app's dialogs, with a transparent window that
 * covers the whole screen: the subclass layout draws its own backdrop (view_dialog_bg, whose tap stands
 * in for a tap outside) and places its content. onViewCreated runs from the constructor, before the
 * subclass's own field initializers.
 */
public abstract class BaseFullScreenDialog extends com.xinlan.imageeditlibrary.editimage.widget.BaseFullScreenDialog {

    public BaseFullScreenDialog(@NonNull Context context) {
        super(context, 0);
    }

    @Override
    protected void initView() {
        // Window features must be requested before any content is set, so this comes before
        // super.initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.initView();
    }

    @Override
    public void initFullScreen() {
        Window window = getWindow();
        // The transparent background drops the default dialog frame. Zero decor padding and
        // MATCH_PARENT make the window reach every screen edge.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showToast(String text) {
        MqToastHelper.showToast(getContext(), text);
    }
}
