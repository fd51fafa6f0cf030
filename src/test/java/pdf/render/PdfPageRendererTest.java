package pdf.render;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PdfPageRendererTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Page 1 (200 x 400 pt) has a black box top-left, page 2 one bottom-right; page 2 is drawn at half size. */
    @Test
    public void rendersTheRequestedPage() throws Exception {
        File file = tmp.newFile("two.pdf");
        try (PDDocument doc = new PDDocument()) {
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
        renderer.renderPage(bmp, 1, 100, 200);
        renderer.close();

        assertEquals(50 * 50, darkPixels(bmp, 50, 150));
        assertEquals(0, darkPixels(bmp, 0, 0));
    }

    private static int darkPixels(Bitmap bmp, int left, int top) {
        int n = 0;
        for (int y = top; y < top + 50; y++)
            for (int x = left; x < left + 50; x++)
                if (Color.red(bmp.getPixel(x, y)) < 128) n++;
        return n;
    }
}
