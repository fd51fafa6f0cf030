/*
 * QR code label item drawn at a whole-number module scale, sizeFactor. updateSize regenerates the
 * bitmap and grows the box to at least bitmap pixels times sizeFactor in millimetres. fitScale
 * finds the largest whole factor that fits a given box. drawContent draws the bitmap scaled by
 * sizeFactor times zoom, so what is drawn matches the size computed in updateSize.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.bratatix.autoreplyprint.NZQrcode;

import label.editor.PointD;

public class DSItemQrcodeV1 extends DSItemView {

    /**
     * Dereferences bitmap, so updateSize must have produced one first; it always returns the
     * origin.
     */
    public Point getQrcodeBitmapPosition() {
        bitmap.getWidth();
        bitmap.getHeight();
        return new Point(0, 0);
    }

    /**
     * A whole-number scale from bitmap pixels to drawn pixels; fitScale computes a value suited to
     * it.
     */
    public int sizeFactor = 0;

    public Bitmap bitmap = null;


    public DSItemQrcodeV1(Context context) {
        super(context, 10);
    }


    @Override
    public final void updateSize() {
        bitmap = NZQrcode.NZQrcodeHelper.GetQrcodeBitmap(null, 0, 0, 0, Color.BLACK);
      
        PointD size;
        if (this.bitmap != null) {
            // For example, a 25 px bitmap at 203 pixels per inch with sizeFactor 4 gives 25 / 203
            // * 25.4 * 4 = 12.51 mm.
            double widthMm = (double) bitmap.getWidth() / pixelsPerUnit * 25.4 * sizeFactor;
            double heightMm = (double) bitmap.getHeight() / pixelsPerUnit * 25.4 * sizeFactor;
            size = new PointD(widthMm, heightMm);
        } else {
            size = new PointD(0,0);
        }

        // Only grows the box, so a larger box set by the user or by an earlier call is kept.
        if (this.widthMm < size.x) {
            this.widthMm = size.x;
        }
        if (this.heightMm < size.y) {
            this.heightMm = size.y;
        }
    }


    /**
     * Returns 0 with no usable bitmap, and also when the box is smaller than one bitmap, because
     * the cast truncates.
     */
    public final int fitScale(double widthMm, double heightMm) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return 0;
        } else {
            // The smaller of the two axis ratios lets the scaled code fit both ways; for example,
            // a 20 mm box at 203 pixels per inch is 159.84 px, and over a 25 px bitmap that is
            // 6.39, which becomes 6.
            double scale = Math.min(widthMm / 25.4 * pixelsPerUnit / (double) bitmap.getWidth(), heightMm / 25.4 * pixelsPerUnit / (double) bitmap.getHeight());
            return (int) scale;
        }
    }

    @Override
    public final void drawContent(Canvas canvas, double zoom) {
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || widthMm <= 0 || heightMm <= 0 || zoom <= 0) {
            return;
        }

        if (canvas == null) {
            return;
        }
        Paint paint = new Paint();
        canvas.save();

        canvas.translate(0, 0);
        canvas.rotate(0);
        // Module scale and view zoom combine into one canvas scale, so each bitmap pixel becomes
        // sizeFactor * zoom screen pixels.
        float factor = (float) (sizeFactor * zoom);
        canvas.scale(factor, factor);

        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        canvas.restore();
    }
}
