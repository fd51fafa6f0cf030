// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * A page ready to be drawn, any number of times, into a device.
 */
public class DisplayList {
    private PDFRenderer renderer;
    private final int number;

    DisplayList(PDFRenderer renderer, int number) {
        this.renderer = renderer;
        this.number = number;
    }

    public void run(Device dev, Matrix ctm, Object cookie) {
        dev.drawPage(renderer, number, ctm);
    }

    public void destroy() {
        renderer = null;
    }
}
