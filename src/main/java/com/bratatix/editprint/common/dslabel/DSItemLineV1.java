/*
 * Line label item whose box is derived from a length, a fixed thickness and a spacing. updateSize
 * sets the box to the length by twice the thickness plus the spacing. drawContent paints a single
 * band, starting one thickness below the top, whose height is the spacing, in lineColor.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class DSItemLineV1 extends DSItemView {

    public final int lineColor = Color.WHITE;
    public final double thicknessMm = 2;  //线条粗细 mm 默认2mm
    /**
     * Becomes widthMm on every updateSize, so any width set directly is overwritten.
     */
    public double lengthMm = 0;     //线条长度 mm
    public double spacingMm = 0;  //线条与下面的间距 mm

    public DSItemLineV1(Context context) {
        super(context, 11);
    }

    @Override
    public final void updateSize() {
        widthMm = lengthMm;
        // For example, thickness 2 mm and spacing 1 mm give a height of 2 * 2 + 1 = 5 mm.
        heightMm = thicknessMm * 2 + spacingMm;
    }

    @Override
    public final void drawContent(Canvas canvas, double zoom) {
        // The box is checked, not lengthMm, so updateSize must have run after lengthMm changed.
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
            float factor = (float) zoom;
            canvas.scale(factor, factor);

            float thicknessPixel = (float) (thicknessMm / 25.4 * pixelsPerUnit);
            float lengthPixel = (float) (lengthMm / 25.4 * pixelsPerUnit);
            float spacingPixel = (float) (spacingMm / 25.4 * pixelsPerUnit);
            float left = 0;
            // The band spans from one thickness down to that plus the spacing; with spacingMm at 0
            // it has no height.
            float top = thicknessPixel;
            // Millimetre values are turned into pixels before the zoom scale, the same way the
            // other items do it.
            float right = left + lengthPixel;
            float bottom = top + spacingPixel;
            paint.setColor(lineColor);
            canvas.drawRect(left, top, right, bottom, paint);
        }
        canvas.restore();
    }
}
