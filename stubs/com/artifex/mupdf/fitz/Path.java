// Stands in for MuPDF's Java binding (com.artifex.mupdf.fitz), handing the work to PDFBox.
package com.artifex.mupdf.fitz;

import java.awt.Shape;
import java.awt.geom.PathIterator;

/**
 * A path in device pixels, as a device receives it.
 */
public class Path {
    private final Shape shape;

    Path(Shape shape) {
        this.shape = shape;
    }

    /** Hands each segment to the walker; quadratic segments come as the equal cubic ones. */
    public void walk(PathWalker walker) {
        float[] c = new float[6];
        float x = 0, y = 0, startX = 0, startY = 0;
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case PathIterator.SEG_MOVETO:
                    walker.moveTo(x = startX = c[0], y = startY = c[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    walker.lineTo(x = c[0], y = c[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    walker.curveTo(x + 2 * (c[0] - x) / 3, y + 2 * (c[1] - y) / 3,
                            c[2] + 2 * (c[0] - c[2]) / 3, c[3] + 2 * (c[1] - c[3]) / 3, x = c[2], y = c[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    walker.curveTo(c[0], c[1], c[2], c[3], x = c[4], y = c[5]);
                    break;
                default:
                    walker.closePath();
                    x = startX;
                    y = startY;
            }
        }
    }
}
