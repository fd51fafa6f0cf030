package app.printfile;

import android.graphics.RectF;
import android.print.PageRange;

/**
 * Mutable settings for one print job. printSpeed starts at -1; the lastPage fields are used only
 * for the last printed page and, in raw mode, lastPageWait.
 */
public final class PrintSettings {
    public String filePath = null;
    public String cachePath = null;

    public int pdfPageRenderMethod = 0;

    public int copies = 0;
    public int copiesPerPage = 0;
    public PageRange[] pageRanges = null;
    public RectF printArea = null;
    public boolean autoRotate;
    public int printAlignment;
    public boolean fitToPage;
    public double paperWidthMm;
    public int pageRotation = 0;
    public int middlePageFeed;
    public int middlePageCut;
    public boolean middlePageWait;

    public int lastPageFeed;
    public int lastPageCut;
    public boolean lastPageWait;
    public boolean autoCrop;

    public int driverBinaryzationMethod;
    public int binaryzationMethod;
    public int paperType;
    public int printSpeed = -1;
    public int printDensity;
    public int maxPrintableWidth;
}
