/*
 * Maps the start and finish of the discovery thread to ProgressVisibilityTask modes 0 and 1. Each
 * task runs on the activity's UI thread, so the search controls switch between the searching and
 * idle states.
 */
package printer.ui;

import com.bratatix.autoreplyprint.caprint.CAPrinterDiscover;
import com.bratatix.cpprintservice.PrintActivity.ConnectPrinterActivity;

public final class DiscoverThreadListener implements CAPrinterDiscover.OnPrinterDiscoverThreadListener {
	public final ConnectPrinterActivity activity;

	public DiscoverThreadListener(ConnectPrinterActivity owner) {
		this.activity = owner;
	}

	@Override
	public final void onPrinterDiscoverThreadFinished() {
		ProgressVisibilityTask task = new ProgressVisibilityTask(this, 1);
		activity.runOnUiThread(task);
	}

	@Override
	public final void onPrinterDiscoverThreadStarted() {
		ProgressVisibilityTask task = new ProgressVisibilityTask(this, 0);
		activity.runOnUiThread(task);
	}
}
