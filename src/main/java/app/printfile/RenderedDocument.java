package app.printfile;

import android.graphics.Rect;
import android.util.Size;

/**
 * A document prepared for printing: its page count, the size each page is rendered at and the
 * part of the page that is printed, in pixels of that size.
 */
public final class RenderedDocument {
    public final int pageCount;
    public final Size size;
    /**
     * Measured in pixels of size, not of the source page, so it must be rescaled whenever size
     * changes.
     */
    public final Rect contentRect;

    public RenderedDocument(int pageCount, Size size, Rect contentRect) {
        this.pageCount = pageCount;
        this.size = size;
        this.contentRect = contentRect;
    }
}
