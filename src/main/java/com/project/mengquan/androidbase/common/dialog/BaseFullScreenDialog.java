package com.project.mengquan.androidbase.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.utils.MqToastHelper;

/**
 * Base for dialogs whose transparent window covers the whole screen; the subclass layout draws
 * its own backdrop and places its content. onViewCreated runs from this constructor, before the
 * subclass's own field initializers.
 */
public abstract class BaseFullScreenDialog extends Dialog {

    public BaseFullScreenDialog(@NonNull Context context) {
        super(context);
        initView();
    }

    protected void initView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initFullScreen();
        setContentView(getLayoutResId());
        onViewCreated();
    }

    public void initFullScreen() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setCanceledOnTouchOutside(final boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // The window has no outside, so a tap on the layout's backdrop (view_dialog_bg) stands
        // in for it.
        View view = findViewById(R.id.view_dialog_bg);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cancel) {
                        cancel();
                    }
                }
            });
        }
    }

    public void showToast(String text) {
        MqToastHelper.showToast(getContext(), text);
    }

    protected abstract int getLayoutResId();

    protected abstract void onViewCreated();
}
