/*
 * Turns a connector's connection status change into a UiDispatchTask with code 8, run on the
 * connect printer activity's UI thread.
 */
package printer.ui;

import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.cpprintservice.PrintActivity.ConnectPrinterActivity;

import app.ui.listeners.UiDispatchTask;

public final class ConnectionStatusListener implements CAPrinterConnector.ConnectionStatusChangedInterface {
	public final ConnectPrinterActivity activity;

	public ConnectionStatusListener(ConnectPrinterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onConnectionStatusChanged() {
		// The callback carries no data, so the code alone identifies the event.
		UiDispatchTask task = new UiDispatchTask(this, 8);
		activity.runOnUiThread(task);
	}
}
