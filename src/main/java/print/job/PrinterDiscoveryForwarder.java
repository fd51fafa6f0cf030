package print.job;

import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterDiscover;

import printer.ui.UiTask;

/**
 * Passes each discovered printer to the session's handler thread as UiTask kind 1.
 */
public final class PrinterDiscoveryForwarder implements CAPrinterDiscover.OnPrinterDiscoveredListener {
	public final PrinterDiscoverySessionImpl queue;

	public PrinterDiscoveryForwarder(PrinterDiscoverySessionImpl queue) {
		this.queue = queue;
	}

	@Override
	public final void onPrinterDiscovered(CAPrinterDevice printerDevice) {
		queue.handler.post(new UiTask(this, printerDevice, 1));
	}
}
