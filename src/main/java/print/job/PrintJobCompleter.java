/*
 * Finishes an Android print job from a Runnable, so the worker thread can post it to the service
 * handler. Run completes the job on success and otherwise fails it with the stored message.
 */
package print.job;

import android.printservice.PrintJob;

public final class PrintJobCompleter implements Runnable {
	public final boolean success;
	public final PrintJob printJob;
	public final String errorMessage;

	public PrintJobCompleter(boolean success, PrintJob job, String error) {
		this.success = success;
		this.printJob = job;
		this.errorMessage = error;
	}

	@Override
	public final void run() {
		if (this.success) {
			this.printJob.complete();
		} else {
			this.printJob.fail(this.errorMessage);
		}
	}
}
