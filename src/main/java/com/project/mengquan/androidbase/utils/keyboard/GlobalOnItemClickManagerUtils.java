/*
 * Routes clicks from an emoji panel into a text field through one process-wide instance. A plain
 * text key appends its text. A picture tile shows a preview with a remove button and records which
 * tile was picked. An image key sends a backspace. Callers attach the edit text and the preview
 * layout first. The listener reads those fields only at click time, so whatever was attached last
 * is what it uses.
 */
package com.project.mengquan.androidbase.utils.keyboard;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;

/**
 * 全局点击事件处理类（表情输入与删除）
 */
public class GlobalOnItemClickManagerUtils {
    private static GlobalOnItemClickManagerUtils instance;
    private static Context mContext;

    private EditText mEditText;
    public Integer currentEmojiId;
    public RelativeLayout rlEmoji;
    private TextView tvSubmit;

    /**
     * Double-checked lazy creation of the single instance; the static context is replaced on every
     * call, even when the instance already exists.
     */
    public static GlobalOnItemClickManagerUtils getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            synchronized (GlobalOnItemClickManagerUtils.class) {
                if (instance == null) {
                    instance = new GlobalOnItemClickManagerUtils();
                }
            }
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public void attachToEmojiLayout(TextView tvSubmit, RelativeLayout rlEmoji) {
        this.tvSubmit = tvSubmit;
        this.rlEmoji = rlEmoji;
    }

    /**
     * 表情按钮的点击事件
     */
    public View.OnClickListener emojiOnclickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mEditText != null) {
                    // The checks run in order, so any TextView subclass takes the append branch
                    // before the other types are tested.
                    if (view instanceof TextView) {
                        // 若为emoji表情则直接追加到输入框末尾
                        mEditText.append(((TextView) view).getText().toString());

                    } else if (view instanceof ConstraintLayout) {
                        // 若为自定义表情则显示在表情预览区
                        if (rlEmoji != null) {
                            // currentEmojiId is the tile's 1-based position among its siblings;
                            // for example, the third child (index 2) gives 2 + 1 = 3.
                            int index = ((ViewGroup) view.getParent()).indexOfChild(view);
                            currentEmojiId = index + 1;

                            ImageView ivEmojiSource = view.findViewById(R.id.iv_emoji);
                            AppCompatImageView ivEmoji = rlEmoji.findViewById(R.id.iv_emoji_image);
                            ivEmoji.setImageDrawable(ivEmojiSource.getDrawable());
                            // With a picture chosen, submit is enabled while the text is under 100
                            // characters, even when empty; 99 characters enables it and 100
                            // disables it.
                            tvSubmit.setEnabled(mEditText.getText().toString().length() < 100);

                            rlEmoji.setVisibility(View.VISIBLE);
                            // The remove listener is set again on every tile click, replacing the
                            // previous one on the same view.
                            rlEmoji.findViewById(R.id.rl_delete).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ivEmoji.setImageDrawable(null);
                                    rlEmoji.setVisibility(View.GONE);
                                    currentEmojiId = null;
                                    // Once the picture is removed, text alone must be 1 to 99
                                    // characters to enable submit.
                                    tvSubmit.setEnabled(mEditText.getText().toString().length() > 0 && mEditText.getText().toString().length() < 100);
                                }
                            });
                        }

                    } else if (view instanceof ImageView) {
                        // 若为删除按钮则删除字符
                        mEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    }
                }
            }
        };
    }

    /**
     * Clears the preview like the remove button but leaves the submit button's state unchanged;
     * attachToEmojiLayout must have been called first, or rlEmoji is null.
     */
    public void clearEmoji() {
        currentEmojiId = null;
        AppCompatImageView ivEmoji = rlEmoji.findViewById(R.id.iv_emoji_image);
        ivEmoji.setImageDrawable(null);
        rlEmoji.setVisibility(View.GONE);
    }
}
