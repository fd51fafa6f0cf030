/*
 * Drives PrintPDFActivity end to end. A PDF is picked through the picker's result, the print
 * button opens an options dialog whose page range and copy count are filled in, and OK starts a
 * job that shows a progress dialog. Each test then waits for that dialog to close and compares the
 * pages PrinterRecord captured, or waits for an error text in it and checks that nothing printed.
 * twoPagePdf, prepare, dark and pick are public static so the other print tests share the same
 * file, setup, pixel count and picking.
 */
package com.bratatix.cpprintservice.MainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.AutoReplyPrint;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import printservice.connector.PrinterConnectorHolder;
import printutil.PrintUtils;
import testutil.PrinterRecord;

/**
 * Print PDF: a picked PDF goes through the print dialog to the stand-in printer; error paths end in
 * the job's own messages.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintPDFActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<PrintPDFActivity> controller;

    /** A 200x100 pt PDF: page 1 has a box at the left, page 2 a box at the right. */
    public static File twoPagePdf(File dir) throws Exception {
        File file = new File(dir, "two.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Page 1's box spans x 10 to 70 and page 2's spans 130 to 190 of the 200 pt width, so
            // each lies in a different half.
            for (int x : new int[]{10, 130}) {
                PDPage page = new PDPage(new PDRectangle(200, 100));
                doc.addPage(page);
                try (PDPageContentStream s = new PDPageContentStream(doc, page)) {
                    // Rows 10 to 90 of the 100 pt height.
                    s.addRect(x, 10, 60, 80);
                    s.fill();
                }
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * Shared setup of the print tests: a clean stand-in printer, Bluetooth on, the printer selected,
     * and whole pages printed (no custom paper width, no stripped margins).
     */
    public static void prepare() {
        PrinterRecord.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterRecord.select(app);
        PrintUtils.setBooleanSetting(app, "PrintOption", "CustomizePaperWidthEnabled", false);
        PrintUtils.setBooleanSetting(app, "PrintOption", "StripLRMargins", false);
    }

    /** Dark pixels in columns [x0, x1) and rows [y0, y1). */
    public static int dark(Bitmap b, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                int c = b.getPixel(x, y);
                // Takes the red, green and blue bytes of the ARGB int; a sum below 384, an average
                // under 128, counts as dark, and alpha is ignored.
                n += ((c >> 16) & 0xFF) + ((c >> 8) & 0xFF) + (c & 0xFF) < 384 ? 1 : 0;
            }
        }
        return n;
    }

    /** All texts shown in a dialog. */
    private static String texts(View v) {
        // Walks the view tree depth first, one line per TextView, so button labels are included
        // too.
        if (v instanceof ViewGroup) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(texts(((ViewGroup) v).getChildAt(i)));
            }
            return s.toString();
        }
        return v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
    }

    @Before
    public void setUp() {
        prepare();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PrinterRecord.reset();
    }

    /** Picks the file through the picker the button starts, as its result. */
    public static void pick(Activity a, View selectButton, File file) {
        selectButton.performClick();
        // Answers the intent the button just started, with the file's URI as data, as if the user
        // had picked it.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    private PrintPDFActivity pick(File file) {
        controller = Robolectric.buildActivity(PrintPDFActivity.class).setup();
        pick(controller.get(), controller.get().selectPdfButton, file);
        return controller.get();
    }

    /** Presses print, fills the dialog, presses OK; returns the progress dialog. */
    private Dialog print(PrintPDFActivity a, String pages, String copies) {
        a.printPdfButton.performClick();
        // The latest alert is the options dialog the print button just opened.
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) options.findViewById(R.id.editTextPages)).setText(pages);
        ((EditText) options.findViewById(R.id.editTextCopies)).setText(copies);
        options.findViewById(R.id.buttonOK).performClick();
        // OK starts the job, so the latest dialog is now its progress dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until the progress dialog shows the message, then until the job closes it. */
    private static void endsIn(Dialog progress, String message) {
        // The message must show before the dialog closes; each wait gives up after 20 seconds.
        PrinterRecord.waitFor(() -> texts(progress.getWindow().getDecorView()).contains(message), 20000);
        PrinterRecord.waitFor(() -> !progress.isShowing(), 20000);
    }

    @Test
    public void printsPageTwoTwice() throws Exception {
        PrintPDFActivity a = pick(twoPagePdf(app.getFilesDir()));
        assertEquals("1/2", a.currentPageText.getText().toString());
        // Page range 2 with 2 copies gives two images of page 2, each dark only in its right half.
        Dialog progress = print(a, "2", "2");
        PrinterRecord.waitFor(() -> !progress.isShowing(), 20000);
        List<Bitmap> images = PrinterRecord.images();
        assertEquals(2, images.size());
        for (Bitmap page : images) {
            assertEquals(384, page.getWidth());
            assertEquals(0, dark(page, 0, 0, 192, 192));
            assertTrue(dark(page, 192, 0, 384, 192) > 1000);
        }
    }

    @Test
    public void emptyCopiesAndBadPagesPrintWholeDocumentOnce() throws Exception {
        PrintPDFActivity a = pick(twoPagePdf(app.getFilesDir()));
        // An unparsable range and empty copies fall back to every page once. That gives two
        // images: page 1 with no dark right half and page 2 with no dark left half.
        Dialog progress = print(a, "2-x", "");
        PrinterRecord.waitFor(() -> !progress.isShowing(), 20000);

        List<Bitmap> images = PrinterRecord.images();
        assertEquals(2, images.size());
        assertEquals(0, dark(images.get(0), 192, 0, 384, 192));
        assertEquals(0, dark(images.get(1), 0, 0, 192, 192));
    }

    @Test
    public void notPdfOrEmptyEndsInMessage() throws Exception {
        String message = app.getString(R.string.print_utils_UnableRetrivePrintPage);
        File text = new File(app.getFilesDir(), "text.pdf");
        // One file holds text that is not PDF and the other is empty; both must end in the same
        // unable-to-retrieve-page message.
        Files.write(text.toPath(), "not a pdf".getBytes());
        File empty = new File(app.getFilesDir(), "empty.pdf");
        Files.write(empty.toPath(), new byte[0]);
        for (File file : new File[]{text, empty}) {
            PrintPDFActivity a = pick(file);
            endsIn(print(a, "1", "1"), message);
            // Each pass ends its own controller and clears the field, so tearDown does not destroy
            // it a second time.
            controller.pause().stop().destroy();
            controller = null;
        }
        assertEquals(0, PrinterRecord.images().size());
    }

    @Test
    public void noPaperShowsErrorAndCancelEndsJob() throws Exception {
        PrintPDFActivity a = pick(twoPagePdf(app.getFilesDir()));
        // Connects synchronously before setting the simulated error, so the job reports the
        // no-paper message instead of printing.
        PrinterConnectorHolder.connector.connectPrinterSync(PrinterRecord.select(app));
        AutoReplyPrint.setSimulatedError(0x04);
        Dialog progress = print(a, "1-2", "1");
        String noPaper = app.getString(R.string.print_utils_ERROR_NOPAPER);
        PrinterRecord.waitFor(() -> texts(progress.getWindow().getDecorView()).contains(noPaper), 20000);

        ArrayList<View> buttons = new ArrayList<>();
        // Finds the Cancel button by its label. Pressing it must end the job with the
        // user-cancelled message and no images.
        progress.getWindow().getDecorView().findViewsWithText(buttons, app.getString(R.string.dialog_cancel), View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        endsIn(progress, app.getString(R.string.print_utils_UserCanceled));
        assertEquals(0, PrinterRecord.images().size());
    }

    @Test
    public void renderMethodOneIsRefused() throws Exception {
        // Render method 1 in the print options must end the job with the not-supported message and
        // print nothing.
        PrintUtils.setIntSetting(app, "PrintOption", 1, "PDFFilePageRenderMethod");
        PrintPDFActivity a = pick(twoPagePdf(app.getFilesDir()));
        endsIn(print(a, "1-2", "1"), app.getString(R.string.print_utils_ThePrinterNotSupportThisRenderType));
        assertEquals(0, PrinterRecord.images().size());
    }
}
