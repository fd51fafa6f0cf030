package testutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import printservice.connector.PrinterConnectorHolder;
import printutil.PrintUtils;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: what the stand-in printer recorded, a selected printer, and waiting on the main looper.
 */
public final class PrinterRecord {
    public static final String ADDRESS = "00:11:22:33:44:55";

    /**
     * lines() and images() both read here: the autoreplyprint.record.dir property, else
     * autoreplyprint-record in the temp directory.
     */
    public static File dir() {
        return new File(System.getProperty("autoreplyprint.record.dir", System.getProperty("java.io.tmpdir") + "/autoreplyprint-record"));
    }

    /** Disconnects the shared connector, clears errors and the record. */
    public static void reset() {
        // Leaves no connection, simulated error or record from an earlier test.
        PrinterConnectorHolder.connector.disconnectPrinter();
        AutoReplyPrint.setSimulatedError(0);
        AutoReplyPrint.clearRecord();
    }

    /** Remembers a Bluetooth printer as the selected one, as ConnectPrinterActivity does. */
    public static CAPrinterDevice select(Context context) {
        CAPrinterDevice device = new CAPrinterDevice("bt-spp", ADDRESS, "BT Printer");
        PrintUtils.setStringSetting(context, "ConnectActivity", "SelectedPrinter", CAPrinterDevice.toUidString(device));
        return device;
    }

    /** The non-empty lines of record.txt. */
    public static List<String> lines() {
        File file = new File(dir(), "record.txt");
        List<String> lines = new ArrayList<>();
        try {
            // A missing file gives an empty list, and a read error fails the test.
            if (file.exists()) {
                for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return lines;
    }

    /** The lines that start with the given command name. */
    public static List<String> lines(String command) {
        List<String> found = new ArrayList<>();
        for (String line : lines()) {
            // Whole name or name plus a space: "Print" matches "Print 1" but not "PrintRaster".
            if (line.equals(command) || line.startsWith(command + " ")) {
                found.add(line);
            }
        }
        return found;
    }

    /** The bitmaps printed as raster images, in order. */
    public static List<Bitmap> images() {
        List<Bitmap> images = new ArrayList<>();
        for (String line : lines("CP_Pos_PrintRasterImageFromData_Helper.PrintRasterImageFromBitmap")) {
            // Field 3 of the space-split line names the image file in dir(); a shorter line
            // throws, and an undecodable file adds null.
            try (FileInputStream in = new FileInputStream(new File(dir(), line.split(" ")[3]))) {
                images.add(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return images;
    }

    /** Runs the main looper until the condition holds, failing after the timeout. */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        // Checked after each idle and before the deadline, so at least once even with a zero
        // timeout.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // 10 ms between rounds lets work on other threads progress.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
