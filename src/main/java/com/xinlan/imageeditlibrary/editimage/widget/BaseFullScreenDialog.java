/*
 * A base dialog that sizes its window, inflates a subclass layout and hands off to a subclass
 * hook, all from its constructor. Either constructor runs initView: initFullScreen, then
 * setContentView(getLayoutResId()), then onViewCreated. Because the hooks run inside the
 * superclass constructor, a subclass field given an initializer would be reset after onViewCreated
 * sets it.
 */
package com.xinlan.imageeditlibrary.editimage.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.xinlan.imageeditlibrary.R;

public abstract class BaseFullScreenDialog extends Dialog {

    public BaseFullScreenDialog(@NonNull Context context) {
        super(context, R.style.edit_TransparentDialog);
        initView();
    }

    public BaseFullScreenDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected void initView() {
        initFullScreen();
        setContentView(getLayoutResId());
        onViewCreated();
    }

    public void initFullScreen() {
        // Zeroing the decor padding lets the content span the full lp.width set below, instead of
        // being inset.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        int screenWidth = QMUIDisplayHelper.getScreenWidth(getContext());
        int screenHeight = QMUIDisplayHelper.getScreenHeight(getContext());

        // Width is the shorter screen side: 1080x1920 gives 1080, and 1920x1080 also gives 1080,
        // so the dialog is never wider than it is tall in landscape.
        lp.width = screenWidth >= screenHeight ? screenHeight : screenWidth;
        getWindow().setAttributes(lp);
    }

    /**
     * Also wires the layout's view_dialog_bg view to cancel on click when cancel is true. The view
     * is only found after setContentView, so call this from onViewCreated or later.
     */
    @Override
    public void setCanceledOnTouchOutside(final boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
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

    protected abstract int getLayoutResId();

    protected abstract void onViewCreated();
}
