/*
 * Compound form row: a FrameLayout that inflates view_item_form and shows a label next to either a
 * text value or an image value, plus an optional right arrow. The two-argument constructor (and
 * the longer ones) read the styled attributes into fields, inflate and attach the child views,
 * then apply the fields to those children. After that, setValue re-applies only the value, using
 * the type fixed when the view was built.
 */
package com.project.mengquan.androidbase.common.widget.form;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;

/**
 * 表单项
 *
 */

public class FormItemView extends FrameLayout {

    private TextView tvLabel;
    private TextView tvValue;
    private ImageView imgValue;
    private ImageView imgArrow;

    private static final int FORM_TYPE_TEXT = 1;
    private static final int FORM_TYPE_IMAGE = 2;

    /**
     * Holds FORM_TYPE_TEXT or FORM_TYPE_IMAGE, read from index 4 with text as the default; any
     * other number leaves both value views untouched.
     */
    private int type;

    private int textColor;

    private String label;
    private String value;
    private String hint;
    private boolean showArrow;

    public FormItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FormItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FormItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {


        // Attributes are read by position in the FormItemView styleable array, so reordering that
        // array changes which field each index fills.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FormItemView);

        // 按 FormItemView 样式属性的下标读取
        label = ta.getString(1);
        value = ta.getString(5);
        type = ta.getInt(4, FORM_TYPE_TEXT);
        textColor = ta.getColor(3, getResources().getColor(R.color.black_65));
        showArrow = ta.getBoolean(2, true);
        hint = ta.getString(0);

        // Every value is copied into a field first because the TypedArray must not be used after
        // recycle.
        ta.recycle();

        // initView must run before init(), because init() dereferences the child views that
        // initView assigns.
        initView();

        init();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_item_form, null);

        tvLabel = view.findViewById(R.id.tvLable);
        tvValue = view.findViewById(R.id.tvValue);
        imgValue = view.findViewById(R.id.imgValue);
        imgArrow = view.findViewById(R.id.imgRight);

        addView(view);
    }

    private void init() {
        // Each branch only turns its own value view VISIBLE; the other one keeps whatever
        // visibility the layout gives it.
        switch (type) {
            case FORM_TYPE_TEXT:
                tvValue.setVisibility(View.VISIBLE);
                tvValue.setText(value);
                tvValue.setHint(hint);
                break;
            case FORM_TYPE_IMAGE:
                imgValue.setVisibility(View.VISIBLE);
                // For a null or empty value no URI is parsed; for example, value "" leaves the
                // image unset.
                if (!TextUtils.isEmpty(value)) {
                    imgValue.setImageURI(Uri.parse(value));
                }
                break;
            default:
                break;
        }

        // INVISIBLE rather than GONE keeps the arrow's space, so the row's width does not change
        // when the arrow is hidden.
        imgArrow.setVisibility(showArrow ? View.VISIBLE : View.INVISIBLE);
        tvLabel.setText(label);
        tvLabel.setTextColor(textColor);
    }

    /**
     * Set value.
     *
     * @param value the value
     */
    public void setValue(String value) {
        // The field is stored before the type check, so getValue returns the new string even when
        // nothing on screen changes: in image mode an empty value keeps the previous picture.
        this.value = value;

        switch (type) {
            case FORM_TYPE_TEXT:

                tvValue.setText(this.value);

                break;
            case FORM_TYPE_IMAGE:

                if (!TextUtils.isEmpty(this.value)) {
                    imgValue.setImageURI(Uri.parse(this.value));
                }

                break;
            default:
                break;
        }
    }

    /**
     * Gets value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

}
