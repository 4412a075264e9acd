/*
 * Lists stickers and reports the chosen one as a string. The adapter is built and filled once in
 * onViewCreated during construction. Taps pass through the adapter callback to whichever listener
 * is set at that moment.
 */
package com.xinlan.imageeditlibrary.editimage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.adapter.StickerAdapter;

public class StickersDialog extends BaseFullScreenDialog {

    private RecyclerView recyclerView;
    private OnChooseClickListener onChooseClickListener;
    private Bitmap srcBitmap;

    public StickersDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_stickers;
    }

    @Override
    protected void onViewCreated() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        StickerAdapter stickerAdapter = new StickerAdapter(getContext());
        stickerAdapter.addStickerImages();
        stickerAdapter.setOnChooseClickListener(new StickerAdapter.OnChooseClickListener() {
            @Override
            public void onChoose(String sticker) {
                // Read at tap time, so a listener set after construction still receives choices.
                if (onChooseClickListener != null) {
                    onChooseClickListener.onChoose(sticker);
                }
            }
        });
        recyclerView.setAdapter(stickerAdapter);
        // Runs after the layout is inflated, so the background view is found and tapping it
        // cancels the dialog.
        setCanceledOnTouchOutside(true);
    }

    public void setOnChooseClickListener(OnChooseClickListener onChooseClickListener) {
        this.onChooseClickListener = onChooseClickListener;
    }

    public interface OnChooseClickListener {
        void onChoose(String sticker);
    }
}
