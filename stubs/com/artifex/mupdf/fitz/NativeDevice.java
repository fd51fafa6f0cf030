// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

/**
 * A device that owns an output; close finishes it.
 */
public class NativeDevice extends Device {
    /**
     * Empty here; MuPDF finishes the output.
     */
    public void close() {
    }
}
