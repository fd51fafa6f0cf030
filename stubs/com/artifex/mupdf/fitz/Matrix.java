// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

/**
 * A plain scale: a for x, d for y.
 */
public class Matrix {
    /**
     * No skew, rotation or offset, unlike MuPDF.
     */
    public float a, d;

    public Matrix(float a, float d) {
        this.a = a;
        this.d = d;
    }

    public Matrix scale(float sx, float sy) {
        a *= sx;
        d *= sy;
        return this;
    }
}
