// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

/**
 * A rectangle in float coordinates.
 */
public class Rect {
    public float x0, y0, x1, y1;

    public Rect(float x0, float y0, float x1, float y1) {
        this.x0 = x0;
        this.y0 = y0;
        this.x1 = x1;
        this.y1 = y1;
    }

    /** Scales this rectangle by the matrix and returns it. */
    public Rect transform(Matrix m) {
        // Negative scales leave corners unordered, unlike MuPDF.
        x0 *= m.a;
        x1 *= m.a;
        y0 *= m.d;
        y1 *= m.d;
        return this;
    }
}
