/*
 * Receives printer status events from AutoReplyPrint and posts UiDispatchTask kind 3 to the image
 * print activity's UI thread, where updatePrinterStatus runs; the event arguments themselves are
 * not used.
 */
package app.ui.listeners;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.cpprintservice.MainUI.PrintImageActivity;
import com.sun.jna.Pointer;

public final class PrintImagePrinterStatusListener implements AutoReplyPrint.CP_OnPrinterStatusEvent_Callback {
    public final PrintImageActivity activity;

    public PrintImagePrinterStatusListener(PrintImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void CP_OnPrinterStatusEvent(Pointer printerHandle, long eventID, long eventValue, Pointer userData) {
        UiDispatchTask task = new UiDispatchTask(this, 3);
        this.activity.runOnUiThread(task);
    }
}
