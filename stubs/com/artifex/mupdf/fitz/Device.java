// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Receives what a display list draws; this base device draws nothing.
 */
public class Device {
    /** Called by DisplayList.run with the page and the transform. */
    protected void drawPage(PDFRenderer renderer, int page, Matrix ctm) {
    }

    public void destroy() {
    }
}
