/*
 * Forwards each printer found during discovery to the discovery session. It posts a kind 1 UiTask
 * to the session's handler, which adds the device to the session on that handler's thread.
 */
package print.job;

import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterDiscover;

import printer.ui.UiTask;

public final class PrinterDiscoveryForwarder implements CAPrinterDiscover.OnPrinterDiscoveredListener {
	public final PrinterDiscoverySessionImpl session;

	public PrinterDiscoveryForwarder(PrinterDiscoverySessionImpl session) {
		this.session = session;
	}

	@Override
	public final void onPrinterDiscovered(CAPrinterDevice printerDevice) {
		session.handler.post(new UiTask(this, printerDevice, 1));
	}
}
