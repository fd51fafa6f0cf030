// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz.android), handing the work to PDFBox.
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;

import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.NativeDevice;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Draws pages into a Bitmap; device pixel (xOrigin, yOrigin) lands on the bitmap's top-left.
 */
public class AndroidDrawDevice extends NativeDevice {
    private Bitmap bitmap;
    private final int xOrigin, yOrigin;

    public AndroidDrawDevice(Bitmap bitmap, int xOrigin, int yOrigin) {
        this.bitmap = bitmap;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
    }

    @Override
    protected void drawPage(PDFRenderer renderer, PDPage page, int number, Matrix ctm) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setBackground(Color.WHITE);
        g.clearRect(0, 0, w, h);
        g.translate(-xOrigin, -yOrigin);
        try {
            renderer.renderPageToGraphics(number, g, ctm.a, ctm.d);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            g.dispose();
        }
        bitmap.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
    }

    @Override
    public void close() {
        bitmap = null;
    }
}
