// Stand-in for the image editor's native PhotoProcessing filters, in Java: each filter index
// (the order of R.array.filters) changes the pixels through a colour matrix.
package com.xinlan.imageeditlibrary.editimage.fliter;

import android.graphics.Bitmap;

public class PhotoProcessing {
    /** Rows r, g, b of a 3x4 matrix (3 factors and an offset each), one per filter index. */
    private static final float[][] MATRICES = {
            null, // 0 original
            {0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0, 0.299f, 0.587f, 0.114f, 0}, // 1 black and white
            {0.393f, 0.769f, 0.189f, 0, 0.349f, 0.686f, 0.168f, 0, 0.272f, 0.534f, 0.131f, 0}, // 2 nostalgic (sepia)
            {1, 0, 0, 30, 0, 1, 0, 10, 0, 0, 1, -20}, // 3 warm
            {1, 0, 0, -20, 0, 1, 0, 5, 0, 0, 1, 30}, // 4 cool
            {-1, 0, 0, 255, 0, -1, 0, 255, 0, 0, -1, 255}, // 5 invert
    };

    /** Returns the filtered bitmap (the given one when it is mutable); unknown indexes change nothing. */
    public static Bitmap filterPhoto(Bitmap bitmap, int index) {
        if (bitmap == null || index <= 0 || index >= MATRICES.length) {
            return bitmap;
        }
        float[] m = MATRICES[index];
        Bitmap out = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3]);
            int ng = clamp(m[4] * r + m[5] * g + m[6] * b + m[7]);
            int nb = clamp(m[8] * r + m[9] * g + m[10] * b + m[11]);
            pixels[i] = (c & 0xff000000) | (nr << 16) | (ng << 8) | nb;
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }
}
