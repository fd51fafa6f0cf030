/*
 * Border label item. drawContent paints four filled strips of borderWidthMm along the inside edges
 * of the item's millimetre box, in borderColor, scaled by the zoom. The size comes only from
 * widthMm/heightMm as set from outside, because updateSize leaves them untouched.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 边框模型类
 */
public class DSItemBox extends DSItemView {

    /**
     * The strip thickness in millimetres; at 0 every strip has zero thickness and nothing shows.
     */
    public double borderWidthMm = 0;
    public int borderColor = Color.BLACK;

    public DSItemBox(Context context) {
        super(context, 6);
    }

    @Override
    public final void updateSize() {
    }

    @Override
    public final void drawContent(Canvas canvas, double zoom) {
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

            paint.setColor(borderColor);
            // Millimetres become pixels as mm / 25.4 * pixelsPerUnit; for example, 0.5 mm at 203
            // pixels per inch gives about 4 px.
            float borderWidth = (float) (borderWidthMm / 25.4 * pixelsPerUnit);
            float widthPixel = (float) (widthMm / 25.4 * pixelsPerUnit);
            float heightPixel = (float) (heightMm / 25.4 * pixelsPerUnit);
            // The top, left, bottom and right strips all lie inside the box, so the outer edge of
            // the frame matches the item bounds and the corners overlap.
            canvas.drawRect(0, 0, widthPixel, borderWidth, paint);
            canvas.drawRect(0, 0, borderWidth, heightPixel, paint);
            canvas.drawRect(0, heightPixel - borderWidth, widthPixel, heightPixel, paint);
            canvas.drawRect(widthPixel - borderWidth, 0, widthPixel, heightPixel, paint);
        }
        canvas.restore();
    }

}
