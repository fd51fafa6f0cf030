/*
 * Rectangle label item that fills its whole millimetre box with fillColor, scaled by the zoom. Its
 * size is whatever widthMm/heightMm were set to, because updateSize changes nothing.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 矩形模型类
 */
public class DSItemRect extends DSItemView {

    public final int fillColor = Color.WHITE;

    public DSItemRect(Context context) {
        super(context, 4);
    }

    @Override
    public final void updateSize() {

    }

    @Override
    public final void drawContent(Canvas canvas, double zoom) {
        // A zero or negative box or zoom leaves the view blank.
        if (widthMm <= 0 || heightMm <= 0 || zoom <= 0) {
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
            canvas.scale((float) zoom, (float) zoom);

            paint.setColor(fillColor);
            // Millimetres become pixels at pixelsPerUnit, and the canvas scale then applies the
            // zoom; for example, 10 mm at 203 pixels per inch gives 79.9 px.
            float widthPixel = (float) (widthMm / 25.4 * pixelsPerUnit);
            float heightPixel = (float) (heightMm / 25.4 * pixelsPerUnit);
            canvas.drawRect(0, 0, widthPixel, heightPixel, paint);
        }
        canvas.restore();
    }

}
