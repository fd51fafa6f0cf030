// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Receives what a display list draws: the page's paths and glyph outlines, in device pixels.
 * This base device keeps none of them.
 */
public class Device {
    /** Called by DisplayList.run with the page and the transform; walks the page into fillPath and strokePath. */
    protected void drawPage(PDFRenderer renderer, PDPage page, int number, Matrix ctm) {
        try {
            new PathEngine(page, ctm, this).processPage(page);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Unlike MuPDF, no matrix, colour or fill rule.
     */
    public void fillPath(Path path) {
    }

    /** lineWidth is in device pixels. */
    public void strokePath(Path path, float lineWidth) {
    }

    public void destroy() {
    }
}
