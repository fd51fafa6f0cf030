package app.printfile;

import android.graphics.RectF;
import android.print.PageRange;

/**
 * Mutable settings for one print job. firstPage starts at -1; the alt fields are used only for the
 * last printed page and, in raw mode, altInvert.
 */
public final class PrintSettings {
    public String filePath = null;
    public String displayName = null;

    public int fileType = 0;

    public int copies = 0;
    public int copiesPerPage = 0;
    public PageRange[] pageRanges = null;
    public RectF printArea = null;
    public boolean autoRotate;
    public int orientation;
    public boolean fitToPage;
    public double scale;
    public int colorMode = 0;
    public int density;
    public int threshold;
    public boolean invert;

    public int altDensity;
    public int altThreshold;
    public boolean altInvert;
    public boolean autoCrop;

    public int sheetCount;
    public int paperWidth;
    public int paperHeight;
    public int firstPage = -1;
    public int lastPage;
    public int quality;
}
