/*
 * Shows the sticker images from the assets folder as square image cells and reports which one is
 * tapped. addStickerImages fills the path list and refreshes the view, and nothing is listed until
 * it is called. onBindViewHolder decodes each image from its path when its cell is bound. The
 * click listener passes that same path to the listener given to setOnChooseClickListener.
 */
package com.xinlan.imageeditlibrary.editimage.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter listing the sticker images found in the assets folder "stickers"; a tap reports the
 * sticker's asset path, such as "stickers/cat.png".
 */
public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String STICKER_FOLDER = "stickers";

    private Context context;
    /**
     * Holds paths relative to the assets root, the form that both AssetManager.open and the choose
     * listener receive.
     */
    private List<String> stickers = new ArrayList<>();
    private OnChooseClickListener onChooseClickListener;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list with every file of the stickers folder; a missing folder gives an empty
     * list.
     */
    public void addStickerImages() {
        stickers.clear();
        try {
            // AssetManager.list returns bare file names, so the folder prefix is added back when
            // each path is built.
            String[] files = context.getAssets().list(STICKER_FOLDER);
            if (files != null) {
                for (String file : files) {
                    stickers.add(STICKER_FOLDER + "/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs even after an IOException, so a failed listing still shows the list as
        // emptied.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converts 64 dp to pixels. At density 3.0 this gives 192 px, and the padding below is 192
        // / 8 = 24 px on each side.
        int size = (int) (parent.getResources().getDisplayMetrics().density * 64);
        ImageView imageView = new ImageView(parent.getContext());
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = size / 8;
        imageView.setPadding(padding, padding, padding, padding);
        return new StickerItemHolder(imageView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final String sticker = stickers.get(position);
        ImageView imageView = ((StickerItemHolder) holder).image;
        // Clears the bitmap a recycled cell still shows, so a failed open leaves the cell blank
        // instead of showing another sticker.
        imageView.setImageBitmap(null);
        try (InputStream in = context.getAssets().open(sticker)) {
            // Each bind decodes the asset again, because no bitmap is cached between binds.
            imageView.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, so a listener set after binding still
                // receives taps.
                if (onChooseClickListener != null) {
                    onChooseClickListener.onChoose(sticker);
                }
            }
        });
    }

    public void setOnChooseClickListener(OnChooseClickListener onChooseClickListener) {
        this.onChooseClickListener = onChooseClickListener;
    }

    public interface OnChooseClickListener {
        void onChoose(String sticker);
    }

    private static class StickerItemHolder extends RecyclerView.ViewHolder {
        private ImageView image;

        private StickerItemHolder(ImageView item) {
            super(item);
            image = item;
        }
    }
}
