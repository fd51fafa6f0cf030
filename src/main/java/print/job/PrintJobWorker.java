/*
 * Drains the shared job queue on a worker thread, one job at a time. For each job it has the
 * handler thread load the job's settings into a fresh PrintJobState and waits for that to finish.
 * It then builds print options from the state, prints through the shared printer connector and
 * posts the outcome back to the handler to complete or fail the job. The loop ends once the queue
 * is empty.
 */
package print.job;

import android.os.ParcelFileDescriptor;
import android.printservice.PrintDocument;
import android.util.Log;

import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

import app.printfile.CancelFlag;
import app.printfile.PrintSettings;
import app.printfile.ResultInfo;
import app.ui.listeners.FileLogger;
import printservice.connector.PrinterConnectorHolder;
import printutil.PrintUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public final class PrintJobWorker implements Runnable {
	public final PrintJobQueue queue;
	/**
	 * Set to false when run's loop ends.
	 */
	public boolean running;
	public PrintJobHolder currentJob;

	public PrintJobWorker(PrintJobQueue queue) {
		this.queue = queue;
		this.running = false;
		this.currentJob = null;
	}

	/**
	 * Copies the print document's data into the file at path, first deleting any existing file and
	 * creating missing parent directories. Returns false if an IOException occurs while reading or
	 * writing, and true otherwise.
	 */
	public static boolean saveDocument(PrintJobWorker worker, PrintDocument doc, String path) {
		File destFile = new File(path);
		if (destFile.exists()) {
			destFile.delete();
		}
		File parent = destFile.getParentFile();
		if (parent.exists() == false) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		FileInputStream in = new ParcelFileDescriptor.AutoCloseInputStream(doc.getData());
		// Data is copied in 1024-byte chunks until read returns 0 or -1.
		byte[] byteBuf = new byte[1024];
		try {
			out = new FileOutputStream(destFile);
			while (true) {
				int count = in.read(byteBuf);
				if (count <= 0)
					break;
				out.write(byteBuf, 0, count);
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				in.close();
				// Closes out when writing failed too; a second close does nothing.
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public final void run() {
		Log.d("MyPrintJobManager", "MyPrintThreadRunnable Started");
		FileLogger logger = PrintUtils.logger;
		logger.log("MyPrintThreadRunnable run started");
		ResultInfo result;
		while (true) {
			ReentrantLock lock = queue.lock;
			// The lock is held only while the head of the list is taken, not while that job
			// prints.
			lock.lock();
			PrintJobHolder next = null;
			ArrayList<PrintJobHolder> jobs = queue.jobs;
			if (!jobs.isEmpty()) {
				next = jobs.get(0);
				jobs.remove(0);
			}
			lock.unlock();
			// currentJob becomes null after the last job, just before the loop exits.
			currentJob = next;
			if (next == null)
				break;

			logger.log("MyPrintThreadRunnable myPrintInfoSetFromPrintJob started");
			final PrintJobState state = new PrintJobState();
			state.done = false;
			// Job info is read on the handler thread. The worker then polls state.done, which the
			// loader sets even after an error.
			queue.handler.post(new PrintJobInfoLoader(this, state, next.printJob));

			// wait until the job info has been read on the handler thread
			while (true) {
				if (state.done)
					break;
				try {
					// Polls every millisecond; an interrupt is printed and the wait goes on.
					Thread.sleep(1L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			logger.log("MyPrintThreadRunnable myPrintInfoSetFromPrintJob finished");

			CAPrinterConnector con = PrinterConnectorHolder.connector;

			CAPrinterDevice dev = state.device;
			CancelFlag cancelled = next.cancelState;

			final PrintSettings mySettings = PrintUtils.createPrintOptions(queue.service, null);
			mySettings.filePath = state.documentPath;
			// The driver file binarization setting, default 2.
			mySettings.driverBinaryzationMethod = PrintUtils.getIntSetting(queue.service, "PrintOption", 2, "DriverFileImageBinaryzationMethod");
			mySettings.copies = state.copies;
			// Always 1.
			mySettings.copiesPerPage = state.copiesPerPage;
			mySettings.pageRanges = state.pages;
			mySettings.paperWidthMm = state.widthMm;

			try {
				logger.log("PrintJobUtils printJob started");
				// Passes the cancel flag that belongs to this job's holder.
				result = PrintUtils.printJob(con, dev, mySettings, cancelled);
				logger.log("PrintJobUtils printJob finished");
			} catch (Throwable ex) {
				logger.log("PrintJobUtils printJob error " + ex.toString());
				// Any throwable becomes a failed result carrying its text, so the job is still
				// failed and not left open.
				result = new ResultInfo(false, ex.toString());
			} finally {
				if (con != null) {
					// The connector is disconnected after every job, whether printing returned or
					// threw.
					con.disconnectPrinter();
				}
			}
			// Completion is posted through the handler, so complete or fail is called on the
			// handler's thread.
			queue.handler.post(new PrintJobCompleter(result.success, next.printJob, result.message));
		}
		this.running = false;
		Log.d("MyPrintJobManager", "MyPrintThreadRunnable Finished");
		logger.log("MyPrintThreadRunnable run finished");
	}
}
