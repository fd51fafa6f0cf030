/*
 * Checks with Robolectric that IPInterPrinter.printExample prints its example receipt on a fake
 * USB printer. The test builds a printer-class USB device, registers it with the shadow UsbManager
 * with permission granted and runs printExample. It then inspects the calls that PrinterRecord
 * recorded: text lines, barcodes, raster images and the closing feed and cut. The record is
 * cleared before and after the test, and the device is detached afterwards.
 */
package com.bratatix.autoreplyprint.ipprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.PrinterRecord;

/**
 * The built-in printer helper prints its example receipt on a USB printer.
 */
@RunWith(RobolectricTestRunner.class)
public class IPInterPrinterTest {
    /**
     * Kept in a field so tearDown detaches the same device the test attached.
     */
    private UsbDevice dev;

    @Before
    public void setUp() {
        // Clears calls left from earlier tests, so the assertions see only this test's output.
        PrinterRecord.reset();
    }

    @After
    public void tearDown() {
        // Unplugging closes the port IPInterPrinter keeps open
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, dev));
        // Runs the queued broadcast on the main looper so the port is closed before the record is
        // cleared.
        shadowOf(Looper.getMainLooper()).idle();
        PrinterRecord.reset();
    }

    @Test
    public void printExamplePrintsReceipt() {
        UsbInterface itf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        // One bulk OUT endpoint (0x01) and one bulk IN endpoint (0x81, with the direction bit
        // set), both with 64-byte packets.
        itf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0), new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration c = new UsbConfiguration(1, "c", 0, 0);
        c.setInterfaces(new Parcelable[]{itf});
        dev = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x4B43, 0x3538, 0, 0, 0, "M", "USB Printer", "1.0",
                new UsbConfiguration[]{c}, "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() { public String getSerial(String p) { return "SN1"; } });
        // true grants USB permission up front, so printing proceeds without a permission request.
        shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dev, true);

        assertTrue(IPInterPrinter.printExample());

        List<String> texts = PrinterRecord.lines("CP_Pos_PrintText");
        // Seventeen text lines in all; only the first two and the last are checked for content.
        assertEquals(17, texts.size());
        assertEquals("CP_Pos_PrintText 固件版本: 1.0.0", texts.get(0));
        assertEquals("CP_Pos_PrintText 打印宽度: 48mm", texts.get(1));
        assertEquals("CP_Pos_PrintText CODE_128: No.123456", texts.get(16));

        String[] codes = {"12345678901", "123456", "123456789012", "1234567", "39", "25", "A123456A", "93", "No.123456"};
        List<String> barcodes = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            // Barcode types are numbered upward from 65, so 12345678901 is printed as type 65 and
            // No.123456 as type 73.
            barcodes.add("CP_Pos_PrintBarcode " + (65 + i) + " " + codes[i]);
        }
        assertEquals(barcodes, PrinterRecord.lines("CP_Pos_PrintBarcode"));

        // Three dotted lines, three small dotted images, then the ten table rows
        List<String> rasters = PrinterRecord.lines("CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap");
        List<Bitmap> images = PrinterRecord.images();
        assertEquals(16, images.size());
        // Entries 6 to 15 are the table rows, and each must be 384 dots wide and contain black.
        for (int i = 6; i < 16; i++) {
            assertTrue(rasters.get(i).startsWith("CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap 384 "));
            assertEquals(384, images.get(i).getWidth());
            assertTrue(hasInk(images.get(i)));
        }

        List<String> lines = PrinterRecord.lines();
        // The job must end with these three calls in exactly this order.
        assertEquals(List.of("CP_Pos_FeedDot 0", "CP_Pos_FeedDot 96", "CP_Pos_HalfCutPaper"), lines.subList(lines.size() - 3, lines.size()));
    }

    private static boolean hasInk(Bitmap b) {
        // Returns at the first pure black pixel; grey pixels do not count.
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) == Color.BLACK) {
                    return true;
                }
            }
        }
        return false;
    }
}
