/*
 * Full-screen dialog that collects one text tag and passes it to a listener on confirm. The
 * confirm button starts disabled, and a text watcher enables it only while the field holds at
 * least one character, so a confirm tap never sends an empty string. Both buttons dismiss the
 * dialog whether or not a listener was set.
 */
package com.project.mengquan.androidbase.view.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.dialog.BaseFullScreenDialog;

public class AddTopicDialog extends BaseFullScreenDialog {

    private EditText etTag;
    private TextView tvCancel, tvEnsure;
    private onClickListener onClickListener;

    public interface onClickListener{
        void onEnsure(String tag);
    }

    public AddTopicDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated() {
        etTag = findViewById(R.id.et_tag);
        tvCancel = findViewById(R.id.tv_cancel);
        tvEnsure = findViewById(R.id.tv_ensure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel clears the typed text only when a listener is set, then closes.
                if (onClickListener != null){
                   etTag.setText("");
                }
                dismiss();
            }
        });
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null){
                    onClickListener.onEnsure(etTag.getText().toString());
                }
                dismiss();
            }
        });

        tvEnsure.setEnabled(false);
        etTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // E.g. typing "a" enables confirm; deleting it back to "" disables it again.
                if (editable.toString().length() > 0){
                    tvEnsure.setEnabled(true);
                }else{
                    tvEnsure.setEnabled(false);
                }
            }
        });
    }

    /**
     * Must be set before confirm is tapped; without it, confirm only dismisses.
     */
    public void setOnClickListener(AddTopicDialog.onClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_add_topic;
    }
}
