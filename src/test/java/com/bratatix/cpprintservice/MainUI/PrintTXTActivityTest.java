/*
 * Writes a small UTF-8 text file into the app's files directory and picks it in PrintTXTActivity
 * through the helpers of PrintPDFActivityTest. It then checks that the preview shows the same
 * text, clicks print and waits for the progress dialog to close. PrinterRecord logs each printer
 * call, and the test expects exactly one CP_Port_Write line whose second field names a file under
 * PrinterRecord.dir() holding the bytes that were sent.
 */
package com.bratatix.cpprintservice.MainUI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testutil.PrinterRecord;

/**
 * Print text: a picked .txt file is previewed and its bytes reach the printer as they are.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTXTActivityTest {
    /**
     * Assigned only inside the test method; tearDown drives it through pause, stop and destroy and
     * assumes a test has set it.
     */
    private ActivityController<PrintTXTActivity> controller;

    @Before
    public void setUp() {
        // Reuses the setup step of PrintPDFActivityTest instead of repeating it here.
        PrintPDFActivityTest.prepare();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // Clears the recorded printer calls so the next test's line lists start empty.
        PrinterRecord.reset();
    }

    @Test
    public void previewsAndPrintsFileBytes() throws Exception {
        byte[] text = "Hello printer\nline 2\n".getBytes(StandardCharsets.UTF_8);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "note.txt");
        Files.write(file.toPath(), text);

        controller = Robolectric.buildActivity(PrintTXTActivity.class).setup();
        PrintTXTActivity a = controller.get();
        PrintPDFActivityTest.pick(a, a.selectTxtButton, file);
        assertEquals("Hello printer\nline 2\n", a.previewText.getText().toString());
        a.printTxtButton.performClick();
        // Taken right after the click so the wait below watches the dialog this print opened; the
        // test treats its closing as the end of the print.
        Dialog progress = ShadowDialog.getLatestDialog();
        PrinterRecord.waitFor(() -> !progress.isShowing(), 20000);

        List<String> writes = PrinterRecord.lines("CP_Port_Write");
        assertEquals(1, writes.size());
        // The second space-separated field of the write line is read as a file name under
        // PrinterRecord.dir(), and its content must equal the input byte for byte, so neither an
        // encoding change nor extra trailing data would pass.
        assertArrayEquals(text, Files.readAllBytes(new File(PrinterRecord.dir(), writes.get(0).split(" ")[1]).toPath()));
    }
}
