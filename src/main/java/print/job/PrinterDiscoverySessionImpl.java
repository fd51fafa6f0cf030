/*
 * Exposes printers found by the vendor scanner to the Android print framework. The scanner's
 * listener receives this session, and each device becomes a PrinterInfo keyed by the device's uid
 * string, marked idle and given a fixed capability set. Discovery start first publishes the
 * printer already held by the shared connector, then starts scanning; discovery stop halts the
 * scanner. State tracking re-adds a known printer as idle with freshly built capabilities, so the
 * default paper size follows the last stored choice.
 */
package print.job;

import android.os.Handler;
import android.print.PrintAttributes;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.PrinterDiscoverySession;
import android.util.Log;

import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterDiscover;
import com.bratatix.cpprintservice.PrintService.MyPrintService;

import java.util.ArrayList;
import java.util.List;

import printservice.connector.PrinterConnectorHolder;
import printutil.PrintUtils;

public final class PrinterDiscoverySessionImpl extends PrinterDiscoverySession {

    public static final int DISCOVERY_MODE = 0;

    public final MyPrintService service;
    public final Handler handler;
    public final CAPrinterDiscover discover;

    public PrinterDiscoverySessionImpl(MyPrintService service) {
        Log.d("MyPrinterDiscovery", "MyPrinterDiscoverySession()");
        this.service = service;
        // The handler is bound to the service's main looper.
        this.handler = new Handler(service.getMainLooper());
        this.discover = new CAPrinterDiscover();
        // The forwarder receives this session so scan results can reach it.
        this.discover.setOnPrinterDiscoveredListener(new PrinterDiscoveryForwarder(this));
    }

    /**
     * Matches by local id against the device's uid string, the same string later used to generate
     * the PrinterId, so a device seen twice maps to one entry.
     */
    public final void addDiscoveredPrinter(CAPrinterDevice printerDevice) {
        List<PrinterInfo> printers = getPrinters();
        PrinterInfo foundInfo = null;
        for (int i = 0; i < printers.size(); i++) {
            PrinterInfo info = printers.get(i);
            if (info.getId().getLocalId().compareTo(CAPrinterDevice.toUidString(printerDevice)) == 0) {
                foundInfo = info;
                break;
            }
        }

        // A known printer that is not idle is added again
        if (foundInfo == null || foundInfo.getStatus() != PrinterInfo.STATUS_IDLE) {
            if (foundInfo != null) {
                String message = foundInfo.getName() + " Status Unavailabel. Re adding it.";
                Log.d("MyPrinterDiscovery", message);
            }
        } else {
            return;
        }

        String message = "addPrinter " + CAPrinterDevice.toUidString(printerDevice);
        Log.d("MyPrinterDiscovery", message);
        // The id is generated by the print service from the uid string, which keeps it equal to
        // the local id compared above.
        PrinterId id = service.generatePrinterId(CAPrinterDevice.toUidString(printerDevice));
        PrinterInfo.Builder builder = new PrinterInfo.Builder(id, printerDevice.printer_name, PrinterInfo.STATUS_IDLE);
        builder.setDescription(printerDevice.port_address);
        builder.setCapabilities(buildCapabilities(id));
        PrinterInfo info = builder.build();
        List<PrinterInfo> infos = new ArrayList<>();
        infos.add(info);
        // The framework's addPrinters also updates an entry with the same id, so re-adding a
        // non-idle printer replaces its old info.
        addPrinters(infos);
    }

