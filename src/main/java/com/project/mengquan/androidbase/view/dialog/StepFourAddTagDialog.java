/*
 * Asks for a single tag in a text field and returns it through onEnsure when the confirm button is
 * pressed. Confirm starts disabled, and a TextWatcher enables it only while the field holds at
 * least one character, so onEnsure never receives an empty string. Cancel and confirm both dismiss
 * the dialog.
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

public class StepFourAddTagDialog extends BaseFullScreenDialog {

    private EditText etTag;
    private TextView tvCancel;
    private TextView tvEnsure;
    private StepFourAddTagDialog.onClickListener onClickListener;

    public StepFourAddTagDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_step_four_addtag;
    }

    @Override
    protected void onViewCreated() {
        etTag = findViewById(R.id.et_tag);
        tvCancel = findViewById(R.id.tv_cancel);
        tvEnsure = findViewById(R.id.tv_ensure);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    // The field is cleared only when a listener is set; without one, cancel just
                    // dismisses and the typed text stays.
                    etTag.setText("");
                }
                dismiss();
            }
        });

        // Stays disabled until afterTextChanged sees some text.
        tvEnsure.setEnabled(false);
        tvEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener!=null){
                    // The text is passed as typed, not trimmed, so a lone space counts as a tag.
                    onClickListener.onEnsure(etTag.getText().toString());
                }
                dismiss();
            }
        });

        etTag.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Checked after every edit, so deleting the last character disables confirm again.
                if(s.toString().length()>0){
                    tvEnsure.setEnabled(true);
                }else{
                    tvEnsure.setEnabled(false);
                }
            }
        });
    }

    public void setOnClickListener(StepFourAddTagDialog.onClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public interface onClickListener{
        void onEnsure(String tag);
    }
}
