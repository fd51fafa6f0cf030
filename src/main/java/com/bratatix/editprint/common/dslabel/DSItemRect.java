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
        // Type code 4 identifies filled rectangles.
        super(context, 4);
    }

    @Override
    public final void updateSize() {

    }

    @Override
    public final void drawContent(Canvas canvas, double zoom) {
        // A zero size or zoom draws nothing.
        if (widthMm <= 0 || heightMm <= 0 || zoom <= 0) {
            return;
        }

        if (canvas == null) {
            return;
        }
        Paint paint = new Paint();
        canvas.save();
        {
            canvas.translate((float) 0, (float) 0);
            float rotate = (float) 0;
            canvas.rotate(rotate);
            canvas.scale((float) (zoom), (float) (zoom));

            paint.setColor(fillColor);
            float _widthPixel = (float) (widthMm / 25.4 * pixelsPerUnit);
            float _heightPixel = (float) (heightMm / 25.4 * pixelsPerUnit);
            canvas.drawRect(0, 0, _widthPixel, _heightPixel, paint);
        }
        canvas.restore();
    }

}