    /**
     * Builds capabilities for one printer: the shared default media sizes plus 45 fixed extra
     * sizes, two resolutions, colour modes and zero margins.
     */
    public final PrinterCapabilitiesInfo buildCapabilities(PrinterId id) {
        PrinterCapabilitiesInfo.Builder builder = new PrinterCapabilitiesInfo.Builder(id);

        List<PrintAttributes.MediaSize> defaultMediaSizes = new ArrayList<>();
        defaultMediaSizes.addAll(PrintUtils.getMediaSizes(service));

        List<PrintAttributes.MediaSize> extraMediaSizes = new ArrayList<>();
        // Sizes are given as two numbers, for example 100, 150; the helper turns each pair into a
        // media size whose id is used for the default match below.
        extraMediaSizes.add(PrintUtils.createMediaSize(40, 50));
        extraMediaSizes.add(PrintUtils.createMediaSize(50, 20));
        extraMediaSizes.add(PrintUtils.createMediaSize(50, 30));
        extraMediaSizes.add(PrintUtils.createMediaSize(60, 40));
        extraMediaSizes.add(PrintUtils.createMediaSize(72, 100));
        extraMediaSizes.add(PrintUtils.createMediaSize(72, 150));
        extraMediaSizes.add(PrintUtils.createMediaSize(72, 180));
        extraMediaSizes.add(PrintUtils.createMediaSize(80, 30));
        extraMediaSizes.add(PrintUtils.createMediaSize(80, 40));
        extraMediaSizes.add(PrintUtils.createMediaSize(80, 50));
        extraMediaSizes.add(PrintUtils.createMediaSize(80, 60));
        extraMediaSizes.add(PrintUtils.createMediaSize(80, 70));
        extraMediaSizes.add(PrintUtils.createMediaSize(80, 80));
        extraMediaSizes.add(PrintUtils.createMediaSize(80, 90));
        extraMediaSizes.add(PrintUtils.createMediaSize(80, 100));
        extraMediaSizes.add(PrintUtils.createMediaSize(94, 145));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 25));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 50));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 75));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 100));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 113));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 145));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 150));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 160));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 170));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 180));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 190));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 200));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 210));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 220));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 230));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 240));
        extraMediaSizes.add(PrintUtils.createMediaSize(100, 250));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 145));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 150));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 160));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 170));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 180));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 190));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 200));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 210));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 220));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 230));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 240));
        extraMediaSizes.add(PrintUtils.createMediaSize(105, 250));

        List<PrintAttributes.MediaSize> mediaSizes = new ArrayList<>();
        mediaSizes.addAll(defaultMediaSizes);
        mediaSizes.addAll(extraMediaSizes);

        // The stored id of the last media size chooses which size is marked as the default.
        String lastMediaSizeId = PrintUtils.getStringSetting(service.getApplicationContext(), "PrintService", "LastMediaSize");
        PrintAttributes.MediaSize lastMediaSize = null;
        for (PrintAttributes.MediaSize m : mediaSizes) {
            if (m.getId().compareTo(lastMediaSizeId) == 0) {
                lastMediaSize = m;
                break;
            }
        }
        // If the stored id matches no listed size, 100 by 150 becomes the default instead; for
        // example, an empty setting selects it.
        if (lastMediaSize == null) {
            lastMediaSize = PrintUtils.createMediaSize(100, 150);
            lastMediaSizeId = lastMediaSize.getId();
        }
        for (PrintAttributes.MediaSize m : mediaSizes) {
            // Each size whose id equals the chosen id is flagged as the default; all others are
            // added as non-default.
            boolean isDefault = m.getId().compareTo(lastMediaSizeId) == 0;
            builder.addMediaSize(m, isDefault);
        }

        // 203 by 203 dpi is the default resolution, and 300 by 300 is offered as the alternative.
        builder.addResolution(new PrintAttributes.Resolution("203x203", "203x203", 203, 203), true);
        builder.addResolution(new PrintAttributes.Resolution("300x300", "300x300", 300, 300), false);
        // Both colour and monochrome are allowed, with monochrome as the default.
        builder.setColorModes(PrintAttributes.COLOR_MODE_COLOR | PrintAttributes.COLOR_MODE_MONOCHROME, PrintAttributes.COLOR_MODE_MONOCHROME);
        // No minimum margins are reported, so the framework may lay content out to the paper edge.
        builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);
        return builder.build();
    }

    @Override
    public void onDestroy() {
        Log.d("MyPrinterDiscovery", "onDestroy()");
    }

    @Override
    public void onStartPrinterDiscovery(List<PrinterId> list) {
        Log.d("MyPrinterDiscovery", "onStartPrinterDiscovery()");
        try {
            // Publishing the printer the shared connector already holds lets it appear before the
            // scan finds anything; a failure is only logged, so scanning still starts.
            CAPrinterDevice currentPrinterDevice = PrinterConnectorHolder.connector.getCurrentPrinterDevice();
            if (currentPrinterDevice != null) {
                this.addDiscoveredPrinter(currentPrinterDevice);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        this.discover.startDiscover();
    }

    @Override
    public void onStartPrinterStateTracking(PrinterId printerId) {
        Log.d("MyPrinterDiscovery", "onStartPrinterStateTracking()");
        // This lookup compares whole PrinterId objects, unlike addDiscoveredPrinter, which
        // compares local id strings.
        List<PrinterInfo> printers = getPrinters();
        PrinterInfo foundInfo = null;
        for (int i = 0; i < printers.size(); i++) {
            PrinterInfo info = printers.get(i);
            if (info.getId().equals(printerId)) {
                foundInfo = info;
                break;
            }
        }
        // An id not in the session's list is ignored; a known one is re-added as idle with
        // capabilities rebuilt from the current stored paper size.
        if (foundInfo != null) {
            PrinterInfo.Builder builder = new PrinterInfo.Builder(foundInfo);
            builder.setStatus(PrinterInfo.STATUS_IDLE);
            builder.setCapabilities(buildCapabilities(printerId));
            PrinterInfo info = builder.build();
            List<PrinterInfo> infos = new ArrayList<>();
            infos.add(info);
            addPrinters(infos);
        }
    }

    @Override
    public void onStopPrinterDiscovery() {
        Log.d("MyPrinterDiscovery", "onStopPrinterDiscovery()");
        // Stops the scanner started in onStartPrinterDiscovery; printers already added stay in the
        // list.
        this.discover.stopDiscover();
    }

    @Override
    public void onStopPrinterStateTracking(PrinterId printerId) {
        // Only logs; state tracking keeps no running work to stop.
        Log.d("MyPrinterDiscovery", "onStopPrinterStateTracking()");
    }

    @Override
    public void onValidatePrinters(List<PrinterId> list) {
        // Only logs; printers are not checked, so their entries stay as they are.
        Log.d("MyPrinterDiscovery", "onValidatePrinters()");
    }
}
