package com.bratatix.autoreplyprint.caprint;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

/**
 * Printer queries and print calls on the printer a connector is connected to.
 */
public class CAPrintCommon {
    /**
     * Null when not connected or the query fails.
     */
    public static CAPrinterStatus getPrinterStatus(CAPrinterConnector connector) {
        LongByReference error = new LongByReference();
        LongByReference info = new LongByReference();
        LongByReference reports = new LongByReference();
        // The connected check comes first, so the native query never receives a handle while
        // disconnected.
        if (!connector.isCurrentConnectedPrinter() || !AutoReplyPrint.INSTANCE.CP_Printer_GetPrinterStatusInfo(connector.getCurrentPrinterHandle(), error, info, reports)) {
            return null;
        }
        return new CAPrinterStatus(error.getValue(), info.getValue());
    }

    /**
     * Null when not connected or the query fails.
     */
    public static CAPrinterResolution getPrinterResolution(CAPrinterConnector connector) {
        IntByReference dpiX = new IntByReference();
        IntByReference dpiY = new IntByReference();
        IntByReference widthMM = new IntByReference();
        if (!connector.isCurrentConnectedPrinter() || !AutoReplyPrint.INSTANCE.CP_Printer_GetPrinterResolutionInfo(connector.getCurrentPrinterHandle(), dpiX, dpiY, widthMM)) {
            return null;
        }
        // Dots per inch come from the horizontal value alone.
        return new CAPrinterResolution(dpiX.getValue(), widthMM.getValue());
    }

    /**
     * Sends one page: alignment (0 left, 1 center, 2 right), speed when > 0, density when >= 0,
     * paper type (1 serial, 2 gap, 3 black mark), the image (binaryzation 0 thresholding, 1 error
     * diffusion, 2 dithering), feed when > 0, cut (0 none, 1 full, 2 half) and the drawer kick.
     * Stops at the first call that fails and returns false; also false when not connected.
     */
    public static boolean printBitmap(CAPrinterConnector connector, Bitmap bitmap, int binaryzationMethod, int printAlignment, int paperType, boolean autoRotate, int printSpeed, int printDensity, boolean kickDrawer, int feedDots, int cutMode, int compressionMethod) {
        // A landscape page is turned upright to make the best use of the paper width
        if (autoRotate && bitmap.getWidth() > bitmap.getHeight()) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // The rotated copy has width and height swapped, so the raster call below must take
            // its sizes from this new bitmap. The caller's bitmap is left as it was.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        AutoReplyPrint printer = AutoReplyPrint.INSTANCE;
        // Read once, so every step of this page goes to the same handle.
        Pointer h = connector.getCurrentPrinterHandle();
        // The && chain runs strictly in order and stops at the first false, so no step runs after
        // a failed one. Settings go before the image so they apply to it. cutMode 1 cuts full and
        // 2 cuts half; any other value skips cutting and counts as success.
        return connector.isCurrentConnectedPrinter()
                && printer.CP_Pos_SetAlignment(h, printAlignment)
                && (printSpeed <= 0 || printer.CP_Printer_SetPrintSpeed(h, printSpeed))
                && (printDensity < 0 || printer.CP_Printer_SetPrintDensity(h, printDensity))
                && printer.CP_Printer_SetPaperType(h, paperType)
                && AutoReplyPrint.CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap(h, bitmap.getWidth(), bitmap.getHeight(), bitmap, binaryzationMethod, compressionMethod)
                && (feedDots <= 0 || printer.CP_Pos_FeedDot(h, feedDots))
                && (cutMode == 1 ? printer.CP_Pos_FullCutPaper(h) : cutMode != 2 || printer.CP_Pos_HalfCutPaper(h))
                && (!kickDrawer || printer.CP_Pos_KickOutDrawer(h, 0, 100, 100));
    }

    /**
     * Returns the number of bytes written, or -1 when not connected or the write fails.
     */
    public static int writeBuffer(CAPrinterConnector connector, byte[] data) {
        // A null array throws only when connected, because the check short-circuits first.
        return connector.isCurrentConnectedPrinter() ? AutoReplyPrint.INSTANCE.CP_Port_Write(connector.getCurrentPrinterHandle(), data, data.length) : -1;
    }
}
