/*
 * Shows filter previews of a bitmap in a list and reports the tapped position. The RecyclerView is
 * bound in onViewCreated during construction, so setData works right after construction. Each new
 * bitmap gets a fresh FilterAdapter, and choices go through the adapter callback to the dialog's
 * own listener.
 */
package com.xinlan.imageeditlibrary.editimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.adapter.FilterAdapter;

public class FilterDialog extends BaseFullScreenDialog {

    private RecyclerView recyclerView;
    private OnChooseClickListener onChooseClickListener;
    private Bitmap srcBitmap;

    public FilterDialog(Context context) {
        super(context);
    }

    public void setData(Bitmap srcBitmap) {
        // Skips the rebuild when the same bitmap object is passed again. On a new dialog,
        // setData(null) also returns early, because srcBitmap starts as null.
        if (this.srcBitmap == srcBitmap) {
            return;
        }
        this.srcBitmap = srcBitmap;
        FilterAdapter filterAdapter = new FilterAdapter(getContext(), srcBitmap);
        filterAdapter.setOnChooseClickListener(new FilterAdapter.OnChooseClickListener() {
            @Override
            public void onChoose(int position) {
                // The listener is read at tap time, so it may be set before or after setData.
                if (onChooseClickListener != null) {
                    onChooseClickListener.onChoose(position);
                }
            }
        });
        recyclerView.setAdapter(filterAdapter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_filter;
    }

    @Override
    protected void onViewCreated() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Tapping the background cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    public void setOnChooseClickListener(OnChooseClickListener onChooseClickListener) {
        this.onChooseClickListener = onChooseClickListener;
    }

    public interface OnChooseClickListener {
        void onChoose(int position);
    }
}
