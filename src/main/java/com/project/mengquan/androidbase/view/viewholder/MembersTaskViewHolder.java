/*
 * Binds a TaskModel to a task row in the vh_members_task layout, showing an icon, a title, a
 * description and either a button or a task label. setData sets the top spacer from the position
 * and then chooses the visible widget and its selected state from model.status. The views found
 * once in onCreateView are reused across binds, so each branch resets both widgets' visibility.
 * getInstance returns a new holder with the same context.
 */
package com.project.mengquan.androidbase.view.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.project.mengquan.androidbase.R;
import com.project.mengquan.androidbase.common.BaseViewHolder;
import com.project.mengquan.androidbase.model.response.TaskModel;
import com.project.mengquan.androidbase.router.Router;
import com.project.mengquan.androidbase.utils.CommonUtils;

public class MembersTaskViewHolder extends BaseViewHolder<TaskModel> {
    private ImageView imageView;
    private TextView tvTitle;
    private TextView tvContent;
    private TextView tvButton;
    private TextView tvTask;
    private View marginView;

    public MembersTaskViewHolder(Context context) {
        super(context);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.vh_members_task;
    }

    @Override
    public void onCreateView() {
        marginView = findViewById(R.id.marginView);
        imageView = findViewById(R.id.iv_icon);
        tvTitle = findViewById(R.id.tv_title);
        tvContent = findViewById(R.id.tv_content);
        tvButton = findViewById(R.id.tv_btn);
        tvTask = findViewById(R.id.tv_task);

    }

    @Override
    public void setData(TaskModel model, int position) {
        // The first row has no spacer; for example, position 2 shows it and position 0 hides it.
        if (position == 0) {
            marginView.setVisibility(View.GONE);
        } else {
            marginView.setVisibility(View.VISIBLE);
        }

        // A null model skips all content binding, leaving the icon and texts from whatever item
        // the row held before.
        if (model != null) {
            imageView.setImageURI(CommonUtils.getImgUri(model.icon));
            tvTitle.setText(String.valueOf(model.name));
            tvContent.setText(String.valueOf(model.desc));
            // Only statuses 1 to 4 are handled; for any other value both widgets stay as the last
            // bind left them.
            switch (model.status) {
                case 1:
                    tvButton.setVisibility(View.VISIBLE);
                    tvTask.setVisibility(View.GONE);
                    tvButton.setSelected(true);
                    tvButton.setText(String.valueOf(model.button));
                    // Only status 1 attaches a click handler; status 4 clears it.
                    tvButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping opens model.link as captured when this bind ran.
                            Router.goWithUrl(getContext(), model.link);
                        }
                    });
                    break;
                // Statuses 2 and 3 hide the button and show tvTask with model.button as its text,
                // differing only in whether tvTask is selected.
                case 2:
                    tvButton.setVisibility(View.GONE);
                    tvTask.setVisibility(View.VISIBLE);
                    tvTask.setSelected(false);
                    tvTask.setText(String.valueOf(model.button));
                    break;
                case 3:
                    tvButton.setVisibility(View.GONE);
                    tvTask.setVisibility(View.VISIBLE);
                    tvTask.setSelected(true);
                    tvTask.setText(String.valueOf(model.button));
                    break;
                case 4:
                    tvButton.setVisibility(View.VISIBLE);
                    tvTask.setVisibility(View.GONE);
                    // Status 4 shows the button unselected and clears any click handler.
                    tvButton.setSelected(false);
                    tvButton.setOnClickListener(null);
                    tvButton.setText(String.valueOf(model.button));
                    break;
            }
        }
    }

    @Override
    public BaseViewHolder<TaskModel> getInstance() {
        return new MembersTaskViewHolder(getContext());
    }
}
