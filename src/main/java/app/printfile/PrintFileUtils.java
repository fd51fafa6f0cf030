/*
 * Drives printing a file on a printer reached through the AutoReplyPrint library. The two
 * printFile entry points build a modal progress dialog with a Cancel button, then start a
 * PrintTaskRunnable on a new thread and return at once. The button's listener and that thread
 * share one CancelFlag. preparePrintPage connects, checks the printer and computes the page
 * geometry. It returns a RenderedDocument and may write maxPrintableWidth into PrintSettings, and
 * renderPageBitmap reads both, so it must run first. The write helpers poll waitForPrinterReady
 * before each send, and every UI change is posted through Activity.runOnUiThread so these helpers
 * can be called off the UI thread.
 */
package app.printfile;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.print.PageRange;
import android.util.Log;
import android.util.Size;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.NZPrivate;
import com.bratatix.autoreplyprint.caprint.CAPrintCommon;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterResolution;
import com.bratatix.autoreplyprint.caprint.CAPrinterStatus;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.LongByReference;

import java.util.Locale;

import util.NullSafeStrings;
import app.ui.listeners.FileLogger;
import app.ui.listeners.UiDispatchTask;
import pdf.render.PdfPageRenderer;
import printer.ui.UiTask;
import printutil.PrintUtils;

public abstract class PrintFileUtils {
    /**
     * Performs no argument checks: a null connector fails with a NullPointerException when its
     * handle is read just below. The dialog, the cancel wiring and the worker thread are set up in
     * that order, and the method returns while printing continues on the worker.
     */
    public static void printFileUnchecked(final Activity activity, final CAPrinterConnector connector, final CAPrinterDevice selectedPrinter, final PrintSettings printSettings, final FileLogger printSuccessListener) {
        final ProgressBar progressBar = new ProgressBar(activity);
        TextView tvResult = new TextView(activity);
        tvResult.setTextSize(20);
        tvResult.setTextColor(Color.BLACK);
        Button btnQuery = new Button(activity);
        btnQuery.setText(R.string.dialog_cancel);
        // The same flag instance goes to the Cancel button's listener and to the worker, which is
        // how a tap reaches the print loop.
        CancelFlag cancelled = new CancelFlag();
        btnQuery.setOnClickListener(new ExitQueryClickListener(cancelled, connector, 1));
        // Runs on the caller's thread before the dialog is shown and before the worker thread
        // starts.
        NZPrivate.INSTANCE.CP_Pos_SetExitQueryCmd(connector.getCurrentPrinterHandle(), 0);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        final int padding = PrintUtils.dpToPx(activity, 16);
        // Only the horizontal padding is converted from dp; the vertical 16 is passed as raw
        // pixels.
        linearLayout.setPadding(padding, 16, padding, 16);
        linearLayout.addView(tvResult);
        linearLayout.addView(progressBar);
        linearLayout.addView(btnQuery);
        // Not cancelable, so the back key and outside taps leave it open; it closes only through
        // the Cancel path or a dismissDialog call.
        final AlertDialog progressDialog = new AlertDialog.Builder(activity).setView(linearLayout).setCancelable(false).create();
        progressDialog.show();

        new Thread(new PrintTaskRunnable(activity, connector, selectedPrinter, tvResult, progressDialog, printSettings, cancelled, printSuccessListener)).start();
    }

