// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * A page ready to be drawn, any number of times, into a device.
 */
public class DisplayList {
    private PDFRenderer renderer;
    private final PDPage page;
    private final int number;

    DisplayList(PDFRenderer renderer, PDPage page, int number) {
        this.renderer = renderer;
        this.page = page;
        this.number = number;
    }

    /**
     * The cookie is ignored, so there is no abort or progress.
     */
    public void run(Device dev, Matrix ctm, Object cookie) {
        dev.drawPage(renderer, page, number, ctm);
    }

    public void destroy() {
        renderer = null;
    }
}
