/*
 * Tests the print-area box of PrintPDFActivity on a 200x200 pt PDF whose top-left quarter is
 * filled black, saved as the selected file before each test. Touch gestures are sent as down, move
 * and up, followed by a main-looper idle so the box and its two stretch handles update. Positions
 * are checked in millimetres through DSItemBox fields and turned into screen pixels with px. One
 * test covers showing, clamped moving, stretching and restoring the box after the activity is
 * recreated. The others print through the options dialog and read the dark share of the single
 * page PrinterRecord captures.
 */
package com.bratatix.cpprintservice.MainUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.atp.atpprintservice.R;
import com.bratatix.editprint.common.dslabel.DSItemBox;
import com.bratatix.editprint.common.dslabel.DSPageView;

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

import java.io.File;
import java.util.List;

import printutil.PrintUtils;
import testutil.PrinterRecord;

/**
 * The print area box of PrintPDFActivity on a square PDF page whose top-left quarter is black.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintAreaBoxTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private ActivityController<PrintPDFActivity> controller;

    @Before
    public void setUp() throws Exception {
        PrinterRecord.reset();
        File file = new File(ctx.getCacheDir(), "quarter.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 200));
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                // PDF coordinates start at the bottom left, so this square from x 0 to 100 and y
                // 100 to 200 is the top-left quarter.
                cs.addRect(0, 100, 100, 100);
                cs.fill();
            }
            doc.save(file);
        }
        // open starts the activity without a picker, so the file it shows comes from this setting.
        PrintUtils.setStringSetting(ctx, "PrintPDFActivity", "SelectedFile", file.getName());
        // Custom paper width and stripped margins are off, so the page spans the whole print width
        // the tests check.
        PrintUtils.setBooleanSetting(ctx, "PrintOption", "CustomizePaperWidthEnabled", false);
        PrintUtils.setBooleanSetting(ctx, "PrintOption", "StripLRMargins", false);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PrinterRecord.reset();
    }

    private PrintPDFActivity open() {
        controller = Robolectric.buildActivity(PrintPDFActivity.class).setup();
        // Idling lets posted layout and page loading finish before pageView sizes and box fields
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void drag(View view, float dx, float dy) {
        // All three events share down time 0 and start at (100, 100) in the view's own
        // coordinates; a single move goes to the target.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float px(DSPageView page, double mm) {
        // mm / 25.4 gives inches, and the result is multiplied by density as pixels per inch and
        // by zoom. For example, 10 mm at density 160 and zoom 1 is about 63 px.
        return (float) (mm / 25.4 * page.density * page.zoom);
    }

    private static void assertBox(DSItemBox box, double x, double y, double w, double h) {
        assertEquals(x, box.offsetXMm, 0.001);
        assertEquals(y, box.offsetYMm, 0.001);
        assertEquals(w, box.widthMm, 0.001);
        assertEquals(h, box.heightMm, 0.001);
    }

    /** Shown box with the width handle centred on its right edge and the height handle on its bottom edge. */
    private static void assertShownWithHandles(PrintPDFActivity a) {
        View box = a.printAreaBox, right = a.stretchRightImage, bottom = a.stretchBottomImage;
        assertEquals(View.VISIBLE, box.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // A tolerance of one pixel allows for integer layout rounding of the handle centres.
        assertEquals(box.getRight(), (right.getLeft() + right.getRight()) / 2.0, 1.0);
        assertEquals((box.getTop() + box.getBottom()) / 2.0, (right.getTop() + right.getBottom()) / 2.0, 1.0);
        assertEquals((box.getLeft() + box.getRight()) / 2.0, (bottom.getLeft() + bottom.getRight()) / 2.0, 1.0);
        assertEquals(box.getBottom(), (bottom.getTop() + bottom.getBottom()) / 2.0, 1.0);
    }

    private static boolean dark(int color) {
        // A channel sum below 384 means an average below 128, nearer black than white; alpha is
        // ignored.
        return Color.red(color) + Color.green(color) + Color.blue(color) < 384;
    }

    /** Share of dark pixels in the rectangle. */
    private static double darkShare(Bitmap bitmap, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                if (dark(bitmap.getPixel(x, y))) {
                    n++;
                }
            }
        }
        // Divides by the rectangle's area, so an empty rectangle gives NaN.
        return n / (double) ((right - left) * (bottom - top));
    }

    /** Prints through the print button and the dialog's OK; returns the one printed page. */
    private Bitmap print(PrintPDFActivity a) {
        // This class does not call PrintPDFActivityTest.prepare, so permissions, Bluetooth and the
        // printer selection are set here before printing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrinterRecord.select(ctx);
        a.printPdfButton.performClick();
        // The latest alert is the print options dialog; its OK starts the job, and the progress
        // dialog it shows is read right after.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.buttonOK).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The job counts as done once its progress dialog closes, within 20 seconds.
        PrinterRecord.waitFor(() -> !progress.isShowing(), 20000);
        List<Bitmap> images = PrinterRecord.images();
        assertEquals(1, images.size());
        return images.get(0);
    }

    @Test
    public void boxShowsMovesStretchesAndIsRestored() {
        PrintPDFActivity a = open();
        DSPageView page = a.pageView;
        DSItemBox box = a.printAreaBox;
        // dot is one pixel expressed in millimetres at the page's density, the margin the clamped
        // positions below keep from the edges.
        double w = page.pageWidthMm, h = page.pageHeightMm, dot = 25.4 / page.density;
        assertEquals(View.INVISIBLE, box.getVisibility());

        a.setPrintAreaCheckBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Ticking shows the box at the top-left, half the page wide and half high.
        assertBox(box, 0, 0, w / 2, h / 2);
        assertShownWithHandles(a);

        drag(box, px(page, 10), px(page, 5));
        assertBox(box, 10, 5, w / 2, h / 2);
        // A far drag is clamped: the box stops one dot short of the page's right and bottom edges
        // and keeps its size.
        drag(box, 5000, 5000);
        assertBox(box, w / 2 - dot, h / 2 - dot, w / 2, h / 2);
        drag(box, -5000, -5000);
        // A far drag the other way clamps to one dot in from the top-left, not to 0.
        assertBox(box, dot, dot, w / 2, h / 2);

        // The right handle changes only the width: its 3 mm vertical part is ignored and the width
        // grows by 6 mm.
        drag(a.stretchRightImage, px(page, 6), px(page, 3));
        assertBox(box, dot, dot, w / 2 + 6, h / 2);
        // The bottom handle changes only the height: its 6 mm horizontal part is ignored and the
        // height shrinks by 4 mm.
        drag(a.stretchBottomImage, px(page, 6), px(page, -4));
        assertBox(box, dot, dot, w / 2 + 6, h / 2 - 4);
        assertShownWithHandles(a);

        // After recreation, the saved right and bottom are offset plus size, dot + w/2 + 6 and dot
        // + h/2 - 4, and the box and checkbox come back as they were.
        controller.pause().stop().destroy();
        a = open();
        assertEquals(w / 2 + 6 + dot, PrintUtils.getPrintPdfFloatSetting(ctx, "PrintAreaBoxRect.right", 0), 0.001);
        assertEquals(h / 2 - 4 + dot, PrintUtils.getPrintPdfFloatSetting(ctx, "PrintAreaBoxRect.bottom", 0), 0.001);
        assertTrue(a.setPrintAreaCheckBox.isChecked());
        assertBox(a.printAreaBox, dot, dot, w / 2 + 6, h / 2 - 4);
        assertShownWithHandles(a);
    }

    @Test
    public void printsOnlyTheBoxArea() {
        PrintPDFActivity a = open();
        DSPageView page = a.pageView;
        // Where the black quarter shows on the preview
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        // Starts inverted, with left at the full width and right at 0, so the first dark pixel
        // sets all four sides; x + 1 and y + 1 keep right and bottom exclusive.
        Rect black = new Rect(shot.getWidth(), shot.getHeight(), 0, 0);
        for (int y = 0; y < shot.getHeight(); y++) {
            for (int x = 0; x < shot.getWidth(); x++) {
                if (dark(shot.getPixel(x, y))) {
                    black.set(Math.min(black.left, x), Math.min(black.top, y), Math.max(black.right, x + 1), Math.max(black.bottom, y + 1));
                }
            }
        }
        // Box: the right half of the black square's width plus as much white, a middle band of its height
        a.setPrintAreaCheckBox.performClick();
        DSItemBox box = a.printAreaBox;
        // Each handle drag adds the difference between the target and current size in pixels. The
        // width becomes the black square's width and the height half of its height.
        drag(a.stretchRightImage, black.width() - px(page, box.widthMm), 0);
        drag(a.stretchBottomImage, 0, black.height() / 2f - px(page, box.heightMm));
        // Dragging by the square's centre x and a quarter of its height shifts the box from the
        // top-left corner onto the right half and middle band of the square.
        drag(box, black.exactCenterX(), black.top + black.height() / 4f);

        Bitmap printed = print(a);
        assertEquals(384, printed.getWidth());
        // The box is twice as wide as high, so at 384 dots wide the print is about 192 high. The
        // left half is black and the right half white, and 10-dot margins keep the edges out of
        // both shares.
        assertEquals(192, printed.getHeight(), 3);
        assertTrue(darkShare(printed, 10, 10, 182, 182) > 0.98);
        assertEquals(0, darkShare(printed, 202, 10, 374, 182), 0.01);
    }

    @Test
    public void untickedBoxIsHiddenAndWholePagePrints() {
        PrintPDFActivity a = open();
        a.setPrintAreaCheckBox.performClick();
        // A second click unticks the box again.
        a.setPrintAreaCheckBox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, a.printAreaBox.getVisibility());
        // The handles become GONE while the box itself is only INVISIBLE.
        assertEquals(View.GONE, a.stretchRightImage.getVisibility());
        assertEquals(View.GONE, a.stretchBottomImage.getVisibility());

        Bitmap printed = print(a);
        assertEquals(384, printed.getWidth());
        // The whole square page prints at 384x384, black only in its top-left 192x192 quarter.
        assertEquals(384, printed.getHeight(), 1);
        assertTrue(darkShare(printed, 10, 10, 182, 182) > 0.98);
        assertEquals(0, darkShare(printed, 202, 10, 374, 182), 0.01);
        assertEquals(0, darkShare(printed, 10, 202, 182, 374), 0.01);
    }

    /**
     * The ticked box starts at the wide page's top-left corner, left of the square image centred
     * on it: only its part over the image, the image's black top-left quarter, prints.
     */
    @Test
    public void boxPartlyLeftOfTheImagePrintsOnlyItsPartOverTheImage() {
        PrintPDFActivity a = open();
        assertTrue(a.pageView.pageWidthMm > a.pageView.pageHeightMm);
        a.setPrintAreaCheckBox.performClick();

        Bitmap printed = print(a);
        assertEquals(384, printed.getWidth());
        // Nearly every printed pixel is dark, so none of the page's white area reached the paper.
        assertTrue(darkShare(printed, 0, 0, printed.getWidth(), printed.getHeight()) > 0.98);
    }

    /** A slow drag across the page, 2 px a step, keeps the box selected; a tap deselects it. */
    @Test
    public void slowDragOnThePageKeepsTheBoxSelected() {
        PrintPDFActivity a = open();
        a.setPrintAreaCheckBox.performClick();
        DSPageView page = a.pageView;
        // Right of and below the box and its handles
        float x = page.getWidth() - 20, y = page.getHeight() - 20;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 2 px each, 10 ms apart, 10 px in all, end where the up event lands.
        for (int i = 1; i <= 5; i++) {
            page.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE, x - 2 * i, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x - 10, y, 0));
        // A slow short drag on the page must not act as a tap that deselects the box.
        assertTrue(a.printAreaBox.isSelected());

        page.dispatchTouchEvent(MotionEvent.obtain(0, 70, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and up at the same spot is a tap on the page, which clears the selection.
        page.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, x, y, 0));
        assertFalse(a.printAreaBox.isSelected());
    }
}