    /**
     * Validating form of printFileUnchecked. A null activity is only logged, because no UI can be
     * shown. Null collaborators and an empty or null filePath each post the same
     * invalid-parameters message and return before any dialog or thread is created.
     */
    public static void printFileChecked(final Activity activity,final CAPrinterConnector connector,final CAPrinterDevice selectedPrinter,final PrintSettings printSettings,final FileLogger printSuccessListener) {
        boolean parametersValid = true;
        if (activity == null) {
            Log.w("PrintFileUtils", "printFile: null activity");
            parametersValid = false;
        } else if (connector == null || selectedPrinter == null || printSettings == null) {
            activity.runOnUiThread(new UiUpdateRunnable(activity, R.string.print_utils_InvalidParameters, 1));
            parametersValid = false;
        } else if (printSettings.filePath == null || printSettings.filePath.isEmpty()) {
            activity.runOnUiThread(new UiUpdateRunnable(activity, R.string.print_utils_InvalidParameters, 1));
            parametersValid = false;
        }

        if (!parametersValid) {
            return;
        }

        final ProgressBar progressBar = new ProgressBar(activity);
        TextView tvMessage = new TextView(activity);
        tvMessage.setTextSize(20);
        tvMessage.setTextColor(Color.BLACK);
        Button btnCancel = new Button(activity);
        btnCancel.setText(R.string.dialog_cancel);
        final CancelFlag cancelled = new CancelFlag();
        // Passes 0 as the last listener argument where printFileUnchecked passes 1.
        btnCancel.setOnClickListener(new ExitQueryClickListener(cancelled, connector, 0));
        NZPrivate.INSTANCE.CP_Pos_SetExitQueryCmd(connector.getCurrentPrinterHandle(), 0);

        LinearLayout progressLayout = new LinearLayout(activity);
        progressLayout.setOrientation(LinearLayout.VERTICAL);
        final int padding = PrintUtils.dpToPx(activity, 16);
        progressLayout.setPadding(padding, 16, padding, 16);
        progressLayout.addView(tvMessage);
        progressLayout.addView(progressBar);
        progressLayout.addView(btnCancel);

        final AlertDialog progressDialog = new AlertDialog.Builder(activity).setView(progressLayout).setCancelable(false).create();
        progressDialog.show();

        // Uses the PrintTaskRunnable constructor whose arguments come in a different order from
        // the one in printFileUnchecked.
        new Thread(new PrintTaskRunnable(activity, tvMessage, connector, selectedPrinter, printSettings, cancelled, progressDialog, printSuccessListener)).start();
    }

