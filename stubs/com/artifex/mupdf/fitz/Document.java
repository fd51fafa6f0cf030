// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

import java.io.File;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDDocument;

/**
 * An open PDF file.
 */
public class Document {
    private final PDDocument doc;

    private Document(PDDocument doc) {
        this.doc = doc;
    }

    /**
     * Only PDF here; MuPDF also opens EPUB, XPS and images.
     */
    public static Document openDocument(String filename) {
        try {
            return new Document(PDDocument.load(new File(filename)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** PDF pages have a fixed layout, so there is nothing to reflow. */
    public void layout(float width, float height, float em) {
    }

    public int countPages() {
        return doc.getNumberOfPages();
    }

    public Page loadPage(int number) {
        return new Page(doc, number);
    }

    public void destroy() {
        try {
            doc.close();
        } catch (IOException ignored) {
        }
    }
}
