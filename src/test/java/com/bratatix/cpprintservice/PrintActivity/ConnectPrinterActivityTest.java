/*
 * Drives ConnectPrinterActivity under Robolectric with shadowed Bluetooth and USB services and
 * checks which of its search, connecting and connected layouts shows at each step. A test either
 * announces a Bluetooth device by an ACTION_FOUND broadcast once discovery runs, or connects
 * through the shared PrinterConnectorHolder.connector before the screen opens, or registers a
 * shadow USB printer. PrinterRecord supplies the test printer address and logs printer calls,
 * which the tests compare with the buttons clicked. setUp grants the Bluetooth and location
 * permissions and turns the adapter on; tearDown closes any opened screen and clears the record.
 */
package com.bratatix.cpprintservice.PrintActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import printservice.connector.PrinterConnectorHolder;
import printutil.PrintUtils;
import testutil.PrinterRecord;

/**
 * Choosing a printer and the connected-printer actions, on the Bluetooth printer of the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectPrinterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ConnectPrinterActivity> controller;

    @Before
    public void setUp() {
        PrinterRecord.reset();
        // Granted before any activity is built, so permission checks made at creation already see
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        // The adapter must report enabled for search and connect; the failed-connect test turns it
        // off later to make the port fail.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Null when a test throws before building the screen.
        if (controller != null) {
            controller.pause().destroy();
        }
        PrinterRecord.reset();
    }

    /** Opens the screen and lets the Bluetooth printer appear in its search. */
    private ConnectPrinterActivity openAndFindPrinter() {
        controller = Robolectric.buildActivity(ConnectPrinterActivity.class).setup();
        ConnectPrinterActivity a = controller.get();
        // Waits until the activity has started discovery before announcing the device, so the
        // broadcast arrives during a running search.
        PrinterRecord.waitFor(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering(), 10000);
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(PrinterRecord.ADDRESS);
        shadowOf(d).setName("BT Printer");
        shadowOf(d).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, d));
        // Exactly one entry is expected, so neither a duplicate of this device nor any other entry
        // may be listed.
        PrinterRecord.waitFor(() -> a.printerDevices.size() == 1, 10000);
        return a;
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    @Test
    public void foundPrinterConnectsAndIsRemembered() {
        ConnectPrinterActivity a = openAndFindPrinter();
        // Row 0 is the broadcast device, carried as a CAPrinterDevice with its name and address.
        CAPrinterDevice listed = (CAPrinterDevice) a.printerListView.getItemAtPosition(0);
        assertEquals("BT Printer", listed.printer_name);
        assertEquals(PrinterRecord.ADDRESS, listed.port_address);

        // The connect finishes after the click returns, so the panel switch is awaited instead of
        // checked at once.
        shadowOf(a.printerListView).performItemClick(0);
        PrinterRecord.waitFor(() -> shown(a.connectedPrinterLayout), 10000);
        assertFalse(shown(a.searchPrinterLayout));
        assertEquals("BT Printer", a.connectedPrinterName.getText().toString());
        assertEquals(PrinterRecord.ADDRESS, a.connectedPrinterAddress.getText().toString());
        // Three lines in fixed order, each ending in a newline; a change in the format or order of
        // the queried values breaks this equality.
        assertEquals("Firmware version: 1.0.0\nMax printable width: 48mm\nLabel mode: Disabled\n", a.printerInfo.getText().toString());
        // The clicked printer is also stored as the selected one, with port type bt-spp for a
        // classic Bluetooth device.
        CAPrinterDevice selected = PrintUtils.getSelectedPrinter(a);
        assertEquals("bt-spp", selected.port_type);
        assertEquals(PrinterRecord.ADDRESS, selected.port_address);
    }

    @Test
    public void connectedPanelActionsReachPrinterAndDisconnect() {
        // A synchronous connect before the screen exists, so onCreate already finds a connected
        // printer and shows the connected panel without any wait.
        PrinterConnectorHolder.connector.connectPrinterSync(PrinterRecord.select(app));
        controller = Robolectric.buildActivity(ConnectPrinterActivity.class).setup();
        ConnectPrinterActivity a = controller.get();
        assertTrue(shown(a.connectedPrinterLayout));

        a.printSelfTestButton.performClick();
        // Expected label mode after each click: the switch toggles twice, then the enable and
        // disable buttons each set it, so even indices end enabled.
        String[] labelMode = {"Enabled", "Disabled", "Enabled", "Disabled"};
        View[] clicks = {a.labelModeSwitch, a.labelModeSwitch, a.enableLabelModeButton, a.disableLabelModeButton};
        for (int i = 0; i < clicks.length; i++) {
            clicks[i].performClick();
            // Runs queued main-thread work so the info text, switch and hint are updated before
            // they are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.printerInfo.getText().toString().contains("Label mode: " + labelMode[i]));
            // i % 2 == 0 holds for clicks 0 and 2, the ones that leave label mode on; for example
            // i = 1 is the second switch click and expects the switch unchecked.
            assertEquals(i % 2 == 0, a.labelModeSwitch.isChecked());
            assertEquals(a.getString(i % 2 == 0 ? R.string.print_activity_connect_printer_activity_LabelModeEnabledHint
                    : R.string.print_activity_connect_printer_activity_LabelModeDisabledHint), a.labelModeHint.getText().toString());
        }
        a.calibrateLabelButton.performClick();
        // The full log must hold only these six calls in click order, so refreshing the info after
        // each click may add no logged command.
        assertEquals(List.of("CP_Pos_PrintSelfTestPage", "CP_Label_EnableLabelMode", "CP_Label_DisableLabelMode",
                "CP_Label_EnableLabelMode", "CP_Label_DisableLabelMode", "CP_Label_CalibrateLabel"), PrinterRecord.lines());

        a.disconnectButton.performClick();
        // The return of the search layout is what marks the disconnect as done.
        PrinterRecord.waitFor(() -> shown(a.searchPrinterLayout), 10000);
        assertFalse(shown(a.connectedPrinterLayout));
        // The shared connector itself must report no printer, not only the screen.
        assertFalse(PrinterConnectorHolder.connector.isCurrentConnectedPrinter());
    }

    @Test
    public void stopWhileSearchingThenFailedConnectReturnsToSearch() {
        ConnectPrinterActivity a = openAndFindPrinter();
        a.stopSearchButton.performClick();
        // The stop click posts its UI changes; idling the main looper applies them before the
        // buttons and progress bar are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(a.printerDiscover.isDiscovering());
        assertFalse(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        assertTrue(shown(a.searchPrinterButton));
        assertFalse(shown(a.stopSearchButton));
        assertFalse(shown(a.searchProgressBar));
        // Stopping the search keeps the device already found in the list.
        assertEquals(1, a.printerDevices.size());

        // The adapter is off, so the port does not open
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // Counts every status change on the shared connector; the failed attempt is expected to
        // raise exactly two before the panels are checked.
        AtomicInteger changes = new AtomicInteger();
        CAPrinterConnector.ConnectionStatusChangedInterface counter = changes::incrementAndGet;
        PrinterConnectorHolder.connector.registerConnectionStatusChangedEvent(counter);
        shadowOf(a.printerListView).performItemClick(0);
        // Waiting on the count instead of the layout matters because the search layout was already
        // showing before the click, so it alone cannot tell that the attempt has ended.
        PrinterRecord.waitFor(() -> changes.get() == 2, 10000);
        // Unregistered so later use of the shared connector no longer bumps this counter.
        PrinterConnectorHolder.connector.unregisterConnectionStatusChangedEvent(counter);
        assertTrue(shown(a.searchPrinterLayout));
        assertFalse(shown(a.connectingPrinterLayout));
        assertFalse(shown(a.connectedPrinterLayout));
        assertFalse(PrinterConnectorHolder.connector.isCurrentConnectedPrinter());
    }

    @Test
    public void unpluggedUsbPrinterAnswersNoQueries() {
        // One printer-class interface with two 64-byte bulk endpoints, 0x01 going out and 0x81
        // coming in by the USB direction bit.
        UsbInterface itf = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        itf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0), new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration c = new UsbConfiguration(1, "c", 0, 0);
        c.setInterfaces(new Parcelable[]{itf});
        // The serial reader answers with the same serial given to the builder.
        UsbDevice dev = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x4B43, 0x3538, 0, 0, 0, "M", "USB Printer", "1.0",
                new UsbConfiguration[]{c}, "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() { public String getSerial(String p) { return "SN1"; } });
        // Registers the device as attached with permission granted, so the screen can list it at
        // start without a permission request.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(dev, true);

        controller = Robolectric.buildActivity(ConnectPrinterActivity.class).setup();
        ConnectPrinterActivity a = controller.get();
        PrinterRecord.waitFor(() -> a.printerDevices.size() == 1, 10000);
        // A USB device is listed with port type usb.
        assertEquals("usb", a.printerDevices.get(0).port_type);
        shadowOf(a.printerListView).performItemClick(0);
        PrinterRecord.waitFor(() -> shown(a.connectedPrinterLayout), 10000);
        assertTrue(a.printerInfo.getText().toString().contains("48mm"));

        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, dev));
        // Idling delivers the detach broadcast to the screen before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking self test on the unplugged printer must log nothing; the empty list below
        // checks it.
        a.printSelfTestButton.performClick();
        // A pause and resume cycle makes the screen refresh; the checks show the refreshed info
        // lacks the width and label mode while the connected panel stays.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(a.connectedPrinterLayout));
        assertFalse(a.printerInfo.getText().toString().contains("48mm"));
        assertFalse(a.printerInfo.getText().toString().contains("Label mode"));
        // Equality with an empty list means no call at all was logged after the detach, the self
        // test included.
        assertEquals(List.of(), PrinterRecord.lines());
    }
}
