/*
 * Holds the pending jobs, the lock that guards them and the single worker that drains them.
 * Service and handler are assigned after construction and must be set before the worker runs,
 * because it reads both.
 */
package print.job;

import android.os.Handler;

import com.bratatix.cpprintservice.PrintService.MyPrintService;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class PrintJobQueue {
	public final ReentrantLock lock = new ReentrantLock();
	public final ArrayList<PrintJobHolder> jobs;
	public final PrintJobWorker worker;

	public MyPrintService service;
	public Handler handler;

	public PrintJobQueue() {
		this.jobs = new ArrayList<>();
		this.worker = new PrintJobWorker(this);
	}
}
