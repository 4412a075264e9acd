/*
 * Builds and shows a confirm/cancel alert on top of the framework AlertDialog. Callers set
 * content, button texts, title and flags through a constructor, a getInstance factory or setters,
 * then call showDialog. showDialog builds the window once and reads those fields at that moment.
 * Button taps call OnCompleteListener and, when autoDismiss is on, dismiss, which drops the built
 * dialog so the next showDialog builds a fresh one with the current settings. Back presses and
 * outside taps do not close it.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;

public class AlertMsgDialog {

    private String content = null;
    /* 确认按钮的文本 */
    private String okText = null;

    /* 取消按钮的文本 */
    private String mCancelText = null;

    private String mTitle;

    /**
     * Cancel button is shown by default; false leaves only the confirm button.
     */
    private boolean needCancel = true;

    /**
     * When true, shows the second content line and left-aligns the main text.
     */
    private boolean mShowSecond;

    private boolean needTitle;

    /**
     * When true, either button closes the dialog after its callback runs; when false, the caller
     * must close it with dismiss().
     */
    private boolean autoDismiss = true;

    private Context context = null;
    /* 确认或取消按钮的回调 */
    private OnCompleteListener mOnCompleteListener = null;
    /**
     * Built on the first showDialog and cleared by dismiss(); while it is non-null, showDialog
     * reuses it as it is.
     */
    private AlertDialog alertDialog = null;

    /**
     * Both methods are called without a null check, so a listener must be set before a shown
     * button is tapped; onCancel is only reachable when needCancel is true.
     */
    public interface OnCompleteListener {
        void onComplete();

        void onCancel();
    }

    public AlertMsgDialog(Context context) {
        this.context = context;
    }

    public AlertMsgDialog(Context context, String content,
                          String okText, OnCompleteListener
                                  mOnCompleteListener, boolean
                                  needCancel) {
        this.context = context;
        this.content = content;
        this.okText = okText;
        this.mOnCompleteListener = mOnCompleteListener;
        this.needCancel = needCancel;
    }

    public AlertMsgDialog(Context context, String content,
                          String okText, OnCompleteListener
                                  mOnCompleteListener, boolean
                                  needCancel, String cancelText) {
        this.context = context;
        this.content = content;
        this.okText = okText;
        this.mOnCompleteListener = mOnCompleteListener;
        this.needCancel = needCancel;
        this.mCancelText = cancelText;
    }

    public AlertMsgDialog(Context context, String content,
                          String okText, OnCompleteListener
                                  mOnCompleteListener, boolean
                                  needCancel, String cancelText, boolean showSecond) {
        this.context = context;
        this.content = content;
        this.okText = okText;
        this.mOnCompleteListener = mOnCompleteListener;
        this.needCancel = needCancel;
        this.mCancelText = cancelText;
        this.mShowSecond = showSecond;
    }

    public AlertMsgDialog(Context context, String content, boolean needTitle,
                          String okText, OnCompleteListener
                                  mOnCompleteListener, boolean
                                  needCancel, String cancelText, boolean showSecond) {
        this.context = context;
        this.content = content;
        this.needTitle = needTitle;
        this.okText = okText;
        this.mOnCompleteListener = mOnCompleteListener;
        this.needCancel = needCancel;
        this.mCancelText = cancelText;
        this.mShowSecond = showSecond;
    }

    public String getContent() {
        return content;
    }

    public String getOkText() {
        return okText;
    }

    public void setOkText(String okText) {
        this.okText = okText;
    }

    public String getmCancelText() {
        return mCancelText;
    }

    public void setmCancelText(String mCancelText) {
        this.mCancelText = mCancelText;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public boolean isNeedCancel() {
        return needCancel;
    }

    public void setNeedCancel(boolean needCancel) {
        this.needCancel = needCancel;
    }

    public boolean ismShowSecond() {
        return mShowSecond;
    }

    public void setmShowSecond(boolean mShowSecond) {
        this.mShowSecond = mShowSecond;
    }

    public boolean isNeedTitle() {
        return needTitle;
    }

    public void setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
    }

    public boolean isAutoDismiss() {
        return autoDismiss;
    }

    public void setmOnCompleteListener(OnCompleteListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;
    }

    public static AlertMsgDialog getInstance(Context context, String strMsg, String okText,
                                             OnCompleteListener listener, boolean needCancel) {
        return new AlertMsgDialog(context, strMsg, okText, listener, needCancel);
    }

    public static AlertMsgDialog getInstance(Context context, String strMsg, String okText,
                                             OnCompleteListener listener, boolean needCancel,
                                             String cancelText, boolean showSecond) {
        return new AlertMsgDialog(context, strMsg, okText, listener, needCancel, cancelText, showSecond);
    }

    public static AlertMsgDialog getInstance(Context context, boolean needTitle, String strMsg,
                                             String okText,
                                             OnCompleteListener listener, boolean needCancel,
                                             String cancelText, boolean showSecond) {
        // The argument order differs here: needTitle comes first in this factory but third in the
        // constructor it calls.
        return new AlertMsgDialog(context, strMsg, needTitle, okText, listener, needCancel,
                                  cancelText, showSecond);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Setting a title also turns on needTitle, while setmTitle alone leaves visibility to
     * needTitle.
     */
    public void setTitle(String title) {
        this.needTitle = true;
        mTitle = title;
    }

    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    /**
     * Empty or null arguments leave the current values untouched, e.g. ("", "OK") only replaces
     * the ok text.
     */
    public void setMessageAndOkText(String msg, String okText) {
        if (!TextUtils.isEmpty(msg)) {
            this.content = msg;
        }
        if (!TextUtils.isEmpty(okText)) {
            this.okText = okText;
        }
    }

    @SuppressLint("WrongConstant")
    public void showDialog() {

        // A dialog that was already built is shown again without rebuilding, so setter changes
        // made after the first show do not appear until dismiss() has cleared it.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog.show();
            return;
        }

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Default display width; the window is later laid out at this full width.
        int width = wm.getDefaultDisplay().getWidth();
        alertDialog = new AlertDialog.Builder(context).create();
        // 不能取消
        alertDialog.setCancelable(false);
        // 点击外部不可取消
        alertDialog.setCanceledOnTouchOutside(false);
        // Shown before the window is customized, so the content view set below replaces the layout
        // AlertDialog installs when it is first shown.
        alertDialog.show();
        // 设置dialog大小和样式
        Window window = alertDialog.getWindow();
        window.setLayout((int) (width * 1.0), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the custom layout's own background visible.
        window.setBackgroundDrawableResource(R.color.transparent);

        window.setContentView(R.layout.base_ui_dialog_alert_msg);

        TextView tvContent = (TextView) window.findViewById(R.id.text_content);
        // Empty or null content hides the main text view.
        if (TextUtils.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        }
        tvContent.setText(content);

        if (needTitle) {
            TextView tvTitle = (TextView) window.findViewById(R.id.text_title);
            tvTitle.setVisibility(View.VISIBLE);
            // With needTitle on but no title text, the title view is shown with the text the
            // layout defines.
            if (!TextUtils.isEmpty(mTitle)) {
                tvTitle.setText(mTitle);
            }
        }

        View tvOkLayout = window.findViewById(R.id.my_alert_dialog_ok_layout);
        TextView tvOk = (TextView) window.findViewById(R.id.dialog_text_view);
        tvOk.setText(okText);
        tvOkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnCompleteListener.onComplete();
                if (autoDismiss)
                    dismiss();
            }
        });

        // 是否显示取消按钮
        if (needCancel) {
            // 显示取消按钮
            View tvCancelLayout = window.findViewById(R.id.my_alert_dialog_cancel_layout);
            tvCancelLayout.setVisibility(View.VISIBLE);
            tvCancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* 取消按钮的点击回调 */
                    mOnCompleteListener.onCancel();
                    if (autoDismiss)
                        dismiss();
                }
            });

            // A custom cancel label also switches the confirm label to fake bold; with a null
            // label, the layout's cancel text and normal weight stay.
            if (mCancelText != null) {
                TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
                tvCancel.setText(mCancelText);
                tvOk.getPaint().setFakeBoldText(true);
            }
        }

        // text_second_content is set in both branches, so its visibility always follows
        // mShowSecond whatever the layout default is.
        if (mShowSecond) {
            tvContent.setGravity(Gravity.LEFT);
            window.findViewById(R.id.text_second_content).setVisibility(View.VISIBLE);
        } else {
            window.findViewById(R.id.text_second_content).setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when no dialog is built; clearing the field makes the next showDialog build a
     * new window.
     */
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }
}
