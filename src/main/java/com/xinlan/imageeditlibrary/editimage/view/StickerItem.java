package com.xinlan.imageeditlibrary.editimage.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * One sticker placed on the image being edited: its bitmap, where it is drawn, its frame and the
 * delete and rotate/scale buttons on the frame's corners (the state OriginData snapshots).
 */
public class StickerItem {
    public Bitmap bitmap;
    public Rect srcRect; // 原始图片大小
    public RectF dstRect; // 绘制bitmap的Rect
    public RectF deleteRect; // 删除按钮
    public RectF rotateRect; // 旋转、缩放按钮
    public RectF detectRotateRect; // 旋转按钮的检测框
    public RectF detectDeleteRect; // 删除按钮的检测框
    public RectF helpBox; // 边缘线框
    /**
     * Each sticker owns its own matrix, created as the identity.
     */
    public Matrix matrix = new Matrix();
    /**
     * A new sticker starts unrotated.
     */
    public float roatetAngle = 0;
}
