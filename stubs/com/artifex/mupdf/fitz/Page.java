// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * One page of a Document, by index.
 */
public class Page {
    private PDDocument doc;
    private final int number;

    Page(PDDocument doc, int number) {
        this.doc = doc;
        this.number = number;
    }

    /** The crop box in points, origin top-left, turned as the page's rotation turns it. */
    public Rect getBounds() {
        PDPage page = doc.getPage(number);
        float w = page.getCropBox().getWidth(), h = page.getCropBox().getHeight();
        return page.getRotation() % 180 == 0 ? new Rect(0, 0, w, h) : new Rect(0, 0, h, w);
    }

    public DisplayList toDisplayList() {
        return new DisplayList(new PDFRenderer(doc), doc.getPage(number), number);
    }

    public void destroy() {
        doc = null;
    }
}
