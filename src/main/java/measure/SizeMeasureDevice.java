package measure;

import com.artifex.mupdf.fitz.Device;

/**
 * Measures a page run through it into the PageSize it was given; the size given is kept as is.
 */
public class SizeMeasureDevice extends Device {
    public final PageSize size;

    public SizeMeasureDevice(PageSize size) {
        this.size = size;
    }
}
