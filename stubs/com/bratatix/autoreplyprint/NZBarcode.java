// Stand-in for the native printer driver library and the printer behind it (see AutoReplyPrint):
// its barcode part, the barcodes made here by ZXing core.
package com.bratatix.autoreplyprint;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.Collections;

public class NZBarcode {
    public static final NZBarcode INSTANCE = new NZBarcode();

    /** Barcode types by number, as the printer numbers them (printed type = number + 65). */
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.CODE_39, BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.CODE_93, BarcodeFormat.CODE_128};

    /** One column per module, or null when the type is unknown or the data cannot be encoded. */
    private static BitMatrix modules(int type, String data) {
        try {
            return new MultiFormatWriter().encode(data, FORMATS[type], 0, 1, Collections.singletonMap(EncodeHintType.MARGIN, 0));
        } catch (Exception e) {
            return null;
        }
    }

    /** Draws each module unit dots wide, the rows of m stretched over height rows. */
    static Bitmap draw(BitMatrix m, int unit, int height, int background, int color) {
        int width = m.getWidth() * unit;
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = m.get(i % width / unit, i / width * m.getHeight() / height) ? color : background;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** Width in dots of the barcode with unit_width dots per module; 0 when it cannot be made. */
    public int CP_Barcode_GetBarcodeWidth(int type, int unit_width, String data) {
        BitMatrix m = modules(type, data);
        return m == null ? 0 : m.getWidth() * unit_width;
    }

    public static class NZBarcodeHelper {
        public static Bitmap GetBarcodeBitmap(int type, int unit_width, int height, int background, int color, String data) {
            BitMatrix m = modules(type, data);
            return m == null || unit_width <= 0 || height <= 0 ? null : draw(m, unit_width, height, background, color);
        }
    }
}
