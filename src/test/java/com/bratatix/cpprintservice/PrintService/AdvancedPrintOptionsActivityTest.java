/*
 * Opens AdvancedPrintOptionsActivity through the Settings screen's print-options row and compares
 * its widgets, read into lists, with expected values. The first test checks the defaults, changes
 * every option, closes the screen so it saves, then opens the other variant, built with no intent
 * extra, which must show the saved values and a different set of rows. The second test saves
 * printer options, shares a two-page PDF to PrintFileIntentFilterActivity, follows its hand-off to
 * NavigationActivity and reads the printer calls logged by PrinterRecord. Options are saved before
 * printing starts because the print reads the stored settings.
 */
package com.bratatix.cpprintservice.PrintService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bratatix.cpprintservice.IntentFilterActivitys.PrintFileIntentFilterActivity;
import com.bratatix.cpprintservice.MainUI.NavigationActivity;
import com.bratatix.cpprintservice.PrintActivity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import printutil.PrintUtils;
import testutil.PrinterRecord;

/**
 * Print options: the screen loads and saves every option, each variant hides its own rows, and the
 * saved options reach the printer when a file prints.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvancedPrintOptionsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Clears the call log so the line lists below start empty.
        PrinterRecord.reset();
    }

    @After
    public void tearDown() {
        PrinterRecord.reset();
    }

    /** Opens the options screen the way the Settings screen does. */
    private static ActivityController<AdvancedPrintOptionsActivity> openFromSettings() {
        // The intent from the click is captured and reused, so the options screen opens with
        // whatever extras Settings adds.
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings.get().printOptionsLayout.performClick();
        Intent intent = shadowOf(settings.get()).getNextStartedActivity();
        // Settings is closed before the options screen is built, so only one screen is active.
        settings.pause().stop().destroy();
        return Robolectric.buildActivity(AdvancedPrintOptionsActivity.class, intent).setup();
    }

    /** Paper-sizes button, driver binarization, paper width, PDF render, PDF and image binarization rows. */
    private static List<Boolean> visibleRows(AdvancedPrintOptionsActivity a) {
        View[] rows = {a.customizePaperSizesButton, a.driverBinarizationLayout, a.paperWidthLayout,
                a.pdfRenderMethodLayout, a.pdfBinarizationLayout, a.imageBinarizationLayout};
        Boolean[] visible = new Boolean[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // INVISIBLE and GONE both count as hidden.
            visible[i] = rows[i].getVisibility() == View.VISIBLE;
        }
        return Arrays.asList(visible);
    }

    private static List<Object> shown(AdvancedPrintOptionsActivity a) {
        // The expected lists in the tests are positional and read against these 22 values in this
        // order.
        return Arrays.asList(a.customWidthRadio.isChecked(), a.customWidthInput.isEnabled(), a.customWidthInput.getText().toString(),
                a.alignLeftRadio.isChecked(), a.alignCenterRadio.isChecked(), a.alignRightRadio.isChecked(),
                a.stripLRMarginsCheckBox.isChecked(), a.driverBinarizationSpinner.getSelectedItemPosition(),
                a.pdfRenderMethodSpinner.getSelectedItemPosition(), a.pdfBinarizationSpinner.getSelectedItemPosition(),
                a.imageBinarizationSpinner.getSelectedItemPosition(), a.imageCompressionSpinner.getSelectedItemPosition(),
                a.printSpeedSpinner.getSelectedItemPosition(), a.printDensitySpinner.getSelectedItemPosition(),
                a.gapPaperRadio.isChecked(), a.middlePageFeedInput.getText().toString(),
                a.middlePageCutSpinner.getSelectedItemPosition(), a.middlePageWaitCheckBox.isChecked(),
                a.lastPageFeedInput.getText().toString(), a.lastPageCutSpinner.getSelectedItemPosition(),
                a.lastPageWaitCheckBox.isChecked(), a.lastPageWaitCheckBox.isEnabled());
    }

    @Test
    public void showsDefaultsSavesOnPauseAndShowsThemAgain() {
        ActivityController<AdvancedPrintOptionsActivity> controller = openFromSettings();
        AdvancedPrintOptionsActivity a = controller.get();
        // Opened from Settings, the paper-sizes button and driver binarization row are hidden
        // while the width, PDF and image rows show.
        assertEquals(Arrays.asList(false, false, true, true, true, true), visibleRows(a));
        // Defaults: custom width 95 selected and editable, centre alignment, margins stripped, gap
        // paper, both feeds 0, both wait boxes checked, and the last-page wait box disabled.
        assertEquals(Arrays.asList(true, true, "95", false, true, false, true, 2, 0, 1, 2, 2, 6, 8,
                true, "0", 1, true, "0", 1, true, false), shown(a));

        // Full width disables the width field, yet its text is still set below and saved as 80, as
        // the second reading shows.
        a.fullWidthRadio.performClick();
        a.customWidthInput.setText("80");
        a.alignRightRadio.performClick();
        a.stripLRMarginsCheckBox.performClick();
        a.driverBinarizationSpinner.setSelection(0);
        a.pdfRenderMethodSpinner.setSelection(1);
        a.pdfBinarizationSpinner.setSelection(2);
        a.imageBinarizationSpinner.setSelection(0);
        a.imageCompressionSpinner.setSelection(1);
        a.printSpeedSpinner.setSelection(4);
        a.printDensitySpinner.setSelection(11);
        a.serialPaperRadio.performClick();
        a.middlePageFeedInput.setText("16");
        a.middlePageCutSpinner.setSelection(2);
        a.middlePageWaitCheckBox.performClick();
        a.lastPageFeedInput.setText("40");
        a.lastPageCutSpinner.setSelection(0);
        // Saving happens on pause, so the close writes every change before the next screen reads
        // it.
        controller.pause().stop().destroy();

        // Without the extra it is the print-service variant
        a = Robolectric.buildActivity(AdvancedPrintOptionsActivity.class).setup().get();
        // The print-service variant flips the row set: paper sizes and driver binarization show
        // while width, PDF and image rows hide.
        assertEquals(Arrays.asList(true, true, false, false, false, false), visibleRows(a));
        // Hidden rows still read back their saved values, such as PDF render 1 and image
        // binarization 0; the last-page wait box stays checked and disabled because only the
        // middle one was clicked.
        assertEquals(Arrays.asList(false, false, "80", false, false, true, false, 0, 1, 2, 0, 1, 4, 11,
                false, "16", 2, false, "40", 0, true, false), shown(a));
    }

    @Test
    public void savedOptionsReachThePrinter() throws Exception {
        // Stored before the screen opens, so the gap-paper click below has to change it; the
        // printer later receives paper type 2.
        PrintUtils.setIntSetting(app, "PrintOption", 1, "PaperType");
        ActivityController<AdvancedPrintOptionsActivity> controller = openFromSettings();
        AdvancedPrintOptionsActivity a = controller.get();
        // Density position 4 and speed position 2 reach the printer as the values 3 and 50 in the
        // lines below.
        a.printDensitySpinner.setSelection(4);
        a.printSpeedSpinner.setSelection(2);
        a.gapPaperRadio.performClick();
        a.lastPageCutSpinner.setSelection(2);
        a.lastPageFeedInput.setText("24");
        // Closing saves the options before the share starts.
        controller.pause().stop().destroy();

        // Share a 2-page PDF to print at once on the selected printer
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterRecord.select(app);
        File pdf = new File(app.getFilesDir(), "two.pdf");
        Files.write(pdf.toPath(), MyPrintServiceTest.pdf(2));
        // A file Uri in EXTRA_STREAM with the PDF type is what the share screen reads.
        Intent send = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
        PrintFileIntentFilterActivity share = Robolectric.buildActivity(PrintFileIntentFilterActivity.class, send).setup().get();
        // The share screen only forwards an intent; building NavigationActivity from it runs the
        // printing and shows its progress dialog.
        Robolectric.buildActivity(NavigationActivity.class, shadowOf(share).getNextStartedActivity()).setup();
        Dialog progress = ShadowDialog.getLatestDialog();
        PrinterRecord.waitFor(() -> !progress.isShowing(), 20000);

        // Density, speed and paper type are each sent once per page, giving two lines for the two
        // pages.
        assertEquals(List.of("CP_Printer_SetPrintDensity 3", "CP_Printer_SetPrintDensity 3"), PrinterRecord.lines("CP_Printer_SetPrintDensity"));
        assertEquals(List.of("CP_Printer_SetPrintSpeed 50", "CP_Printer_SetPrintSpeed 50"), PrinterRecord.lines("CP_Printer_SetPrintSpeed"));
        assertEquals(List.of("CP_Printer_SetPaperType 2", "CP_Printer_SetPaperType 2"), PrinterRecord.lines("CP_Printer_SetPaperType"));
        List<String> lines = PrinterRecord.lines();
        // Only the last page is followed by the chosen feed and cut
        assertEquals(List.of("CP_Pos_FeedDot 24", "CP_Pos_HalfCutPaper"), lines.subList(lines.size() - 2, lines.size()));
        // A single FeedDot line in the whole log shows that the first page added no feed, with the
        // middle-page options left at their defaults.
        assertEquals(1, PrinterRecord.lines("CP_Pos_FeedDot").size());
    }
}
