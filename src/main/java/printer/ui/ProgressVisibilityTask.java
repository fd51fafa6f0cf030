package printer.ui;

import android.view.View;

/**
 * Mode 0 shows the stop button and progress bar while a search runs; any other mode restores the
 * search button.
 */
public final class ProgressVisibilityTask implements Runnable {
	public final int mode;
	public final DiscoverThreadListener holder;

	public ProgressVisibilityTask(DiscoverThreadListener wrapper, int mode) {
		this.mode = mode;
		this.holder = wrapper;
	}

	@Override
	public final void run() {
		int mode = this.mode;
		DiscoverThreadListener holder = this.holder;
		switch (mode) {
			case 0:
				holder.activity.searchPrinterButton.setVisibility(View.GONE);
				holder.activity.stopSearchButton.setVisibility(View.VISIBLE);
				holder.activity.searchProgressBar.setVisibility(View.VISIBLE);
				break;
			default:
				holder.activity.searchPrinterButton.setVisibility(View.VISIBLE);
				holder.activity.stopSearchButton.setVisibility(View.GONE);
				holder.activity.searchProgressBar.setVisibility(View.GONE);
				break;
		}
	}
}
