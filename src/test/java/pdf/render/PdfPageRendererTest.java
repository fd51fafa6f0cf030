/*
 * Writes small PDFs with PDFBox into a temporary folder, renders them through PdfPageRenderer and
 * checks where dark pixels land: one test draws a chosen page scaled into a bitmap, and the other
 * goes through renderToSize and PrintUtils.renderPage.
 */
package pdf.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import printutil.PrintUtils;

@RunWith(RobolectricTestRunner.class)
public class PdfPageRendererTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Page 1 (200 x 400 pt) has a black box top-left, page 2 one bottom-right; page 2 is drawn at half size. */
    @Test
    public void rendersTheRequestedPage() throws Exception {
        File file = tmp.newFile("two.pdf");
        try (PDDocument doc = new PDDocument()) {
            // Each pair is a box's lower-left corner in PDF points, where y grows upward: {0, 300}
            // fills the top-left quarter of page 1 and {100, 0} the bottom-right quarter of page
            // 2.
            float[][] boxes = {{0, 300}, {100, 0}};
            for (float[] box : boxes) {
                PDPage page = new PDPage(new PDRectangle(200, 400));
                doc.addPage(page);
                try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                    cs.addRect(box[0], box[1], 100, 100);
                    cs.fill();
                }
            }
            doc.save(file);
        }

        PdfPageRenderer renderer = new PdfPageRenderer(file.getPath());
        Bitmap bmp = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        // Index 1 picks page 2, scaled from 200 x 400 points to 100 x 200 pixels, so its box lands
        // at x 50 to 100 and y 150 to 200, which is 2500 pixels; page 1's box would have darkened
        // the top-left corner instead.
        renderer.renderPage(bmp, 1, 100, 200);
        renderer.close();

        assertEquals(50 * 50, darkPixels(bmp, 50, 150, 100, 200));
        assertEquals(0, darkPixels(bmp, 0, 0, 50, 50));
    }

    /**
     * Render method 1, behind the printer check: the page's filled box, stroked line and word are
     * recorded as paths and drawn in black, and nothing else is.
     */
    @Test
    public void recordedPathsDrawBoxLineAndText() throws Exception {
        File file = tmp.newFile("paths.pdf");
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(new PDRectangle(200, 100));
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.addRect(10, 10, 40, 40);
                cs.fill();
                cs.setLineWidth(4);
                cs.moveTo(70, 80);
                cs.lineTo(190, 80);
                cs.stroke();
                cs.beginText();
                cs.setFont(PDType1Font.HELVETICA_BOLD, 24);
                cs.newLineAtOffset(70, 20);
                cs.showText("Hi");
                cs.endText();
            }
            doc.save(file);
        }

        PdfPageRenderer renderer = new PdfPageRenderer(file.getPath());
        Bitmap bmp = PrintUtils.renderPage(renderer.renderToSize(0, 200, 100), null);
        renderer.close();

        // One point is one pixel here, with the origin at the top left
        int box = darkPixels(bmp, 10, 50, 50, 90), line = darkPixels(bmp, 70, 18, 190, 22), text = darkPixels(bmp, 70, 55, 110, 81);
        // The box spans PDF y 10 to 50, which flips to pixel rows 50 to 90 on the 100-point-high
        // page.
        assertEquals(40 * 40, box);
        // The 4-point line centred on PDF y 80 covers pixel rows 18 to 22 across the 120 columns
        // from 70 to 190.
        assertEquals(120 * 4, line);
        assertTrue(text > 100);
        // The three regions don't overlap, so equal totals mean that nothing outside them is dark.
        assertEquals(box + line + text, darkPixels(bmp, 0, 0, 200, 100));
    }

    /**
     * Counts pixels in the half-open rectangle whose red channel is below 128; an untouched
     * transparent pixel has red 0 and counts as dark, so the zero counts also need the renderer to
     * paint the background light.
     */
    private static int darkPixels(Bitmap bmp, int left, int top, int right, int bottom) {
        int n = 0;
        for (int y = top; y < bottom; y++)
            for (int x = left; x < right; x++)
                if (Color.red(bmp.getPixel(x, y)) < 128) n++;
        return n;
    }
}
