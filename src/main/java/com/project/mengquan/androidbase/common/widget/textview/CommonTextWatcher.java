/*
 * Watches an EditText for a newly typed '@' or '#' and opens a friend or topic picker for a
 * result. It also reformats the text through CommonUtils.formatEditContent whenever the text
 * length changes. beforeTextChanged keeps a snapshot of the text so that afterTextChanged can
 * compare lengths. The host activity receives the picker results under request codes 104 and 103.
 */
package com.project.mengquan.androidbase.common.widget.textview;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.project.mengquan.androidbase.utils.CommonUtils;
import com.project.mengquan.androidbase.view.activity.moments.ChooseAiteFriendActivity;
import com.project.mengquan.androidbase.view.activity.moments.ChooseTopicActivity;

/**
 * 编辑框@好友和话题监听
 */
public class CommonTextWatcher implements TextWatcher {

    private Activity activity;
    // 用于记录未变化之前的文本内容
    private String beforeStr;
    private EditText etContent;

    protected CommonTextWatcher(Activity activity, EditText etContent) {
        this.activity = activity;
        this.etContent = etContent;
    }


    /**
     * s 变化之前的文字
     * start 被改变的文字的起始位置
     * count 被改变的文字长度
     * after 改变后要换多少文字
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeStr = s.toString();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        //判断是否新输入了一个字符
        if (s.length() > start && count == 1) {
            //输入＠时，跳转到ChooseAiteFriendActivity
            if (s.charAt(start) == '@') {
                activity.startActivityForResult(new Intent(activity, ChooseAiteFriendActivity.class), 104);
            }

            //输入＃时，跳转到ChooseTopicActivity
            else if (s.charAt(start) == '#') {
                activity.startActivityForResult(new Intent(activity, ChooseTopicActivity.class), 103);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        /**
         * 如果输入的字数和之前不同
         * 说明字数发生改变了
         */
        if (s.length() != beforeStr.length()) {
            //释放监听
            etContent.removeTextChangedListener(this);
            //获取当前的光标位置
            int startPos = etContent.getSelectionStart();
            //重新设置文本内容
            etContent.setText(CommonUtils.formatEditContent(s.toString()));
            //设置最新的光标位置
            etContent.setSelection(startPos);
            //从新设置监听
            etContent.addTextChangedListener(this);
        }
    }
}
