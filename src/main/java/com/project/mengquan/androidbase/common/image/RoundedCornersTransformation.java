/*
 * Rounds selected corners of a bitmap for Glide by filling a rounded-rectangle path with a shader
 * over the source, drawn into a pooled ARGB_8888 bitmap. The four constructor values fully decide
 * the output, so equals, hashCode and updateDiskCacheKey all cover exactly those values, plus the
 * class ID for the hash and the disk key, which lets Glide's memory and disk caches keep different
 * settings apart.
 */
package com.project.mengquan.androidbase.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds chosen corners.
 * corners is a bit set: 1 top left, 2 top right, 4 bottom right, 8 bottom left (15 = all).
 * scaleType 2 centre-crops to the target size first; other values keep the bitmap's size.
 * margin insets the image on every side.
 */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * Fixed identifier mixed into the hash and the disk cache key, keeping this transformation's
     * cache entries apart from other transformations'.
     */
    private static final String ID = "com.project.mengquan.androidbase.common.image.RoundedCornersTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private static final int CORNER_TOP_LEFT = 1;
    private static final int CORNER_TOP_RIGHT = 2;
    private static final int CORNER_BOTTOM_RIGHT = 4;
    private static final int CORNER_BOTTOM_LEFT = 8;
    private static final int SCALE_CENTER_CROP = 2;

    private final int radius;
    private final int margin;
    private final int corners;
    private final int scaleType;

    public RoundedCornersTransformation(int radius, int margin, int corners, int scaleType) {
        this.radius = radius;
        this.margin = margin;
        this.corners = corners;
        this.scaleType = scaleType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Only scaleType 2 resizes; with any other value the result has the source's own size, not
        // outWidth by outHeight.
        Bitmap source = scaleType == SCALE_CENTER_CROP
                ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Marks the result as having alpha, so the pixels outside the path stay see-through rather
        // than showing as opaque.
        result.setHasAlpha(true);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader maps the source at its own coordinates, so the path cuts the image in place:
        // margin 10 on a 200x100 bitmap shows only the region 10..190 by 10..90, cropped, not
        // scaled down.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float r = radius;
        // Path radii hold an x and a y radius per corner, ordered top left, top right, bottom
        // right, bottom left, the same order as bits 1, 2, 4, 8; corners 3 rounds only the two top
        // corners, and unset bits give square corners.
        float[] radii = {
                (corners & CORNER_TOP_LEFT) != 0 ? r : 0, (corners & CORNER_TOP_LEFT) != 0 ? r : 0,
                (corners & CORNER_TOP_RIGHT) != 0 ? r : 0, (corners & CORNER_TOP_RIGHT) != 0 ? r : 0,
                (corners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0, (corners & CORNER_BOTTOM_RIGHT) != 0 ? r : 0,
                (corners & CORNER_BOTTOM_LEFT) != 0 ? r : 0, (corners & CORNER_BOTTOM_LEFT) != 0 ? r : 0};
        Path path = new Path();
        path.addRoundRect(new RectF(margin, margin, width - margin, height - margin), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RoundedCornersTransformation)) {
            return false;
        }
        RoundedCornersTransformation other = (RoundedCornersTransformation) o;
        return other.radius == radius && other.margin == margin && other.corners == corners
                && other.scaleType == scaleType;
    }

    @Override
    public int hashCode() {
        // Combines the four fields with multiplier 31 on top of the ID's hash; equal instances
        // always produce equal values, as Glide's memory cache requires.
        return ID.hashCode() + 31 * (radius + 31 * (margin + 31 * (corners + 31 * scaleType)));
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Writes the four ints as 16 bytes, 4 each, after the ID, so the digest input differs
        // whenever any field differs.
        messageDigest.update(ByteBuffer.allocate(16).putInt(radius).putInt(margin).putInt(corners)
                .putInt(scaleType).array());
    }
}
