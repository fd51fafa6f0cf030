/*
 * Opens a document with MuPDF and either draws a page into an Android bitmap or runs it through a
 * size-measuring device. One page and its display list are cached between calls: loadPage clamps
 * the index and replaces the cache only when the index changes, and both rendering methods build
 * the display list on demand. Every method that touches the cache is synchronized.
 */
package pdf.render;

import android.graphics.Bitmap;

import com.artifex.mupdf.fitz.Device;
import com.artifex.mupdf.fitz.DisplayList;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.NativeDevice;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.RectI;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;

import measure.PageSize;
import measure.SizeMeasureDevice;

public final class PdfPageRenderer {
    public Document document;
    public int currentPage;
    public Page page;
    public DisplayList displayList;
    public int pageCount = -1;

    public final int dpi;


    public PdfPageRenderer(String filePath)
    {
        document = Document.openDocument(filePath);
        // Reflowable documents are laid out at a fixed width, height and font size before
        // counting, since their page count depends on that layout.
        document.layout(312, 504, 10);
        pageCount = document.countPages();
        dpi = 160;
        // -1 marks no cached page, so the first loadPage loads one.
        currentPage = -1;
    }


    public final synchronized void renderPage(Bitmap bmp, int page, int pageW, int pageH)
    {
        float scale, scaleW, scaleH;
        Matrix ctm;

        loadPage(page);

        if (displayList == null)
            this.displayList = this.page.toDisplayList();

        // Integer division: 160/72 gives 2, not about 2.22.
        scale = dpi/72;
        ctm = new Matrix(scale, scale);

        RectI bbox = new RectI(this.page.getBounds().transform(ctm));
        // Stretches the page to exactly pageW by pageH pixels, per axis; 612 by 792 points become
        // a 1224 by 1584 box, and pageW 600 gives scaleW about 0.49.
        scaleW = (float)(pageW)/(float)(bbox.x1 - bbox.x0);
        scaleH = (float)(pageH)/(float)(bbox.y1 - bbox.y0);
        ctm.scale(scaleW, scaleH);

        // The finally block closes and destroys the device even when running the display list
        // throws.
        NativeDevice androidDevice = new AndroidDrawDevice(bmp, 0, 0);
        try {
            displayList.run(androidDevice, ctm, null);
        } finally {
            androidDevice.close();
            androidDevice.destroy();
        }
    }


    public final synchronized void loadPage(int page)
    {
        // With 5 pages, 9 becomes 4 and -3 becomes 0; with 0 pages the index becomes -1, equal to
        // the initial currentPage, so nothing loads.
        if(page > pageCount - 1)
            page = pageCount - 1;
        else if(page < 0)
            page = 0;

        if (page != currentPage) {
            // The old page and list are freed first, and the list is cleared so render calls
            // rebuild it for the new page.
            if (this.page != null)
                this.page.destroy();
            this.page = null;

            if (this.displayList != null)
                this.displayList.destroy();
            this.displayList = null;

            this.page = this.document.loadPage(page);
            // Set once the page has loaded, so a page that failed to load is loaded again.
            currentPage = page;
        }
    }


    /**
     * Nulls each object after freeing it, so a repeated close does nothing.
     */
    public final synchronized void close() {
        if (this.displayList != null)
            this.displayList.destroy();
        this.displayList = null;
        if (this.page != null)
            this.page.destroy();
        this.page = null;
        if (this.document != null)
            this.document.destroy();
        this.document = null;
    }


    public final synchronized PageSize renderToSize(int page, int pageW, int pageH) {
        float scale, scaleW, scaleH;
        Matrix ctm;

        // The requested size is returned unless the measuring device changes it.
        PageSize ps = new PageSize();
        ps.width = pageW;
        ps.height = pageH;

        loadPage(page);

        if (displayList == null)
            this.displayList = this.page.toDisplayList();

        scale = dpi/72;
        ctm = new Matrix(scale, scale);

        RectI bbox = new RectI(this.page.getBounds().transform(ctm));
        scaleW = (float)(pageW)/(float)(bbox.x1 - bbox.x0);
        scaleH = (float)(pageH)/(float)(bbox.y1 - bbox.y0);
        ctm.scale(scaleW, scaleH);

        Device sizeMeasureDevice = new SizeMeasureDevice(ps);
        try {
            displayList.run(sizeMeasureDevice, ctm, null);
        } finally {
            sizeMeasureDevice.destroy();
        }

        return ps;
    }

}
