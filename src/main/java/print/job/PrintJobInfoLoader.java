/*
 * Runs on the service handler thread and copies a print job's info into a shared PrintJobState for
 * the worker: device, copies, page ranges, resolution, media size and paper width. It then copies
 * the job's document into a cache file. It sets done last, even after an exception, which ends the
 * worker's wait on that flag.
 */
package print.job;

import android.print.PageRange;
import android.printservice.PrintDocument;
import android.printservice.PrintJob;

import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

import printutil.PrintUtils;

public final class PrintJobInfoLoader implements Runnable {
	public final PrintJobWorker worker;
	public final PrintJobState state;
	public final PrintJob printJob;

	public PrintJobInfoLoader(PrintJobWorker worker, PrintJobState state, PrintJob printJob) {
		this.worker = worker;
		this.state = state;
		this.printJob = printJob;
	}

	@Override
	public final void run() {
		try {
			state.info = printJob.getInfo();

			state.printerId = state.info.getPrinterId();
			// The device is rebuilt from the local id string of the printer id.
			state.device = CAPrinterDevice.fromUidString(state.printerId.getLocalId());

			state.copies = state.info.getCopies();
			// A copy count below 1, such as 0, is raised to 1.
			if (state.copies < 1) {
				state.copies = 1;
			}

			state.copiesPerPage = 1;
			state.pages = state.info.getPages();
			// No page ranges means all pages are printed.
			if (state.pages == null) {
				state.pages = new PageRange[]{PageRange.ALL_PAGES};
			}

			state.attributes = state.info.getAttributes();
			state.resolution = state.attributes.getResolution();
			state.mediaSize = state.attributes.getMediaSize();
			// The media size id is stored as the LastMediaSize setting.
			PrintUtils.setStringSetting(worker.queue.service.getApplicationContext(), "PrintService", "LastMediaSize", state.mediaSize.getId());

			if (state.resolution != null && state.mediaSize != null) {
				// widthMm rounds mils to whole millimetres, e.g. 3150 mils gives 80 mm.
				state.widthMm = Math.round((double) state.mediaSize.getWidthMils() / 1000.0 * 25.4);
			}

			PrintDocument doc = printJob.getDocument();
			String targetPath = PrintUtils.getCachePath(worker.queue.service.getApplicationContext()) + "/PrintDocument.pdf";

			// documentPath stays null when the copy returns false.
			if (PrintJobWorker.saveDocument(worker, doc, targetPath)) {
				state.documentPath = targetPath;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
		// Set outside the try, so a thrown exception leaves the remaining fields at their defaults
		// but still releases the worker.
		state.done = true;
	}
}
