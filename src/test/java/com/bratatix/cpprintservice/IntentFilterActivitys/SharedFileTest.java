/*
 * Tests the two share-target activities by sending each one an ACTION_SEND intent that carries a
 * file URI. Each filter activity must finish during create and hand over to NavigationActivity,
 * which then starts the screen or action for that file. The open test expects the two-page PDF in
 * PrintPDFActivity at page 1/2 and a PNG in PrintImageActivity. The print test expects two things:
 * with no printer selected, a dialog offers ConnectPrinterActivity and nothing prints; with a
 * printer selected, both pages print without further input.
 */
package com.bratatix.cpprintservice.IntentFilterActivitys;

import static com.bratatix.cpprintservice.MainUI.PrintPDFActivityTest.dark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;

import com.atp.atpprintservice.R;
import com.bratatix.cpprintservice.MainUI.NavigationActivity;
import com.bratatix.cpprintservice.MainUI.PrintImageActivity;
import com.bratatix.cpprintservice.MainUI.PrintPDFActivity;
import com.bratatix.cpprintservice.MainUI.PrintPDFActivityTest;
import com.bratatix.cpprintservice.PrintActivity.ConnectPrinterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import printutil.PrintUtils;
import testutil.PrinterRecord;

/**
 * Shared files: "open" lands the file in its screen, "print" prints it at once or offers to choose
 * a printer.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedFileTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every activity started through start is kept here so tearDown can run pause, stop and
     * destroy on it. The filter activities built in share are not added, because they only reach
     * create and are already finishing.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private File pdf;

    @Before
    public void setUp() throws Exception {
        // prepare selects the PrinterRecord printer and enables Bluetooth, so a share to the print
        // filter can print directly. The print test first clears that selection again.
        PrintPDFActivityTest.prepare();
        pdf = PrintPDFActivityTest.twoPagePdf(app.getFilesDir());
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : controllers) {
            // Controllers are torn down before PrinterRecord.reset, so no activity is still
            // running when the recorded state is cleared.
            c.pause().stop().destroy();
        }
        PrinterRecord.reset();
    }

    /** Starts the screen the intent names. */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // Fails early if the intent names another class, since buildActivity would start type
        // whatever component the intent carries.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    /** Shares the file to the filter activity and starts the main menu it hands over to. */
    private NavigationActivity share(Class<? extends Activity> filter, File file) {
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        // Only create runs: the filter activity is expected to forward and finish inside onCreate,
        // which isFinishing confirms.
        Activity a = Robolectric.buildActivity(filter, send).create().get();
        assertTrue(a.isFinishing());
        // The filter's next started intent is the hand-over to the main menu; start asserts that
        // it names NavigationActivity.
        return start(NavigationActivity.class, shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void openLandsInMatchingScreen() throws Exception {
        NavigationActivity nav = share(OpenFileIntentFilterActivity.class, pdf);
        PrintPDFActivity pdfScreen = start(PrintPDFActivity.class, shadowOf(nav).getNextStartedActivity());
        // 1/2 shows the first of the PDF's two pages is on screen.
        assertEquals("1/2", pdfScreen.currentPageText.getText().toString());

        File png = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 20x10 bitmap saved as PNG; the width check below shows the preview holds this very
            // image.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        nav = share(OpenFileIntentFilterActivity.class, png);
        PrintImageActivity imageScreen = start(PrintImageActivity.class, shadowOf(nav).getNextStartedActivity());
        assertEquals(20, ((BitmapDrawable) imageScreen.previewImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void printPrintsAtOnceOrOffersPrinterChoice() throws Exception {
        // An empty selected printer makes the print filter ask before printing.
        PrintUtils.setStringSetting(app, "ConnectActivity", "SelectedPrinter", "");
        NavigationActivity nav = share(PrintFileIntentFilterActivity.class, pdf);
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.print_activity_print_file_activity_NoPrinterIsCurrentlySelectedWhetherToSelectPrinter),
                shadowOf(choose).getTitle().toString());
        // Idling the main looper lets work posted by the click run before the next started
        // activity is read.
        choose.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ConnectPrinterActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());
        // Nothing reached the printer while no printer was selected.
        assertEquals(0, PrinterRecord.lines().size());

        PrinterRecord.select(app);
        NavigationActivity printing = share(PrintFileIntentFilterActivity.class, pdf);
        // With a printer selected, the same share prints straight away; the menu finishing marks
        // the end of the job, with a 20 second limit.
        PrinterRecord.waitFor(printing::isFinishing, 20000);
        List<Bitmap> images = PrinterRecord.images();
        // One image per page. Page 1 has its box at the left and page 2 at the right, so each is
        // dark in the matching 192x192 top-left or top-right block of the 384-dot-wide print.
        assertEquals(2, images.size());
        assertTrue(dark(images.get(0), 0, 0, 192, 192) > 1000);
        assertTrue(dark(images.get(1), 192, 0, 384, 192) > 1000);
    }
}
