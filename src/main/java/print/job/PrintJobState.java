package print.job;

import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.print.PrinterId;

import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

/**
 * Output of one info load. Fields keep these defaults when the load throws partway through.
 */
public final class PrintJobState {
    public PrintJobInfo info = null;
    public PrinterId printerId = null;
    public CAPrinterDevice device = null;
    public int copies = 0;
    public int copiesPerPage = 0;
    public PageRange[] pages = null;
    public PrintAttributes attributes = null;
    public PrintAttributes.Resolution resolution = null;
    public PrintAttributes.MediaSize mediaSize = null;
    public double widthMm = 0;
    public String documentPath = null;
    /**
     * Polled by the worker thread; volatile, so the worker sees it and the fields set before it.
     */
    public volatile boolean done = false;
}
