/*
 * Hands each discovered printer to the connect printer activity's UI thread as a kind 0 UiTask.
 * That task adds the device to the activity's list or replaces the entry with the same port.
 */
package printer.ui;

import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterDiscover;
import com.bratatix.cpprintservice.PrintActivity.ConnectPrinterActivity;

public final class PrinterDiscoverListener implements CAPrinterDiscover.OnPrinterDiscoveredListener {
	public final ConnectPrinterActivity activity;

	public PrinterDiscoverListener(ConnectPrinterActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onPrinterDiscovered(CAPrinterDevice printerDevice) {
		UiTask task = new UiTask(this, printerDevice, 0);
		activity.runOnUiThread(task);
	}
}
