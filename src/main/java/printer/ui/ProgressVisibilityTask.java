/*
 * Switches the visibility of the connect printer activity's search controls on the UI thread.
 */
package printer.ui;

import android.view.View;

public final class ProgressVisibilityTask implements Runnable {
	public final int mode;
	public final DiscoverThreadListener listener;

	public ProgressVisibilityTask(DiscoverThreadListener listener, int mode) {
		this.mode = mode;
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Mode 0 hides the search button and shows the stop button and progress bar. Any other
		// mode does the reverse.
		switch (mode) {
			case 0:
				listener.activity.searchPrinterButton.setVisibility(View.GONE);
				listener.activity.stopSearchButton.setVisibility(View.VISIBLE);
				listener.activity.searchProgressBar.setVisibility(View.VISIBLE);
				break;
			default:
				listener.activity.searchPrinterButton.setVisibility(View.VISIBLE);
				listener.activity.stopSearchButton.setVisibility(View.GONE);
				listener.activity.searchProgressBar.setVisibility(View.GONE);
				break;
		}
	}
}
