/*
 * Turns a connection status change into a UiDispatchTask with code 10, run on the settings
 * activity's UI thread. The settings screen thus uses a different code from the connect screen's
 * 8.
 */
package printer.ui;

import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.cpprintservice.PrintActivity.SettingsActivity;

import app.ui.listeners.UiDispatchTask;

public final class SettingsConnectionStatusListener implements CAPrinterConnector.ConnectionStatusChangedInterface {
	public final SettingsActivity activity;

	public SettingsConnectionStatusListener(SettingsActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onConnectionStatusChanged() {
		UiDispatchTask task = new UiDispatchTask(this, 10);
		activity.runOnUiThread(task);
	}
}
