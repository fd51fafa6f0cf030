/*
 * Receives printer status events from AutoReplyPrint and posts UiDispatchTask kind 7 to the text
 * print activity's UI thread, where updatePrinterStatus runs; none of the event arguments are
 * read.
 */
package app.ui.listeners;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.cpprintservice.MainUI.PrintTXTActivity;
import com.sun.jna.Pointer;

public final class PrintTXTPrinterStatusListener implements AutoReplyPrint.CP_OnPrinterStatusEvent_Callback {
    public final PrintTXTActivity activity;

    public PrintTXTPrinterStatusListener(PrintTXTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void CP_OnPrinterStatusEvent(Pointer printerHandle, long eventID, long eventValue, Pointer userData) {
        UiDispatchTask task = new UiDispatchTask(this, 7);
        this.activity.runOnUiThread(task);
    }
}
