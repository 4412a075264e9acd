/*
 * Captures a sticker's drawing state from a StickerItem and can write it to and rebuild it from a
 * Parcel. The constructor assigns the bitmap and rect references directly, so they stay shared
 * with the sticker. The matrix is the only value copied: its nine values are flattened into
 * matrixFloat. writeToParcel writes the bitmap, the seven rects, those nine floats and the angle.
 * The Parcel constructor reads them back in the same order and rebuilds the Matrix from the
 * floats.
 */
package com.xinlan.imageeditlibrary.editimage.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.xinlan.imageeditlibrary.editimage.view.StickerItem;

public class OriginData implements Parcelable {

    public Bitmap bitmap;
    public RectF dstRect; // 用于绘制bitmap的Rect 随着手势的缩放平移而改变
    public RectF deleteRect; //贴图删除按钮Rect
    public RectF rotateRect; //旋转,缩放按钮的Rect
    public RectF detectRotateRect; //旋转,缩放按钮的 检测框
    public RectF detectDeleteRect; //删除按钮的 检测框
    public RectF helpBox; //边缘线框
    public Rect srcRect; //原始图片大小

    /**
     * The matrix's nine values in Matrix.getValues order; this flat form is what goes into the
     * parcel.
     */
    private float[] matrixFloat;
    public  float roatetAngle=0;
    public Matrix matrix = new Matrix();

    public OriginData(StickerItem stickerItem) {
        this.bitmap = stickerItem.bitmap;
        this.srcRect = stickerItem.srcRect;
        this.dstRect = stickerItem.dstRect;
        this.deleteRect = stickerItem.deleteRect;
        this.rotateRect = stickerItem.rotateRect;
        this.detectRotateRect = stickerItem.detectRotateRect;
        this.detectDeleteRect = stickerItem.detectDeleteRect;
        this.helpBox = stickerItem.helpBox;
        // Matrix.set copies values, so later transforms on the sticker's matrix do not alter this
        // snapshot, unlike the rect fields above.
        this.matrix.set(stickerItem.matrix);
        this.matrixFloat = new float[9];
        this.matrix.getValues(matrixFloat);
        this.roatetAngle=stickerItem.roatetAngle;
    }

    public OriginData(Parcel in) {
        // The read order must match the write order in writeToParcel exactly, or each field
        // receives another field's data.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.srcRect = in.readParcelable(RectF.class.getClassLoader());
        this.dstRect = in.readParcelable(RectF.class.getClassLoader());
        this.deleteRect = in.readParcelable(RectF.class.getClassLoader());
        this.rotateRect = in.readParcelable(RectF.class.getClassLoader());
        this.detectRotateRect = in.readParcelable(RectF.class.getClassLoader());
        this.detectDeleteRect = in.readParcelable(RectF.class.getClassLoader());
        this.helpBox = in.readParcelable(RectF.class.getClassLoader());
        this.matrixFloat=new float[9];
        // readFloatArray fills the existing nine-element array and expects the parcel to hold the
        // same length that writeToParcel wrote.
        in.readFloatArray(matrixFloat);
        this.matrix = new Matrix();
        // Rebuilds the Matrix from the floats, since the Matrix object itself is not written to
        // the parcel.
        this.matrix.setValues(matrixFloat);
        roatetAngle=in.readFloat();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag expression evaluates to 1, the value of PARCELABLE_WRITE_RETURN_VALUE, and the
        // same value is passed for each field below.
        dest.writeParcelable(this.bitmap, Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
        dest.writeParcelable(this.srcRect, Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
        dest.writeParcelable(this.dstRect, Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
        dest.writeParcelable(this.deleteRect, Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
        dest.writeParcelable(this.rotateRect, Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
        dest.writeParcelable(this.detectRotateRect, Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
        dest.writeParcelable(this.detectDeleteRect, Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
        dest.writeParcelable(this.helpBox, Parcelable.PARCELABLE_WRITE_RETURN_VALUE | 1);
        dest.writeFloatArray(this.matrixFloat);
        // The angle is written last and read last in the Parcel constructor.
        dest.writeFloat(roatetAngle);
    }

    /**
     * readParcelable in OriginDataHashMap's creator relies on this field to rebuild each value.
     */
    public static Parcelable.Creator<OriginData> CREATOR = new Parcelable.Creator<OriginData>() {
        public OriginData createFromParcel(Parcel source) {
            return new OriginData(source);
        }

        public OriginData[] newArray(int size) {
            return new OriginData[size];
        }
    };
}
