/*
 * Supplies a RecyclerView with one item per name in the filters string-array resource, each
 * showing that name and a filtered thumbnail of the source bitmap. When a position is bound and
 * its preview is not cached yet, a ProcessingImage task runs on a background thread. The task
 * scales a copy of srcBitmap to 100x100, applies PhotoProcessing.filterPhoto with the position as
 * the filter index, and stores the result in the shared bitmaps array so later binds reuse it.
 * Tapping the thumbnail or the name reports the position to the listener given to
 * setOnChooseClickListener. With a null srcBitmap, items show only the clickable name.
 */
package com.xinlan.imageeditlibrary.editimage.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xinlan.imageeditlibrary.R;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

public class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private String[] fliters;
    private Bitmap srcBitmap;
    /**
     * Preview cache indexed by position, the same length as fliters; a null slot means that
     * preview has not been rendered yet.
     */
    private Bitmap[] bitmaps;
    private OnChooseClickListener onChooseClickListener;

    public FilterAdapter(Context context, Bitmap bitmap) {
        this.context = context;
        this.srcBitmap = bitmap;
        setUpFliters();
        // Must run after setUpFliters, because the cache length comes from the loaded names.
        bitmaps = new Bitmap[fliters.length];
    }

    @Override
    public int getItemCount() {
        return fliters.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_filter_item, parent, false);
        return new FilterItem(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myHolder, final int position) {
        FilterItem filterItem = (FilterItem) myHolder;
        if (srcBitmap != null) {
            // The tag records which position this view currently shows, because RecyclerView
            // reuses views; ProcessingImage compares against it before drawing.
            filterItem.ivFilter.setTag(position);
            if (bitmaps[position] == null) {
                // If a view is bound again before its task finishes, a second task for the same
                // slot can start; the later result simply overwrites the slot.
                new ProcessingImage(filterItem.ivFilter).execute(position);
            } else {
                filterItem.ivFilter.setImageBitmap(bitmaps[position]);
            }
            ((FilterItem) myHolder).ivFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if (onChooseClickListener != null) {
                        onChooseClickListener.onChoose(position);
                    }
                }
            });

        }

        if (position < fliters.length) {
            ((FilterItem) myHolder).tvName.setText(String.valueOf(fliters[position]));
            ((FilterItem) myHolder).tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChooseClickListener != null) {
                        onChooseClickListener.onChoose(position);
                    }
                }
            });
        }
    }

    private void setUpFliters() {
        this.fliters = context.getResources().getStringArray(R.array.filters);
    }

    public void setOnChooseClickListener(OnChooseClickListener onChooseClickListener) {
        this.onChooseClickListener = onChooseClickListener;
    }

    public interface OnChooseClickListener {
        void onChoose(int position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every item uses the same layout, so one constant view type is returned.
        return 1;
    }


    // Renders a 100x100 filtered preview off the UI thread and caches it per position
    private final class ProcessingImage extends AsyncTask<Integer, Void, Bitmap> {
        private ImageView img;
        private int position;

        public ProcessingImage(ImageView img) {
            this.img = img;
        }

        protected Bitmap doInBackground(Integer... fliter) {
            // The single argument is both the filter index passed to PhotoProcessing and the cache
            // slot written in onPostExecute.
            position = fliter[0];
            // The filter runs on a mutable ARGB_8888 copy shrunk to exactly 100x100 without
            // keeping the aspect ratio. For example, a 400x200 source becomes a square thumbnail.
            // srcBitmap itself is not passed to the filter.
            return PhotoProcessing.filterPhoto(android.graphics.Bitmap.createScaledBitmap(srcBitmap.copy(Bitmap.Config.ARGB_8888, true), 100, 100, true), position);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onCancelled(Bitmap result) {
            super.onCancelled(result);
        }

        /**
         * The image view may have been recycled for another position by now, so the preview is
         * only drawn if the view is still bound to this position; the cache slot is still keyed
         * by the task's own position.
         */
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null result leaves the slot empty, so the next bind of this position starts a new
            // task.
            if (bitmap == null)
                return;
            bitmaps[position] = bitmap;
            if (Integer.valueOf(position).equals(img.getTag()))
                img.setImageBitmap(bitmap);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Holds the thumbnail and name views looked up once from view_filter_item.
     */
    private class FilterItem extends RecyclerView.ViewHolder {
        private ImageView ivFilter;
        private TextView tvName;

        private FilterItem(View item) {
            super(item);
            ivFilter = (ImageView) item.findViewById(R.id.iv_filter);
            tvName = (TextView) item.findViewById(R.id.tv_name);
        }
    }
}
