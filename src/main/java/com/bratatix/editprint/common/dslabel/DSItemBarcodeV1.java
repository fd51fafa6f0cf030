/*
 * Barcode label item whose bar height is set in millimetres and whose box only grows to fit the
 * generated bitmap. updateSize turns barcodeHeightMm into pixels, asks NZBarcodeHelper for the
 * bitmap and raises widthMm/heightMm to at least the bitmap's size. drawContent then paints that
 * cached bitmap at the view origin, scaled by the zoom.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.bratatix.autoreplyprint.NZBarcode;

import label.editor.PointD;

public class DSItemBarcodeV1 extends DSItemView {

    /**
     * The bar height in millimetres, converted to pixels in updateSize at the current
     * pixelsPerUnit.
     */
    public double barcodeHeightMm = 0;
    public final int barcodeType = 8;
    /**
     * Dereferences bitmap, so updateSize must have produced one first; the returned position is
     * always the origin.
     */
    public Point getBarcodeBitmapPosition() {
        bitmap.getWidth();
        bitmap.getHeight();
        return new Point(0, 0);
    }

    public int getBarcodeBottomTextHeight() {
        return 0;
    }
    public int barcodeSubType = 0;
    public Bitmap bitmap = null;

    public DSItemBarcodeV1(Context context) {
        super(context, 9);
    }

    @Override
    public final void updateSize() {
        // For example, 10 mm at 203 pixels per inch gives 10 / 25.4 * 203 = 79.92, which rounds to
        // 80 px.
        int barcodeHeight = (int) Math.round(barcodeHeightMm / 25.4 * pixelsPerUnit); //条形码高度 px
        bitmap = NZBarcode.NZBarcodeHelper.GetBarcodeBitmap(barcodeType, barcodeSubType, barcodeHeight, 0, Color.BLACK, null);
        PointD size;
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && pixelsPerUnit > 0) {
             // These locals shadow the fields only inside this block; the checks below compare the
             // fields against size.
             double widthMm =(double) bitmap.getWidth() / pixelsPerUnit * 25.4;
             double heightMm = (double) bitmap.getHeight() / pixelsPerUnit * 25.4;
             size = new PointD(widthMm,heightMm);
        } else {
            // A zero size makes the grow checks below leave the current box unchanged.
            size = new PointD(0,0);
        }

        // The box only grows: a width or height already larger than the bitmap is kept, so a box
        // the user enlarged is not shrunk back.
        if (widthMm < size.x) {
            widthMm  = size.x;
        }
        if (heightMm < size.y) {
            heightMm  = size.y;
        }

    }


    @Override
    public final void drawContent(Canvas canvas, double zoom) {
        // Nothing is drawn without a cached bitmap, a positive box and a positive zoom.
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
        float factor = (float) zoom;
        canvas.scale(factor, factor);

        float barcodeBitmapX = 0;
        float barcodeBitmapY = 0;
        // Nearest-neighbour sampling keeps the bars crisp when the zoom is not a whole number.
        paint.setAntiAlias(false);
        paint.setFilterBitmap(false);
        canvas.drawBitmap(bitmap, barcodeBitmapX, barcodeBitmapY, paint);
        canvas.restore();
    }
}
