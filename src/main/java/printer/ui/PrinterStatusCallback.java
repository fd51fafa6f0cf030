/*
 * Receives printer status events from the native printer library and schedules a UiDispatchTask
 * with code 9 on the connect printer activity's UI thread.
 */
package printer.ui;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.cpprintservice.PrintActivity.ConnectPrinterActivity;
import com.sun.jna.Pointer;

import app.ui.listeners.UiDispatchTask;

public final class PrinterStatusCallback implements AutoReplyPrint.CP_OnPrinterStatusEvent_Callback {
	public final ConnectPrinterActivity activity;

	public PrinterStatusCallback(ConnectPrinterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void CP_OnPrinterStatusEvent(Pointer printerHandle, long eventID, long eventValue, Pointer userData) {
		UiDispatchTask task = new UiDispatchTask(this, 9);
		activity.runOnUiThread(task);
	}
}
