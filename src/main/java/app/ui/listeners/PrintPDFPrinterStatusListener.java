/*
 * Receives printer status events from AutoReplyPrint and posts UiDispatchTask kind 5 to the PDF
 * print activity's UI thread, where updatePrinterStatus runs; the handle, event ID, value and user
 * data are ignored.
 */
package app.ui.listeners;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.cpprintservice.MainUI.PrintPDFActivity;
import com.sun.jna.Pointer;

public final class PrintPDFPrinterStatusListener implements AutoReplyPrint.CP_OnPrinterStatusEvent_Callback {
    public final PrintPDFActivity activity;

    public PrintPDFPrinterStatusListener(PrintPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void CP_OnPrinterStatusEvent(Pointer printerHandle, long eventID, long eventValue, Pointer userData) {
        UiDispatchTask task = new UiDispatchTask(this, 5);
        this.activity.runOnUiThread(task);
    }
}
