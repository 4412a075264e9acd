package com.xinlan.imageeditlibrary.editimage.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * One sticker placed on the image being edited: its bitmap, where it is drawn, its frame and the
 * delete and rotate/scale buttons on the frame's corners.
 */
public class StickerItem {
    private static final int BUTTON_DP = 30;
    private static final int PADDING_DP = 8;

    public Bitmap bitmap;
    public Rect srcRect; // 原始图片大小
    public RectF dstRect; // 绘制bitmap的Rect
    public RectF deleteRect; // 删除按钮
    public RectF rotateRect; // 旋转、缩放按钮
    public RectF detectRotateRect; // 旋转按钮的检测框
    public RectF detectDeleteRect; // 删除按钮的检测框
    public RectF helpBox; // 边缘线框
    public Matrix matrix = new Matrix();
    public float roatetAngle = 0;

    /**
     * Places the sticker in the middle of the parent, at most half the parent's width wide, with
     * the delete button on the frame's top-left corner and the rotate button on its bottom-right.
     */
    public void init(Bitmap addBit, View parentView) {
        this.bitmap = addBit;
        this.srcRect = new Rect(0, 0, addBit.getWidth(), addBit.getHeight());
        float density = parentView.getResources().getDisplayMetrics().density;
        float width = Math.min(addBit.getWidth(), parentView.getWidth() / 2f);
        float scale = width / addBit.getWidth();
        float height = addBit.getHeight() * scale;
        float left = (parentView.getWidth() - width) / 2;
        float top = (parentView.getHeight() - height) / 2;
        this.dstRect = new RectF(left, top, left + width, top + height);
        this.matrix.setScale(scale, scale);
        this.matrix.postTranslate(left, top);
        this.roatetAngle = 0;

        float padding = PADDING_DP * density;
        this.helpBox = new RectF(dstRect.left - padding, dstRect.top - padding, dstRect.right + padding, dstRect.bottom + padding);
        float half = BUTTON_DP * density / 2;
        this.deleteRect = new RectF(helpBox.left - half, helpBox.top - half, helpBox.left + half, helpBox.top + half);
        this.rotateRect = new RectF(helpBox.right - half, helpBox.bottom - half, helpBox.right + half, helpBox.bottom + half);
        this.detectDeleteRect = new RectF(deleteRect);
        this.detectRotateRect = new RectF(rotateRect);
    }
}
