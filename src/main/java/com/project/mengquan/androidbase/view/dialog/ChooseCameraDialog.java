/*
 * Shows a sheet with camera, album and cancel rows: tapping camera or album reports that choice to
 * the registered onClickListener, while the cancel row closes the dialog.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

public class ChooseCameraDialog extends BaseFullScreenDialog {

    private TextView tvCancel;
    /**
     * Receives the camera or album choice; set it before the user can tap those rows, since their
     * handlers call it directly.
     */
    private onClickListener onClickListener;

    public ChooseCameraDialog(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onViewCreated() {
        tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.rl_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this call; it closes only through cancel, an outside
                // touch or the caller.
                onClickListener.onCamera();
            }
        });

        findViewById(R.id.rl_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onAlbum();
            }
        });
        setCanceledOnTouchOutside(true);

    }

    public void setOnClickListener(ChooseCameraDialog.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface onClickListener {

        void onCamera();

        void onAlbum();

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_stepthree_camera;
    }
}
