/*
 * Runs one of four small UI actions chosen by kind: merging a discovered printer into the connect
 * activity's list, passing a printer to a discovery session, showing a toast, or setting a text.
 * The constructor used decides which object lands in target and which in extra, and run casts them
 * back according to kind.
 */
package printer.ui;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterDiscover;

import print.job.PrinterDiscoveryForwarder;
import print.job.PrinterDiscoverySessionImpl;

import java.util.ArrayList;

public final class UiTask implements Runnable {
	public final int kind;
	public final Object target;
	public final Object extra;

	/**
	 * Used for kind 2 and higher: target is the activity or text view, and extra is the text.
	 */
	public UiTask(KeyEvent.Callback target, String text, int command) {
		this.kind = command;
		this.target = target;
		this.extra = text;
	}

	/**
	 * Stores the device in target and the listener in extra, the reverse of the parameter order.
	 * Kinds 0 and 1 read the fields this way.
	 */
	public UiTask(CAPrinterDiscover.OnPrinterDiscoveredListener listener, CAPrinterDevice device, int command) {
		this.kind = command;
		this.extra = listener;
		this.target = device;
	}

	@Override
	public final void run() {
		// 0: update the printer list, 1: forward to the discovery session, 2: show a toast, otherwise: set a text
		switch (kind) {
			case 0: {
				PrinterDiscoverListener listener = (PrinterDiscoverListener) extra;
				ArrayList<CAPrinterDevice> devices = listener.activity.printerDevices;
				CAPrinterDevice device = (CAPrinterDevice) target;

				// Devices are matched by port type and address, so a printer found again replaces
				// its earlier entry instead of appearing twice.
				int pos = CAPrinterDevice.indexOfPrinterByPort(devices, device.port_type, device.port_address);
				if (pos == -1) {
					listener.activity.printerDevices.add(device);
				} else {
					listener.activity.printerDevices.set(pos, device);
				}
				listener.activity.printerAdapter.notifyDataSetChanged();
				break;
			}
			case 1: {
				PrinterDiscoverySessionImpl session = ((PrinterDiscoveryForwarder) extra).session;
				CAPrinterDevice device = (CAPrinterDevice) target;

				session.addDiscoveredPrinter(device);
				break;
			}
			case 2: {
				Activity activity = (Activity) target;
				String message = (String) extra;

				// Failures while showing the toast are printed and do not escape run.
				try {
					int duration = Toast.LENGTH_SHORT;
					Toast.makeText(activity, message, duration).show();
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				break;
			}
			default: {
				TextView textView = (TextView) target;
				String message = (String) extra;
				try {
					textView.setText(message);
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				break;
			}
		}
	}
}
