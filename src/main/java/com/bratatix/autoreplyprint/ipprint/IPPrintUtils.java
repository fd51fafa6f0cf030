/*
 * Renders printable content into black-on-white Android bitmaps measured in printer dots: a row of
 * text columns laid side by side, and a dashed horizontal line. Callers pass in the printable
 * width and print the returned bitmaps as raster images.
 */
package com.bratatix.autoreplyprint.ipprint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class IPPrintUtils {
    /**
     * 将String数组 转化成 能打印的系列Bitmap
     *
     * @param arrValue    String 数组
     * @param valueWeight 每个String占用的宽度比例
     * @param valueAlign  每个String的对齐方式
     * @return 能打印的系列Bitmap
     */
    public static Bitmap getColumnsStringBitmap(int printableWidth, String[] arrValue, int[] valueWeight, int[] valueAlign) {
        int dotsPerLine = printableWidth;

        int widthSum = 0;
        for (int i = 0; i < valueWeight.length; i++) {
            widthSum += valueWeight[i];
        }

        int valueLen = valueWeight.length;
        int[] widthCount = new int[valueLen];
        for (int i = 0; i < valueWeight.length; i++) {
            // For example, with 384 dots and weights 1,2,4 the sum is 7, and integer division
            // gives 54 and 109 for the first two columns. The last column then takes the remaining
            // 221, so the widths add up to exactly dotsPerLine.
            widthCount[i] = Math.round(dotsPerLine * valueWeight[i] / widthSum);
        }
        //最后一列占用剩余宽度
        widthCount[valueLen - 1] = dotsPerLine;
        for (int i = 0; i < valueLen - 1; i++) {
            widthCount[valueLen - 1] -= widthCount[i];
        }

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24);
        // Anti-aliasing, dithering and hinting are all off, so glyphs are drawn without grey edge
        // pixels.
        textPaint.setAntiAlias(false); //反锯齿
        textPaint.setDither(false);
        textPaint.setHinting(Paint.HINTING_OFF);

        Layout.Alignment textAlignment[] = new Layout.Alignment[valueLen];
        for (int i = 0; i < textAlignment.length; i++) {
            // Codes other than 0, 1 and 2 keep this left default. valueAlign and arrValue need at
            // least as many entries as valueWeight.
            textAlignment[i] = Layout.Alignment.ALIGN_NORMAL;
            int align = valueAlign[i];
            switch (align) {
                case 0:
                    textAlignment[i] = Layout.Alignment.ALIGN_NORMAL;
                    break;
                case 1:
                    textAlignment[i] = Layout.Alignment.ALIGN_CENTER;
                    break;
                case 2:
                    textAlignment[i] = Layout.Alignment.ALIGN_OPPOSITE;
                    break;
            }
        }

        StaticLayout[] layouts = new StaticLayout[valueLen];
        for (int i = 0; i < layouts.length; i++) {
            String value = arrValue[i];
            // Each StaticLayout wraps its text to its column width, so long text grows downward in
            // extra lines instead of spilling into the next column.
            layouts[i] = new StaticLayout(value, textPaint, widthCount[i], textAlignment[i], 1.0F, 0.0F, false);
        }

        int maxHeight = 0;
        for (int i = 0; i < layouts.length; i++) {
            StaticLayout layout = layouts[i];
            if (maxHeight < layout.getHeight()) {
                maxHeight = layout.getHeight();
            }
        }

        // The bitmap is as tall as the tallest column, so shorter columns leave white space below.
        Bitmap bitmap = Bitmap.createBitmap(dotsPerLine, maxHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        for (int i = 0; i < layouts.length; i++) {
            StaticLayout layout = layouts[i];
            layout.draw(canvas);
            // Shifting the canvas by this layout's width, which equals its column width, makes the
            // next column start where this one ends.
            canvas.translate(layout.getWidth(), 0);
        }

        return bitmap;
    }


    /**
     * 生成一排虚线的Bitmap
     *
     * @return 虚线的Bitmap
     */
    public static Bitmap getDottedLineBitmap(int printableWidth, int height) {
        int dotsPerLine = printableWidth;

        Bitmap bitmap = Bitmap.createBitmap(dotsPerLine, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        paint.setStyle(Paint.Style.STROKE);
        // The stroke is one dot thicker than the bitmap and centred on height / 2 (1 for a height
        // of 2), so it covers every row. The 4-on, 4-off pattern splits it into 4-dot dashes.
        paint.setStrokeWidth(height + 1);
        float circles[] = {4, 4};
        paint.setPathEffect(new DashPathEffect(circles, 0));
        canvas.drawLine(0, height / 2, dotsPerLine, height / 2, paint);
        return bitmap;
    }
}
