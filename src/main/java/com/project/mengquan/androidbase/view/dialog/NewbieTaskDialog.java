/*
 * Shows a task prompt with a fixed header image. Its action button routes to the "/my/members"
 * path through Router and then closes, while the cancel icon only closes the dialog.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;
import com.project.mengquan.androidbase.router.Router;

public class NewbieTaskDialog extends BaseFullScreenDialog {


    private ImageView tvCancel;
    private TextView tvFunction;


    public NewbieTaskDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.iv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvFunction = findViewById(R.id.tv_function);
        tvFunction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.go(getContext(), "/my/members");
                dismiss();
            }
        });
        ((ImageView) findViewById(R.id.iv_header)).setImageURI(Uri.parse("res:///2131230837"));
        // Outside touches are ignored, so the prompt closes only through the cancel icon or the
        // action button.
        setCanceledOnTouchOutside(false);
        // FLAG_ALT_FOCUSABLE_IM inverts how this window interacts with the input method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);


    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_newbie_task;
    }
}
