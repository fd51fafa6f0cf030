/*
 * Pairs a queued print job with its own new cancel flag, which the worker passes to the print
 * call.
 */
package print.job;

import android.printservice.PrintJob;

import app.printfile.CancelFlag;

public final class PrintJobHolder {
	public final PrintJob printJob;
	public final CancelFlag cancelState = new CancelFlag();

	public PrintJobHolder(PrintJob job) {
		this.printJob = job;
	}
}