    /**
     * Blocks the calling thread for 2000 ms before dismissing, so it is meant for a worker thread.
     * A Throwable from the sleep is printed and the dismissal still happens.
     */
    public static void dismissDialogDelayed(Activity activity, final AlertDialog progressDialog) {
        try {
            Thread.sleep(2000L);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        dismissDialog(activity, progressDialog);
    }

    /**
     * Null-tolerant: a missing activity or dialog only logs a warning. Otherwise the dismissal is
     * posted to the UI thread.
     */
    public static void dismissDialog(Activity activity, final AlertDialog progressDialog) {
        if (activity == null) {
            Log.w("PrintFileUtils", "dismissDialog: null activity");
        }else if (progressDialog == null) {
            Log.w("PrintFileUtils", "dismissDialog: null dialog");
        } else {
            activity.runOnUiThread(new UiDispatchTask(progressDialog, 11));
        }
    }

    /**
     * Connects in three steps: drop a connection held to a different port, drop one the library
     * reports as invalid, then connect synchronously if nothing is connected. Progress and failure
     * text are posted to tvResult. The activity, connector and selectedPrinter must be non-null.
     */
    public static boolean ensureConnected(Activity activity, CAPrinterConnector connector, CAPrinterDevice selectedPrinter, TextView tvResult) {
        if (connector.isCurrentConnectedPrinter() && !CAPrinterDevice.isPortEqual(connector.getCurrentPrinterDevice(), selectedPrinter)) {
            connector.disconnectPrinter();
        }
        if (!AutoReplyPrint.INSTANCE.CP_Port_IsConnectionValid(connector.getCurrentPrinterHandle())) {
            connector.disconnectPrinter();
        }
        if (!connector.isCurrentConnectedPrinter()) {
            setTextViewText(activity, tvResult, activity.getString(R.string.print_utils_Connecting) + selectedPrinter.port_address);
            connector.connectPrinterSync(selectedPrinter);
            if (!connector.isCurrentConnectedPrinter()) {
                setTextViewText(activity, tvResult, activity.getString(R.string.print_utils_ConnectFailed) + "..." + selectedPrinter.port_address);
                return false;
            }
        }
        return connector.isCurrentConnectedPrinter();
    }

    /**
     * Returns the bitmap for zero-based page currentPage, or null after posting an
     * unable-to-retrieve message. It uses the size and contentRect computed by preparePrintPage,
     * and maxPrintableWidth as that method may have set it.
     */
    public static Bitmap renderPageBitmap(Activity activity, PrintSettings printSettings, RenderedDocument renderedDocument, int currentPage, TextView tvResult, String logPrefix) {
        Bitmap bitmap = null;

        boolean isPdf = false;
        if (printSettings.filePath != null) {
            // Lower-casing makes the extension test case-insensitive, so "A.PDF" counts as a PDF.
            isPdf = printSettings.filePath.toLowerCase().endsWith(".pdf");
        }
        Size pageSize = renderedDocument.size;
        // The direct PDF render is tried only for PDF files with pdfPageRenderMethod 1; on any
        // failure it falls through to the generic loader below.
        if (isPdf && printSettings.pdfPageRenderMethod == 1) {
            bitmap = null;
            try {
                PdfPageRenderer pdfRenderer = new PdfPageRenderer(printSettings.filePath);
                int pdfPageCount = pdfRenderer.pageCount;

                // An out-of-range page or an empty target size skips rendering; the renderer is
                // closed on both paths.
                if (currentPage < 0 || currentPage >= pdfPageCount || pageSize == null || pageSize.getWidth() <= 0 || pageSize.getHeight() <= 0) {
                    pdfRenderer.close();
                } else {
                    try {
                        // Renders straight to the target page size; the finally block closes the
                        // renderer even when rendering throws.
                        bitmap = PrintUtils.renderPage(pdfRenderer.renderToSize(currentPage, pageSize.getWidth(), pageSize.getHeight()), activity);
                    } finally {
                        pdfRenderer.close();
                    }
                }
            } catch (Throwable e) {
                // Any failure, including one thrown by the renderer's constructor, is swallowed
                // here and leaves bitmap null, which sends control to the generic loader.
                e.printStackTrace();
                bitmap = null;
            }

            if (bitmap != null) {
                return bitmap;
            }
        }

        // Serves non-PDF files and the PDF fallback. It gets contentRect and pageRotation, which
        // the direct render path does not use.
        bitmap = PrintUtils.loadPageBitmap(printSettings.filePath, currentPage, pageSize, renderedDocument.contentRect, printSettings.pageRotation);
        // Bitmaps wider than the printable width are cropped equally from both sides, with the odd
        // pixel taken from the right. Example: width 400, maxPrintableWidth 384 gives left 8, right 8; width
        // 401 gives left 8, right 9.
        if (bitmap != null && bitmap.getWidth() > printSettings.maxPrintableWidth && printSettings.maxPrintableWidth > 0) {
            int horizontalPadding = (bitmap.getWidth() - printSettings.maxPrintableWidth) / 2;
            int rightPadding = bitmap.getWidth() - printSettings.maxPrintableWidth - horizontalPadding;
            // After cropping, the width is exactly maxPrintableWidth: for width 401 and limit 384
            // the rect spans 8 to 392.
            Rect cropRect = new Rect(horizontalPadding, 0, bitmap.getWidth() - rightPadding, bitmap.getHeight());
            try {
                bitmap = Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
            } catch (Throwable e) {
                e.printStackTrace();
                // A failed crop drops the page; the null then gives the unable-to-retrieve message
                // below.
                bitmap = null;
            }
        }

        if (bitmap != null) {
            // Content cropping is applied only when paperType is neither 2 nor 3.
            bitmap = PrintUtils.cropContent(bitmap, printSettings.paperType != 2 && printSettings.paperType != 3);
        }

        if (bitmap != null) {
            // Each rendered page is saved as a PNG named under cachePath, one file per page
            // index.
            String savedName = printSettings.cachePath + "/printFile." + currentPage + ".png";
            PrintUtils.saveBitmapPng(bitmap, savedName);
        }

        // Reached on a null bitmap or one with no pixels; the message carries logPrefix so the
        // caller can tag it, for example by page.
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_UnableRetrivePrintPage)).toString());
        } else {
            // The log shows the page as one-based: currentPage 0 of 3 prints "bitmap(1/3)".
            Log.v("PrintFileUtils", "printFile: " + String.format(Locale.CHINA, "bitmap(%d/%d) %dx%d", currentPage + 1, renderedDocument.pageCount, bitmap.getWidth(), bitmap.getHeight()));
            return bitmap;
        }

        return null;
    }

    /**
     * Retries the whole write until it succeeds or waitForPrinterReady returns false. That happens
     * on cancel, a closed port, an invalid connection or an unreadable status. A failed write or a
     * failed print-result query starts another pass, as long as the printer still reports no
     * error. Each stage posts its status to tvResult with logPrefix in front.
     */
    public static boolean writeBitmapToPrinter(Activity activity, CAPrinterConnector connector, PrintSettings printSettings, CancelFlag cancelled,Bitmap bitmap, int feedDots, int cutMode, boolean waitForResult, TextView tvResult, String logPrefix) {
        boolean success = false;
        while (true) {
            if (waitForPrinterReady(activity, connector.getCurrentPrinterHandle(), cancelled, tvResult, logPrefix)) {
                setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_Writting)).toString());

                // Image processing, alignment, paper type, rotation, speed and density come from
                // printSettings. Feed and cut come from the arguments, so the caller can choose
                // them for each page.
                success = CAPrintCommon.printBitmap(connector, bitmap, printSettings.binaryzationMethod, printSettings.printAlignment, printSettings.paperType, printSettings.autoRotate, printSettings.printSpeed, printSettings.printDensity, false, feedDots, cutMode, 0);
                if (success) {
                    setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_WriteSuccess)).toString());
                    // Wait for the printer to report the print result
                    if (waitForResult) {
                        setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_QueryPrintResult)).toString());
                        // Replaces the write result with the printer's reported print result. A
                        // failed query is treated like a failed write and leads to another pass.
                        success = AutoReplyPrint.INSTANCE.CP_Pos_QueryPrintResult(connector.getCurrentPrinterHandle(), 180000);

                        if (success) {
                            setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_PrintSuccess)).toString());
                        } else {
                            setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_PrintFailed)).toString());
                        }
                    }
                } else {
                    setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_WriteFailed)).toString());
                }
            } else {
                success = false;
                break;
            }
            // When waitForResult is false, success means only that the bitmap write succeeded.
            if (success) {
                break;
            }
        }
        return success;
    }

    /**
     * Null-tolerant like dismissDialog. The listener is invoked through a UiDispatchTask posted to
     * the UI thread, never on the calling thread.
     */
    public static void notifyPrintSuccess(Activity activity, final FileLogger printSuccessListener) {
        if (activity == null) {
            Log.w("PrintFileUtils", "callOnPrintSuccessListenerOnUiThread: null activity");
        }else if (printSuccessListener == null) {
            Log.w("PrintFileUtils", "callOnPrintSuccessListenerOnUiThread: null listener");
        } else {
            activity.runOnUiThread(new UiDispatchTask(printSuccessListener, 12));
        }

    }

    /**
     * Same retry loop as writeBitmapToPrinter, but for raw bytes and with no message prefix. data
     * must be non-null, since its length is read after the write. A short write counts as failure,
     * and the next pass resends the whole buffer from the start.
     */
    public static boolean writeRawBuffer(Activity activity, CAPrinterConnector connector, CancelFlag cancelled, byte[] data, boolean waitForResult, TextView tvResult) {
        boolean success = false;
        while (true) {
            if (waitForPrinterReady(activity, connector.getCurrentPrinterHandle(), cancelled, tvResult, "")) {
                setTextViewText(activity, tvResult, "" + activity.getString(R.string.print_utils_Writting));

                int result = CAPrintCommon.writeBuffer(connector, data);
                // Success requires every byte to be accepted: writing 100 bytes and getting 60
                // back fails.
                success = (result == data.length);

                if (success) {
                    setTextViewText(activity, tvResult, "" + activity.getString(R.string.print_utils_WriteSuccess));
                    // Wait for the printer to report the print result
                    if (waitForResult) {
                        setTextViewText(activity, tvResult, "" + activity.getString(R.string.print_utils_QueryPrintResult));
                        success = AutoReplyPrint.INSTANCE.CP_Pos_QueryPrintResult(connector.getCurrentPrinterHandle(), 180000);

                        if (success) {
                            setTextViewText(activity, tvResult, "" + activity.getString(R.string.print_utils_PrintSuccess));
                        } else {
                            setTextViewText(activity, tvResult, "" + activity.getString(R.string.print_utils_PrintFailed));
                        }
                    }
                } else {
                    setTextViewText(activity, tvResult, "" + activity.getString(R.string.print_utils_WriteFailed));
                }
            } else {
                success = false;
                break;
            }
            if (success) {
                break;
            }
        }
        return success;
    }

    /**
     * Polls until the printer reports a zero error value. It returns false as soon as the flag is
     * canceled, the port is closed, the connection is invalid or the status cannot be read. Each
     * check runs on every pass, in that order, so a cancel tap ends the wait within one poll.
     */
    public static boolean waitForPrinterReady(Activity activity, Pointer connectionHandle, CancelFlag cancelled, TextView tvResult, String logPrefix) {
        long lastStatus = 0L;
        // Out-parameters filled by the status call on each pass and read back with getValue.
        LongByReference pError = new LongByReference();
        LongByReference pExtra = new LongByReference();
        LongByReference pStatus = new LongByReference();

        do {
            if (cancelled.canceled) {
                setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_UserCanceled)).toString());
                return false;
            }

            if (!AutoReplyPrint.INSTANCE.CP_Port_IsOpened(connectionHandle)) {
                setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_PortColosed)).toString());
                return false;
            }

            if (!AutoReplyPrint.INSTANCE.CP_Port_IsConnectionValid(connectionHandle)) {
                setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_ConnectionMaybeInvalidBecauseStatusNotReported)).toString());
                return false;
            }

            boolean statusResult = AutoReplyPrint.INSTANCE.CP_Printer_GetPrinterStatusInfo(connectionHandle, pError, pExtra, pStatus);
            if (!statusResult) {
                setTextViewText(activity, tvResult, NullSafeStrings.startBuilder(logPrefix).append(activity.getString(R.string.print_utils_UnableGetPrinterStatusInfo)).toString());
                return false;
            }

            // The error text is posted only when the status value changes, so repeated polls in
            // the same state do not flood the UI. Because lastStatus starts at 0, an error that
            // arrives with status 0 posts no text.
            if (pStatus.getValue() != lastStatus) {
                lastStatus = pStatus.getValue();
                if (pError.getValue() != 0L) {
                    StringBuilder errorMsg = NullSafeStrings.startBuilder(logPrefix);
                    long errorValue = pError.getValue();
                    // The raw error is shown in hexadecimal, so an error value of 12 appears as ":
                    // 0xC".
                    String statusString = activity.getString(R.string.print_utils_PrinterErrorStatus) + String.format(Locale.CHINA, ": 0x%X", errorValue);
                    if (errorValue != 0L) {
                        // The error bits are wrapped in CP_PrinterStatus so each named condition
                        // can be tested. Every condition that is set appends its own bracketed,
                        // localized label, so several can appear together.
                        AutoReplyPrint.CP_PrinterStatus status = new AutoReplyPrint.CP_PrinterStatus(errorValue, 0L);
                        if (status.ERROR_CUTTER()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_CUTTER)).append("]").toString();
                        }
                        if (status.ERROR_FLASH()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_FLASH)).append("]").toString();
                        }
                        if (status.ERROR_NOPAPER()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_NOPAPER)).append("]").toString();
                        }
                        if (status.ERROR_VOLTAGE()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_VOLTAGE)).append("]").toString();
                        }
                        if (status.ERROR_MARKER()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_MARKER)).append("]").toString();
                        }
                        if (status.ERROR_ENGINE()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_ENGINE)).append("]").toString();
                        }
                        if (status.ERROR_OVERHEAT()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_OVERHEAT)).append("]").toString();
                        }
                        if (status.ERROR_COVERUP()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_COVERUP)).append("]").toString();
                        }
                        if (status.ERROR_MOTOR()) {
                            statusString = NullSafeStrings.appendTo(statusString, "[").append(activity.getString(R.string.print_utils_ERROR_MOTOR)).append("]").toString();
                        }
                    }
                    setTextViewText(activity, tvResult, errorMsg.append(statusString).toString());
                }
            }

            // Readiness depends only on the error value. The status value only decides when the
            // error text is refreshed.
            if (pError.getValue() == 0L) {
                return true;
            }

            try {
                // Sleeps about 1 ms between polls. An interrupt is printed and the loop continues,
                // so interrupting the thread does not stop the wait.
                Thread.sleep(1L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } while (true);
    }

    /**
     * Unlike the text setters, this does not check activity for null before posting.
     */
    public static void toastMessage(Activity activity, String message) {
        activity.runOnUiThread(new UiTask(activity, message, 2));
    }

    /**
     * Null-tolerant and posts the update to the UI thread, so worker threads can call it directly.
     */
    public static void setTextViewText(Activity activity, TextView textView, String text) {
        if (activity == null) {
            Log.w("PrintFileUtils", "setTextViewText: null activity");
        } else if (textView == null) {
            Log.w("PrintFileUtils", "setTextViewText: null textView");
        } else {
            activity.runOnUiThread(new UiTask(textView, text, 3));
        }
    }

    /**
     * Resource-ID form of setTextViewText; the string is resolved when the posted task runs.
     */
    public static void setTextViewStringRes(Activity activity, TextView textView, int resId) {
        if (activity == null) {
            Log.w("PrintFileUtils", "setTextViewText: null activity");
        } else if (textView == null) {
            Log.w("PrintFileUtils", "setTextViewText: null textView");
        } else {
            activity.runOnUiThread(new UiUpdateRunnable(textView, resId, 0));
        }
    }

    /**
     * Prepares a print job and returns null after posting a reason when any step fails. It
     * connects as ensureConnected does, checks render-mode support for PDFs, and reads printer
     * status and resolution. It then settles maxPrintableWidth and paperWidthPx, reads the page
     * count and size, narrows the content area, and can scale everything to the paper width. It
     * mutates printSettings.maxPrintableWidth, which later rendering reads.
     */
    public static RenderedDocument preparePrintPage(Activity activity, CAPrinterConnector connector, CAPrinterDevice selectedPrinter, PrintSettings printSettings, CancelFlag cancelled, TextView tvResult) {
        if (connector.isCurrentConnectedPrinter() && !CAPrinterDevice.isPortEqual(connector.getCurrentPrinterDevice(), selectedPrinter)) {
            connector.disconnectPrinter();
        }

        if (!AutoReplyPrint.INSTANCE.CP_Port_IsConnectionValid(connector.getCurrentPrinterHandle())) {
            connector.disconnectPrinter();
        }

        if (!connector.isCurrentConnectedPrinter()) {
            setTextViewText(activity, tvResult, activity.getString(R.string.print_utils_Connecting) + selectedPrinter.port_address);
            connector.connectPrinterSync(selectedPrinter);
            if (!connector.isCurrentConnectedPrinter()) {
                setTextViewText(activity, tvResult, activity.getString(R.string.print_utils_ConnectFailed) + "..." + selectedPrinter.port_address);
                return null;
            }
        }

        // 当pdf渲染模式有需要但打印机不支持加密时失败
        boolean isPdf = false;
        if (printSettings.filePath != null) {
            isPdf = printSettings.filePath.toLowerCase().endsWith(".pdf");
        }
        // Any PDF render mode other than pdfPageRenderMethod 0 requires the printer to pass the encryption
        // check.
        if (isPdf && printSettings.pdfPageRenderMethod != 0) {
            boolean encryptionOK = NZPrivate.INSTANCE.CP_TripleDES_GetEncryptionResult(connector.getCurrentPrinterHandle());
            if (!encryptionOK) {
                setTextViewText(activity, tvResult, activity.getString(R.string.print_utils_ThePrinterNotSupportThisRenderType));
                return null;
            }
        }

        // Both queries must succeed, but only the resolution is used afterwards.
        CAPrinterStatus printerStatus = CAPrintCommon.getPrinterStatus(connector);
        CAPrinterResolution printerResolution = CAPrintCommon.getPrinterResolution(connector);
        if (printerStatus == null || printerResolution == null) {
            setTextViewText(activity, tvResult, activity.getString(R.string.print_utils_UnableRetrivePrinterInfo));
            return null;
        }

        // A non-positive maxPrintableWidth is replaced by the printable width in dots: dots per mm
        // times width in mm, e.g. 8 × 48 = 384.
        if (printSettings.maxPrintableWidth <= 0) {
            int paperWidthMM = printerResolution.getWidthMM();
            printSettings.maxPrintableWidth = printerResolution.getDotsPerMM() * paperWidthMM;
        }
        Log.v("PrintFileUtils", "printFile: maxPrintableWidth " + printSettings.maxPrintableWidth);

        // Second fallback for when the resolution gives zero dots or zero width.
        if (printSettings.maxPrintableWidth <= 0) {
            printSettings.maxPrintableWidth = 384;
            Log.w("PrintFileUtils", "printFile: maxPrintableWidth <= 0, default to 384.");
        }

        // paperWidthMm times dots per mm gives pixels, e.g. 58 mm × 8 = 464. A zero result falls
        // back to maxPrintableWidth.
        int paperWidthPx = (int) Math.round(printSettings.paperWidthMm * printerResolution.getDotsPerMM());
        if (paperWidthPx <= 0) {
            paperWidthPx = printSettings.maxPrintableWidth;
        }
        Log.v("PrintFileUtils", String.format(Locale.CHINA, "printFile: paperWidthMM:%.2f paperWidthPX:%d", printSettings.paperWidthMm, paperWidthPx));

        setTextViewStringRes(activity, tvResult, R.string.print_utils_Processing);

        int pageCount = PrintUtils.getPdfPageCount(printSettings.filePath);
        Size pageSize = PrintUtils.getPageSize(printSettings.filePath);
        if (pageCount <= 0 || pageSize.getWidth() <= 0 || pageSize.getHeight() <= 0) {
            setTextViewStringRes(activity, tvResult, R.string.print_utils_UnableRetrivePrintPage);
            return null;
        }

        // Defaults to the full page when no print area or auto crop applies.
        Rect contentRect = new Rect(0, 0, pageSize.getWidth(), pageSize.getHeight());
        // Print area and auto crop apply only for pdfPageRenderMethod 0; other types use the full page.
        if (printSettings.pdfPageRenderMethod == 0) {
            if (printSettings.printArea != null) {
                int contentWidth = pageSize.getWidth();
                int contentHeight = pageSize.getHeight();
                int contentLeft = 0;
                int contentTop = 0;

                // Each axis is checked separately, and an invalid fraction pair leaves that axis
                // at full size. Example: width 600 with left 0.1 and right 0.9 gives contentLeft
                // 60 and contentWidth 480.
                if (printSettings.printArea.left >= 0.f && printSettings.printArea.right <= 1.f && printSettings.printArea.left <= printSettings.printArea.right) {
                    contentLeft = (int) Math.round(pageSize.getWidth() * printSettings.printArea.left);
                    contentWidth = (int) Math.round(pageSize.getWidth() * (printSettings.printArea.right - printSettings.printArea.left));
                }

                if (printSettings.printArea.top >= 0.f && printSettings.printArea.bottom <= 1.f && printSettings.printArea.top <= printSettings.printArea.bottom) {
                    contentTop = (int) Math.round(pageSize.getHeight() * printSettings.printArea.top);
                    contentHeight = (int) Math.round(pageSize.getHeight() * (printSettings.printArea.bottom - printSettings.printArea.top));
                }

                contentRect = new Rect(contentLeft, contentTop, contentLeft + contentWidth, contentTop + contentHeight);
            } else {
                if (printSettings.autoCrop) {
                    // Measures content over all pages and takes the CancelFlag. Cancellation is
                    // checked only after the call returns, and a canceled job reports Canceled
                    // rather than a crop result.
                    contentRect = PrintUtils.getContentRect(printSettings.filePath, new PageRange[]{PageRange.ALL_PAGES}, cancelled);
                    if (cancelled.canceled) {
                        setTextViewStringRes(activity, tvResult, R.string.print_utils_Canceled);
                        return null;
                    }
                }
            }
        }

        // Catches empty areas, such as a print area where left equals right or an auto crop that
        // found nothing.
        if (contentRect.width() <= 0 || contentRect.height() <= 0) {
            setTextViewStringRes(activity, tvResult, R.string.print_utils_UnableRetrivePrintPage);
            return null;
        }
        Log.v("PrintFileUtils", "printFile: pageSize:" + pageSize.toString() + " contentRect:" + String.format(Locale.CHINA, "%d,%d %dx%d", contentRect.left, contentRect.top, contentRect.width(), contentRect.height()));

        if (printSettings.fitToPage) {
            // Scales the content width to the paper width. Example: paperWidthPx 384 with a
            // content width of 768 gives 0.5, and an 800x1000 page becomes 400x500.
            double scaleFactor = paperWidthPx / (double) contentRect.width();
            // For pageRotation 90 or 270, a quarter turn, the content height is matched to the paper
            // width instead.
            if (printSettings.pageRotation == 90 || printSettings.pageRotation == 270) {
                scaleFactor = paperWidthPx / (double) contentRect.height();
            }
            Size scaledPageSize = new Size((int) Math.round(pageSize.getWidth() * scaleFactor), (int) Math.round(pageSize.getHeight() * scaleFactor));
            // Each edge is rounded on its own, so the scaled width can differ by one pixel from
            // the rounded product of width and scale.
            Rect scaledContentRect = new Rect((int) Math.round(contentRect.left * scaleFactor), (int) Math.round(contentRect.top * scaleFactor), (int) Math.round(contentRect.right * scaleFactor), (int) Math.round(contentRect.bottom * scaleFactor));
            contentRect = scaledContentRect;
            pageSize = scaledPageSize;
            Log.v("PrintFileUtils", "printFile: scaledPageSize:" + pageSize.toString() + " scaledContentRect:" + String.format(Locale.CHINA, "%d,%d %dx%d", contentRect.left, contentRect.top, contentRect.width(), contentRect.height()));
        }

        // The page count, page size and content rect returned here are the values renderPageBitmap
        // reads for every page.
        return new RenderedDocument(pageCount, pageSize, contentRect);
    }
}
