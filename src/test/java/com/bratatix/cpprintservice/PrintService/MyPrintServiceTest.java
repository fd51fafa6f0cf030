/*
 * Runs MyPrintService as a Robolectric service, with a small binder stub playing the system print
 * spooler, so jobs can be built directly and passed to onPrintJobQueued and
 * onRequestCancelPrintJob. Jobs are PrintJob objects made through a non-public constructor around
 * a PrintJobInfo, and the PDF they carry is generated with PDFBox. Discovery is checked through
 * the printer list of PrinterDiscoverySessionImpl, and printing through the calls and images
 * PrinterRecord logs. Settings written through PrintUtils, such as custom paper sizes and the last
 * used media size, shape the reported capabilities, so each is written before the step that reads
 * it.
 */
package com.bratatix.cpprintservice.PrintService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ParceledListSlice;
import android.graphics.drawable.Icon;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintJob;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import print.job.PrintJobQueue;
import print.job.PrinterDiscoverySessionImpl;
import printservice.connector.PrinterConnectorHolder;
import printutil.PrintUtils;
import testutil.PrinterRecord;

/**
 * Android print service: discovery lists printers with their capabilities; queued jobs print,
 * fail or are cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPrintServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created anew in setUp for each test; the cancel test inspects its printJobManager queue.
     */
    private MyPrintService service;

    @Before
    public void setUp() {
        PrinterRecord.reset();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // setupService runs onCreate, so the service can take jobs at once.
        service = Robolectric.setupService(MyPrintService.class);
    }

    @After
    public void tearDown() {
        PrinterRecord.reset();
    }

    /** A PDF of the given number of pages, each with a filled box. */
    static byte[] pdf(int pages) throws IOException {
        // The bytes are taken inside the block, before both resources close.
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < pages; i++) {
                // 144 points square, which is 2 inches at 72 points per inch.
                PDPage page = new PDPage(new PDRectangle(144, 144));
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    // Each page moves the box up 20 points, so page 1 starts at y = 40 and the
                    // pages differ in content.
                    s.addRect(20, 20 + i * 20, 100, 60);
                    s.fill();
                }
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    /** The print spooler's side of one job: hands out the PDF and keeps the last error set. */
    private static final class Spooler extends IPrintServiceClient.Stub {
        /**
         * The document bytes written out when the service reads the job data.
         */
        final byte[] data;
        /**
         * Overwritten by each setPrintJobState call, including ones that pass null, so it holds
         * the text of the last state change.
         */
        String error;

        Spooler(byte[] data) {
            this.data = data;
        }

        public List<PrintJobInfo> getPrintJobInfos() { return null; }
        public PrintJobInfo getPrintJobInfo(PrintJobId id) { return null; }
        public boolean setPrintJobState(PrintJobId id, int state, String error) {
            this.error = error;
            return true;
        }
        public boolean setPrintJobTag(PrintJobId id, String tag) { return true; }
        public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
            // The auto-close stream closes the descriptor when done, which ends the data for the
            // reading side.
            try (FileOutputStream out = new ParcelFileDescriptor.AutoCloseOutputStream(fd)) {
                out.write(data);
            } catch (IOException e) {
                // A write failure fails the test at once instead of handing the service a short
                // document.
                throw new AssertionError(e);
            }
        }
        public void setProgress(PrintJobId id, float progress) { }
        public void setStatus(PrintJobId id, CharSequence status) { }
        public void setStatusRes(PrintJobId id, int res, CharSequence app) { }
        public void onPrintersAdded(ParceledListSlice printers) { }
        public void onPrintersRemoved(ParceledListSlice printers) { }
        public void onCustomPrinterIconLoaded(PrinterId id, Icon icon) { }
    }

    /** A queued job for the device, 80 x 40 mm at 203 dpi, whose document is the 2-page PDF. */
    private PrintJob job(CAPrinterDevice device, Spooler spooler) throws Exception {
        PrintJobInfo info = new PrintJobInfo();
        info.setId(new PrintJobId());
        // The printer's local id is the device's uid string, as the service generates it.
        info.setPrinterId(service.generatePrinterId(CAPrinterDevice.toUidString(device)));
        info.setState(PrintJobInfo.STATE_QUEUED);
        info.setCopies(1);
        // 80 x 40 mm media at 203 dpi; the successful job stores this size's id as the last media
        // size.
        info.setAttributes(new PrintAttributes.Builder().setMediaSize(PrintUtils.createMediaSize(80, 40))
                .setResolution(new PrintAttributes.Resolution("203x203", "203x203", 203, 203)).build());
        return job(info, spooler);
    }

    /** A PrintJob object for the job info, as the framework makes a new one for each callback. */
    private PrintJob job(PrintJobInfo info, Spooler spooler) throws Exception {
        // No public constructor exists, so reflection calls the (Context, PrintJobInfo,
        // IPrintServiceClient) one with the service as the context.
        Constructor<PrintJob> c = PrintJob.class.getDeclaredConstructor(Context.class, PrintJobInfo.class, IPrintServiceClient.class);
        c.setAccessible(true);
        return c.newInstance(service, info, spooler);
    }

    private static PrinterInfo printer(PrinterDiscoverySessionImpl session, String name) {
        // Returns the first printer with that exact name, or null when none matches.
        for (PrinterInfo p : session.getPrinters()) {
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    @Test
    public void discoveryListsConnectedAndFoundPrintersWithCapabilities() {
        // Connecting first lets the printer be listed as soon as discovery starts, before any
        // Bluetooth result.
        PrinterConnectorHolder.connector.connectPrinterSync(PrinterRecord.select(app));
        // A stored custom size that appears below as the first media size.
        PrintUtils.setStringSetting(app, "PrintService", "CustomPaperSizes", "90x45");
        PrinterDiscoverySessionImpl session = (PrinterDiscoverySessionImpl) service.onCreatePrinterDiscoverySession();
        // Starts discovery with an empty list of priority printer ids.
        session.onStartPrinterDiscovery(new ArrayList<>());
        try {
            // The connected printer is listed at once, with 100 x 150 as default: no size was used yet
            PrinterCapabilitiesInfo connected = printer(session, "BT Printer").getCapabilities();
            assertEquals("LABEL_100x150mm", connected.getDefaults().getMediaSize().getId());

            // Written after the first listing, so only printers built later take it as their
            // default.
            PrintUtils.setStringSetting(app, "PrintService", "LastMediaSize", "CUSTOM_90x45mm");
            PrinterRecord.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering(), 10000);
            BluetoothDevice d = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
            shadowOf(d).setName("New Printer");
            shadowOf(d).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
            // Two printers: the connected one and the one just found.
            PrinterRecord.waitFor(() -> session.getPrinters().size() == 2, 10000);
        } finally {
            // In finally so the Bluetooth search stops even when a wait fails.
            session.onStopPrinterDiscovery();
        }

        PrinterInfo found = printer(session, "New Printer");
        assertEquals("66:77:88:99:AA:BB", found.getDescription());
        assertEquals(PrinterInfo.STATUS_IDLE, found.getStatus());
        PrinterCapabilitiesInfo caps = found.getCapabilities();
        List<PrintAttributes.MediaSize> sizes = caps.getMediaSizes();
        // 46 sizes: the one custom 90x45 size first, then 45 label sizes from 40x50 to 105x250.
        assertEquals(46, sizes.size());
        assertEquals("CUSTOM_90x45mm", sizes.get(0).getId());
        assertEquals("LABEL_40x50mm", sizes.get(1).getId());
        assertEquals("LABEL_105x250mm", sizes.get(45).getId());
        assertEquals("CUSTOM_90x45mm", caps.getDefaults().getMediaSize().getId());
        // Two resolutions, with 203 dpi the default and 300 dpi second.
        assertEquals(2, caps.getResolutions().size());
        assertEquals(203, caps.getDefaults().getResolution().getHorizontalDpi());
        assertEquals(300, caps.getResolutions().get(1).getHorizontalDpi());
        // Both color modes are offered, but monochrome is the default.
        assertEquals(PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME, caps.getColorModes());
        assertEquals(PrintAttributes.COLOR_MODE_MONOCHROME, caps.getDefaults().getColorMode());
    }

    @Test
    public void queuedJobPrintsAllPagesAndCompletes() throws Exception {
        Spooler spooler = new Spooler(pdf(2));
        PrintJob printJob = job(PrinterRecord.select(app), spooler);
        service.onPrintJobQueued(printJob);
        // Polls the job state until the service marks the job completed.
        PrinterRecord.waitFor(printJob::isCompleted, 20000);

        // One image is logged for each of the two PDF pages.
        assertEquals(2, PrinterRecord.images().size());
        // The used media size is stored, and later discovery reads it as the default.
        assertEquals("LABEL_80x40mm", PrintUtils.getStringSetting(app, "PrintService", "LastMediaSize"));
    }

    @Test
    public void jobForUnreachablePrinterFailsWithMessage() throws Exception {
        Spooler spooler = new Spooler(pdf(2));
        // A bt-spp device whose address cannot be opened, so the service must fail the job.
        PrintJob printJob = job(new CAPrinterDevice("bt-spp", "not-an-address", "Gone"), spooler);
        service.onPrintJobQueued(printJob);
        PrinterRecord.waitFor(printJob::isFailed, 20000);

        // The error text joins a fixed phrase with the device address.
        assertEquals("connect failed not-an-address", spooler.error);
        // A failed connect sends no printer call at all.
        assertTrue(PrinterRecord.lines().isEmpty());
    }

    @Test
    public void cancelRemovesQueuedJobAndStopsRunningOne() throws Exception {
        CAPrinterDevice device = PrinterRecord.select(app);
        // Out of paper: the running job waits for the printer
        AutoReplyPrint.setSimulatedError(0x04);
        // Two jobs for one printer, so one runs while the other stays queued.
        Spooler runningSpooler = new Spooler(pdf(2)), waitingSpooler = new Spooler(pdf(2));
        PrintJob running = job(device, runningSpooler);
        PrintJob waiting = job(device, waitingSpooler);
        service.onPrintJobQueued(running);
        service.onPrintJobQueued(waiting);
        PrintJobQueue queue = service.printJobManager;
        // Waits until the worker has taken the first job, so the cancel below hits a job that is
        // still queued.
        PrinterRecord.waitFor(() -> queue.worker.currentJob != null && queue.worker.currentJob.printJob == running, 10000);

        // Cancelling the waiting job removes it; the running job prints once the paper is back
        service.onRequestCancelPrintJob(job(new PrintJobInfo(waiting.getInfo()), waitingSpooler));
        // The removal happens within the call, since the queue is empty right after it.
        assertTrue(queue.jobs.isEmpty());
        AutoReplyPrint.setSimulatedError(0);
        PrinterRecord.waitFor(running::isCompleted, 20000);
        // Also waits for the worker to stop, so the next job begins a new run.
        PrinterRecord.waitFor(() -> !queue.worker.running, 20000);
        // Still two images, so the cancelled waiting job printed nothing.
        assertEquals(2, PrinterRecord.images().size());

        // Cancelling the running job stops it with nothing printed
        AutoReplyPrint.setSimulatedError(0x04);
        Spooler nextSpooler = new Spooler(pdf(2));
        PrintJob next = job(device, nextSpooler);
        service.onPrintJobQueued(next);
        // As before, the job must be the worker's current one before it is cancelled.
        PrinterRecord.waitFor(() -> queue.worker.currentJob != null && queue.worker.currentJob.printJob == next, 10000);
        service.onRequestCancelPrintJob(job(new PrintJobInfo(next.getInfo()), nextSpooler));
        PrinterRecord.waitFor(() -> !queue.worker.running, 20000);
        // Idles the service's main looper so any state change posted there reaches the spooler
        // before its error is read.
        shadowOf(service.getMainLooper()).idle();
        // The running job ends with the error text canceled.
        assertEquals("canceled", nextSpooler.error);
        // The image count stays two, so the cancelled running job printed no page.
        assertEquals(2, PrinterRecord.images().size());
    }
}
