/*
 * Barcode label item. updateSize gets a barcode bitmap from NZBarcodeHelper and derives the item's
 * millimetre size from that bitmap's pixel size. drawContent paints the cached bitmap scaled by
 * the zoom, so updateSize must run before anything can be drawn.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.bratatix.autoreplyprint.NZBarcode;

/**
 * 条形码模型类
 */
public class DSItemBarcode extends DSItemView {

    public final int barcodeType = 8;

    public Bitmap bitmap = null;

    public DSItemBarcode(Context context) {
        super(context, 2);
    }

    @Override
    public final void updateSize() {
        int barcodeHeight = (int) Math.round(pixelsPerUnit * 0.0); //条形码高度 px
        bitmap = NZBarcode.NZBarcodeHelper.GetBarcodeBitmap(barcodeType, 0, barcodeHeight, 0, Color.BLACK, null);
        // Pixels become millimetres as px / pixelsPerUnit (inches) * 25.4; for example, 203 px at
        // 203 pixels per inch gives 25.4 mm. Checking pixelsPerUnit > 0 also keeps the division
        // from running on zero.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && pixelsPerUnit > 0) {
            widthMm = (double) bitmap.getWidth() / pixelsPerUnit * 25.4;
            heightMm = (double) bitmap.getHeight() / pixelsPerUnit * 25.4;
        } else {
            // Used when no usable bitmap comes back or the resolution is not set, so the item
            // still gets a visible 10 x 6 mm box.
            widthMm = 10;
            heightMm = 6;
        }
    }

    @Override
    public final void drawContent(Canvas canvas, double zoom) {
        // Drawing needs both a cached bitmap and a positive box and zoom; otherwise it does
        // nothing.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0 || widthMm <= 0 || heightMm <= 0 || zoom <= 0) {
            return;
        }

        if (canvas == null) {
            return;
        }
        Paint paint = new Paint();
        canvas.save();
        {
            canvas.translate(0, 0);
            canvas.rotate(0);
            // The bitmap is drawn at its own pixel size, so on screen it measures bitmap pixels
            // times zoom.
            canvas.scale((float) zoom, (float) zoom);

            // With anti-aliasing and filtering off, a scaled bitmap is sampled nearest-neighbour
            // and the bar edges stay hard.
            paint.setAntiAlias(false);
            paint.setFilterBitmap(false);
            canvas.drawBitmap(bitmap, 0, 0, paint);
        }
        canvas.restore();
    }

}
