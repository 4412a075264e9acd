/*
 * Binds a MenuItem to a cell that shows a drawable-resource icon and a name, and makes the whole
 * cell open the item's page. onCreateView caches both views, and setData fills them and sends taps
 * to Router.go with the item's pagePath and bundle.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.MenuItem;
import com.project.mengquan.androidbase.router.Router;

public class MenuItemViewHolder extends BaseViewHolder<MenuItem> {

    private ImageView imgIcon;
    private TextView tvName;

    public MenuItemViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_menu_item;
    }

    @Override
    public void onCreateView() {
        imgIcon = findViewById(R.id.imgIcon);
        tvName = findViewById(R.id.tvName);
    }

    @Override
    public void setData(final MenuItem menuItem, int position) {
        // resId is a drawable resource id, so it is set directly and not loaded from a URI.
        imgIcon.setImageResource(menuItem.resId);
        tvName.setText(menuItem.name);
        // The listener goes on rootView rather than on a child, so a tap anywhere in the cell
        // navigates; rebinding replaces it, so the latest menuItem wins.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Router.go(getContext(), menuItem.pagePath, menuItem.bundle);
            }
        });
    }

    @Override
    public BaseViewHolder<MenuItem> getInstance() {
        return new MenuItemViewHolder(getContext());
    }
}
