// Stand-in for the native printer driver library and the printer behind it (see AutoReplyPrint):
// its QR code part, the codes made here by ZXing core.
package com.bratatix.autoreplyprint;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class NZQrcode {
    public static class NZQrcodeHelper {
        /**
         * One pixel per module, no quiet zone; version 0 picks the smallest that fits, ec_level
         * 0..3 is L, M, Q, H. Null when the data cannot be encoded.
         */
        public static Bitmap GetQrcodeBitmap(String data, int version, int ec_level, int background, int color) {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.MARGIN, 0);
            if (version > 0) {
                hints.put(EncodeHintType.QR_VERSION, version);
            }
            try {
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.values()[ec_level]);
                BitMatrix m = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 0, 0, hints);
                return NZBarcode.draw(m, 1, m.getHeight(), background, color);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
