/*
 * A tab cell that inflates an icon, a label and a count badge, and swaps the icon between two
 * stored images when its selected state changes. setIcon must be called before setSelected,
 * because only setSelected applies the images.
 */
package com.project.mengquan.androidbase.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class TabItemView extends RelativeLayout {
    private Context mContext;
    private LinearLayout llContain;
    private ImageView ivIcon;
    private TextView tvLabel;
    private Badge badge;

    private int selectImgId;
    private int unselectImgId;

    public TabItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public TabItemView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public void initView(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_item_tab, this, true);
        ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
        tvLabel = (TextView) view.findViewById(R.id.tv_tab);
        llContain = (LinearLayout) view.findViewById(R.id.ll_contain);
        // The badge is bound to the inner container and starts at zero, with its text size taken
        // from the x14 dimension.
        badge = new QBadgeView(getContext())
                .bindTarget(llContain).setShowShadow(false).setBadgeTextSize(getResources().getDimensionPixelSize(R.dimen.x14) * 1.0f,false)
                .setBadgeNumber(0);
    }


    /**
     * Only stores the resource ids; nothing is shown until the next setSelected call.
     */
    public void setIcon(int select, int unselect){
        this.selectImgId = select;
        this.unselectImgId = unselect;
    }

    public void setLabel(String labelId){
        // A null label shows as empty text.
        tvLabel.setText(labelId == null ? "" : labelId);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if(selected){
            ivIcon.setImageResource(selectImgId);
        }else{
            ivIcon.setImageResource(unselectImgId);
        }
    }


    /**
     * A positive count shows that number on the badge; zero or a negative count hides it.
     */
    public  void setRedDot(int size){
        if(size > 0){
            badge.setBadgeNumber(size);
        }else{
            badge.hide(false);
        }
    }
}
