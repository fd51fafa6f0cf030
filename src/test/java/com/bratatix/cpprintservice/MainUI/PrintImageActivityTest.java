/*
 * Checks that an image picked in PrintImageActivity and rotated once with its button is printed
 * rotated. A 200x100 PNG with a black box on its left must arrive as a 100x200 page with the box
 * at the top. prepare selects the printer and sets whole-page printing. The test answers the
 * picker with the file, prints through the options dialog, and waits for the progress dialog to
 * close before reading PrinterRecord.
 */
package com.bratatix.cpprintservice.MainUI;

import static com.bratatix.cpprintservice.MainUI.PrintPDFActivityTest.dark;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.atp.atpprintservice.R;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowDialog;

import testutil.PrinterRecord;

/**
 * Print image: a picked image, turned once, reaches the printer turned.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintImageActivityTest {
    private ActivityController<PrintImageActivity> controller;

    @Before
    public void setUp() {
        PrintPDFActivityTest.prepare();
    }

    @After
    public void tearDown() {
        // The single test always builds controller, so no null check is made.
        controller.pause().stop().destroy();
        PrinterRecord.reset();
    }

    @Test
    public void printsRotatedImage() throws Exception {
        // 200x100 with a box at the left: turned clockwise it is 100x200 with the box at the top
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.WHITE);
        // A default Paint fills black, drawing the box over columns 10 to 70 and rows 10 to 90.
        new Canvas(image).drawRect(10, 10, 70, 90, new Paint());
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "box.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        controller = Robolectric.buildActivity(PrintImageActivity.class).setup();
        PrintImageActivity a = controller.get();
        // pick answers the picker intent the button started with RESULT_OK and the file's URI.
        PrintPDFActivityTest.pick(a, a.selectImageButton, file);
        a.rotateImageButton.performClick();
        a.printImageButton.performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        options.findViewById(R.id.buttonOK).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        PrinterRecord.waitFor(() -> !progress.isShowing(), 20000);

        List<Bitmap> images = PrinterRecord.images();
        assertEquals(1, images.size());
        Bitmap printed = images.get(0);
        // Scaling 100x200 to 384 dots wide gives 384x768. The box, now in rows about 38 to 269,
        // lies in the top square, and the bottom square has no dark pixel.
        assertEquals(384, printed.getWidth());
        assertEquals(768, printed.getHeight());
        assertTrue(dark(printed, 0, 0, 384, 384) > 1000);
        assertEquals(0, dark(printed, 0, 384, 384, 768));
    }
}
