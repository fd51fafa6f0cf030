/*
 * Draws a millimetre ruler along one axis: a baseline, a tick at each whole unit from startMm up
 * to endMm spread over lengthPx pixels, and full-length ticks with red numeric labels every 10
 * units. DSLabelView sets the orientation once, then sets lengthPx, startMm and endMm in
 * updateRulers before invalidating. Any orientation other than LeftToRight or TopToBottom draws
 * nothing.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Locale;

public class DSRulerView extends View {
    /**
     * Only LeftToRight and TopToBottom are handled in onDraw.
     */
    public static final int NoDirection = 0;
    public static final int LeftToRight = 3;
    public static final int TopToBottom = 4;
    public int orientation = NoDirection;
    public double lengthPx = 0.0;
    public double startMm = 0.0;
    public double endMm = 0.0;


    public DSRulerView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Both offsets stay zero here, so drawing starts at the view's edge.
        double offsetX = 0;
        double offsetY = 0;
        double startUnit;
        double endUnit;
        switch (orientation) {
            case TopToBottom: {
                startUnit = startMm;
                endUnit = endMm;
                // An empty unit range or zero length returns early, which also keeps the scale
                // from dividing by zero.
                if (endUnit - startUnit == 0 || lengthPx - offsetX == 0) {
                    break;
                }
                Paint paint = new Paint();
                double width = getWidth();
                // Pixels per millimetre: lengthPx 315 over 0 to 50 mm gives 6.3, putting tick 12
                // at 75.6 px.
                double scale = (lengthPx - offsetX) / (endUnit - startUnit);
                paint.setColor(Color.BLUE);
                canvas.drawLine((float) width - 1, (float) offsetY, (float) width - 1, (float) lengthPx, paint);
                paint.setColor(Color.BLUE);
                // Starts at the start value truncated toward zero, so a start of 15.875 puts tick
                // 15 at -0.875 mm, just before the view's edge. Multiples of 10 span the full
                // width; other ticks fill only the half nearest the page.
                for (int unitValue = (int) startUnit; unitValue < endUnit; ++unitValue) {
                    double y = offsetY + scale * (unitValue - startUnit);
                    if (unitValue % 10 == 0) {
                        canvas.drawLine(0, (float) y, (float) width, (float) y, paint);
                    } else {
                        canvas.drawLine((float) width / 2, (float) y, (float) width, (float) y, paint);
                    }
                }
                paint.setColor(Color.RED);
                paint.setTextSize((float) width / 2);
                // Labels begin at the start value rounded down to a multiple of 10, so a 15.875
                // start labels 10 first, at a negative position; each label's left edge is at x 0
                // with its baseline on the tick.
                for (int labelValue = (int) startUnit / 10 * 10; labelValue < endUnit; labelValue += 10) {
                    double y = offsetY + scale * (labelValue - startUnit);
                    canvas.drawText(String.format(Locale.CHINA, "%d", labelValue), 0, (float) y, paint);
                }
                break;
            }
            case LeftToRight: {
                startUnit = startMm;
                endUnit = endMm;
                if (endUnit - startUnit == 0 || lengthPx - offsetY == 0) {
                    break;
                }
                Paint paint = new Paint();
                double height = getHeight();
                double scale = (lengthPx - offsetY) / (endUnit - startUnit);
                paint.setColor(Color.BLUE);
                // The baseline runs along the bottom pixel row, next to the page.
                canvas.drawLine((float) offsetX, (float) height - 1, (float) lengthPx, (float) height - 1, paint);
                paint.setColor(Color.BLUE);
                for (int unitValue = (int) startUnit; unitValue < endUnit; ++unitValue) {
                    double x = offsetX + scale * (unitValue - startUnit);
                    if (unitValue % 10 == 0) {
                        canvas.drawLine((float) x, 0, (float) x, (float) height, paint);
                    } else {
                        canvas.drawLine((float) x, (float) height / 2, (float) x, (float) height, paint);
                    }
                }
                paint.setColor(Color.RED);
                float textSize = (float) height / 2;
                paint.setTextSize(textSize);
                for (int labelValue = (int) startUnit / 10 * 10; labelValue < endUnit; labelValue += 10) {
                    double x = offsetX + scale * (labelValue - startUnit);
                    // The text baseline sits at half the height, so labels fill the upper half
                    // above the short ticks.
                    canvas.drawText(String.format(Locale.CHINA, "%d", labelValue), (float) x, textSize, paint);
                }
                break;
            }
        }
    }

}
