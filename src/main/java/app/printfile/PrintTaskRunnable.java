/*
 * Runs one print job in one of two modes, chosen by which constructor built it. Render mode
 * prepares the document, then for each copy and each page in the selected ranges it renders a
 * bitmap and writes it copiesPerPage times. It uses the middle-page feed, cut and wait settings
 * except on the very last output. Raw mode connects, reads the file's bytes and sends them in one
 * write. A failing step dismisses the dialog after a delay and ends the run, success dismisses it
 * and notifies onDone, and a thrown error dismisses it and toasts the error text.
 */
package app.printfile;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

import app.ui.listeners.FileLogger;
import printutil.PrintUtils;

import java.util.Locale;

public final class PrintTaskRunnable implements Runnable {
    public final int mode; // 0 = render pages to bitmaps, 1 = send the file bytes as they are
    public final Activity activity;
    public final TextView statusView;
    public final CAPrinterConnector connector;
    public final CAPrinterDevice device;
    public final PrintSettings settings;
    public final CancelFlag cancelFlag;
    public final AlertDialog dialog;
    public final FileLogger onDone;
    /**
     * Render-mode constructor; the two constructors differ only in parameter order, and that order
     * alone selects the mode.
     */
    public PrintTaskRunnable(Activity activity, TextView statusView,
                      CAPrinterConnector connector, CAPrinterDevice device,
                      PrintSettings settings, CancelFlag cancelFlag,
                      AlertDialog dialog, FileLogger onDone) {
        this.mode = 0;
        this.activity = activity;
        this.statusView = statusView;
        this.connector = connector;
        this.device = device;
        this.settings = settings;
        this.cancelFlag = cancelFlag;
        this.dialog = dialog;
        this.onDone = onDone;
    }
    /**
     * Raw-mode constructor: the file is sent without rendering, so copies, page ranges and feed or
     * cut settings are not applied.
     */
    public PrintTaskRunnable(Activity activity, CAPrinterConnector connector, CAPrinterDevice device,
                      TextView statusView, AlertDialog dialog, PrintSettings settings,
                      CancelFlag cancelFlag, FileLogger onDone) {
        this.mode = 1;
        this.activity = activity;
        this.connector = connector;
        this.device = device;
        this.statusView = statusView;
        this.dialog = dialog;
        this.settings = settings;
        this.cancelFlag = cancelFlag;
        this.onDone = onDone;
    }
    @Override
    public void run() {
        try {
            if (mode == 0) {
                PrintFileUtils.setTextViewStringRes(activity, statusView, R.string.print_utils_PleaseWait);
                RenderedDocument rendered = PrintFileUtils.preparePrintPage(activity, connector, device, settings, cancelFlag, statusView);
                // A null result means preparation failed; the run stops before any page is
                // written.
                if (rendered == null) {
                    PrintFileUtils.dismissDialogDelayed(activity, dialog); return;
                }
                final int totalPages = rendered.pageCount;
                PrintFileUtils.setTextViewStringRes(activity, statusView, R.string.print_utils_Printing);
                // Copies are the outer loop, so with copies = 2 and three pages the output order
                // is 1,2,3,1,2,3 rather than 1,1,2,2,3,3.
                for (int sheet = 0; sheet < settings.copies; sheet++) {
                    for (int page = 0; page < totalPages; page++) {
                        // Pages outside the selected ranges are skipped before rendering, so they
                        // cost no bitmap work.
                        if (!PrintUtils.isPageInRanges(page, settings.pageRanges)) {
                            continue;
                        }

                        // Progress text is one-based, so index 2 of 4 pages shows "[3/4]".
                        String progress = String.format(Locale.CHINA, "[%d/%d]", page + 1, totalPages);
                        // Each page is rendered once and the same bitmap is reused for every copy
                        // of that page.
                        Bitmap bitmap = PrintFileUtils.renderPageBitmap(activity, settings, rendered, page, statusView, progress + " ");
                        if (bitmap == null) {
                            PrintFileUtils.dismissDialogDelayed(activity, dialog); return;
                        }

                        for (int copyInPage = 0; copyInPage < settings.copiesPerPage; copyInPage++) {
                            // A sub-copy number is added only when more than one copy per page is
                            // printed, for example "[3/4].2" for the second copy.
                            String sub = settings.copiesPerPage > 1 ? progress + "." + (copyInPage + 1) : progress;
                            int feed = settings.middlePageFeed;
                            int cut = settings.middlePageCut;
                            boolean wait = settings.middlePageWait;

                            // The very last printed page uses the last-page settings
                            if (sheet == settings.copies - 1
                                    && copyInPage == settings.copiesPerPage - 1) {
                                // Scans backwards for the highest page index in range; with four
                                // pages and ranges covering pages 0 and 2, only page 2 on the
                                // final sheet's final copy counts as last.
                                boolean isLastPrinted = false;
                                for (int i = totalPages - 1; i >= 0; i--) {
                                    if (PrintUtils.isPageInRanges(i, settings.pageRanges)) {
                                        isLastPrinted = (page == i);
                                        break;
                                    }
                                }
                                if (isLastPrinted) {
                                    feed = settings.lastPageFeed;
                                    cut = settings.lastPageCut;
                                    wait = settings.lastPageWait;
                                }
                            }

                            // A false return covers both write failure and cancellation; either
                            // way the rest of the job is abandoned.
                            boolean ok = PrintFileUtils.writeBitmapToPrinter(activity, connector, settings, cancelFlag, bitmap, feed, cut, wait, statusView, sub + " ");
                            if (!ok) {
                                PrintFileUtils.dismissDialogDelayed(activity, dialog); return;
                            }
                        }
                    }
                }
                // The dialog is dismissed at once only on success; every failure path uses the
                // delayed variant.
                PrintFileUtils.dismissDialog(activity, dialog);
                PrintFileUtils.notifyPrintSuccess(activity, onDone);
            } else {
                // Raw mode must connect here itself, while render mode passes the connector and
                // device to the preparation step instead.
                if (!PrintFileUtils.ensureConnected(activity, connector, device, statusView)) {
                    PrintFileUtils.dismissDialogDelayed(activity, dialog); return;
                }
                PrintFileUtils.setTextViewStringRes(activity, statusView, R.string.print_utils_PleaseWait);
                // The whole file is loaded into memory at once; a null result means it could not
                // be read.
                final byte[] data = PrintUtils.readFileBytes(settings.filePath);
                if (data == null) {
                    PrintFileUtils.dismissDialogDelayed(activity, dialog); return;
                }
                PrintFileUtils.setTextViewStringRes(activity, statusView, R.string.print_utils_Printing);
                // Raw mode passes lastPageWait, not middlePageWait.
                boolean ok = PrintFileUtils.writeRawBuffer(activity, connector, cancelFlag, data, settings.lastPageWait, statusView);
                if (!ok) {
                    PrintFileUtils.dismissDialogDelayed(activity, dialog); return;
                }
                PrintFileUtils.dismissDialog(activity, dialog);
                PrintFileUtils.notifyPrintSuccess(activity, onDone);
            }
        } catch (Throwable e) {
            // Any exception or error, runtime ones included, lands here; onDone is not notified in
            // this case.
            PrintFileUtils.dismissDialog(activity, dialog);
            PrintFileUtils.toastMessage(activity, e.toString());
        }
    }
}
