/*
 * Runs the printer connection screen. It shows one of three panels: connecting, connected, or
 * search. The choice depends on the state of the shared connector. In the search panel, discovery
 * fills printerDevices through listeners built with this activity, and the list adapter displays
 * that same list. Tapping an entry stops discovery, saves the device's UID string as a setting and
 * starts an asynchronous connect. The connected panel reads firmware, resolution and status
 * through the current printer handle, and sends self-test, label-mode and calibration commands to
 * it. Status listeners are registered in onCreate and removed in onDestroy, and onResume refreshes
 * the panels.
 */
package com.bratatix.cpprintservice.PrintActivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.caprint.CAPrintCommon;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterDiscover;
import com.bratatix.autoreplyprint.caprint.CAPrinterResolution;
import com.bratatix.autoreplyprint.caprint.CAPrinterStatus;
import com.sun.jna.Pointer;

import printer.ui.DiscoverThreadListener;
import printer.ui.ConnectionStatusListener;
import printer.ui.PrinterDeviceAdapter;
import printer.ui.PrinterDiscoverListener;
import printer.ui.PrinterStatusCallback;

import printservice.connector.PrinterConnectorHolder;

import printutil.PrintUtils;

import java.util.ArrayList;
import java.util.Locale;

public class ConnectPrinterActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public LinearLayout returnLayout;

    public LinearLayout connectingPrinterLayout;
    public TextView connectingPrinterName;
    public TextView connectingPrinterAddress;

    public LinearLayout connectedPrinterLayout;
    public TextView connectedPrinterName;
    public TextView connectedPrinterAddress;
    public Button disconnectButton;
    public Button printSelfTestButton;
    public Button disableLabelModeButton;
    public Button enableLabelModeButton;
    public Button calibrateLabelButton;
    public TextView printerInfo;
    public TextView labelModeHint;
    public Switch labelModeSwitch;

    public LinearLayout searchPrinterLayout;
    public Button searchPrinterButton;
    public Button stopSearchButton;
    public ProgressBar searchProgressBar;
    public ListView printerListView;

    /**
     * Backing list handed to printerAdapter in onCreate; it is final so the adapter keeps the same
     * object, and every change to it must be followed by notifyDataSetChanged for the list view to
     * match.
     */
    public final ArrayList<CAPrinterDevice> printerDevices = new ArrayList<>();
    public PrinterDeviceAdapter printerAdapter;
    public CAPrinterDiscover printerDiscover;
    /**
     * Static copy read once when the class loads; SettingsActivity reads the same holder field, so
     * both screens see one connector, but a later reassignment of the holder field would not reach
     * this copy.
     */
    public static final CAPrinterConnector connector = PrinterConnectorHolder.connector;

    /**
     * Both listeners receive this activity; onCreate registers them and onDestroy removes them, so
     * the pairing must be kept if either method changes.
     */
    public final ConnectionStatusListener connectionStatusListener = new ConnectionStatusListener(this);
    public final PrinterStatusCallback printerStatusListener = new PrinterStatusCallback(this);

    /**
     * Checks connecting before connected, so exactly one of the three layouts is VISIBLE and the
     * other two GONE; the connected branch queries the printer on every call rather than caching.
     */
    public final void updateStatusViews() {
        if (connector.isCurrentConnectingPrinter()) {
            connectingPrinterLayout.setVisibility(View.VISIBLE);
            searchPrinterLayout.setVisibility(View.GONE);
            connectedPrinterLayout.setVisibility(View.GONE);
            connectingPrinterName.setText(connector.getCurrentPrinterDevice().printer_name);
            connectingPrinterAddress.setText(connector.getCurrentPrinterDevice().port_address);
        } else if (connector.isCurrentConnectedPrinter()) {
            connectedPrinterLayout.setVisibility(View.VISIBLE);
            connectingPrinterLayout.setVisibility(View.GONE);
            searchPrinterLayout.setVisibility(View.GONE);
            connectedPrinterName.setText(connector.getCurrentPrinterDevice().printer_name);
            connectedPrinterAddress.setText(connector.getCurrentPrinterDevice().port_address);
            // The firmware line is always written, while the width and label-mode lines appear
            // only when their lookups return non-null.
            String firmwareVersion = AutoReplyPrint.CP_Printer_GetPrinterFirmwareVersion_Helper.GetPrinterFirmwareVersion(connector.getCurrentPrinterHandle());
            CAPrinterResolution resolution = CAPrintCommon.getPrinterResolution(connector);
            CAPrinterStatus infoBlock = CAPrintCommon.getPrinterStatus(connector);
            String printInfo = getString(R.string.print_activity_connect_printer_activity_FirmwareVersion) + ": " + firmwareVersion + "\n";
            // With a null resolution the width line is skipped; otherwise e.g. a width of 80
            // becomes the text "80mm".
            if (resolution != null) {
                printInfo +=
                        getString(R.string.print_activity_connect_printer_activity_MaxPrintableWidth) + ": " + String.format(Locale.CHINA, "%dmm", resolution.getWidthMM()) + "\n";
            }
            // When the status lookup returns null, the switch and hint keep whatever they showed
            // before.
            if (infoBlock != null) {
                printInfo +=
                        getString(R.string.print_activity_connect_printer_activity_LabelMode) + ": " + (infoBlock.INFO_LABELMODE() ? getString(R.string.print_activity_connect_printer_activity_Enabled) : getString(R.string.print_activity_connect_printer_activity_Disabled)) + "\n";
                // The switch is set from the mode the printer reports, so after a refresh it
                // reflects the device rather than the user's last tap.
                if (infoBlock.INFO_LABELMODE()) {
                    labelModeSwitch.setChecked(true);
                    labelModeHint.setText(R.string.print_activity_connect_printer_activity_LabelModeEnabledHint);
                } else {
                    labelModeSwitch.setChecked(false);
                    labelModeHint.setText(R.string.print_activity_connect_printer_activity_LabelModeDisabledHint);
                }
            }
            printerInfo.setText(printInfo);
        } else {
            searchPrinterLayout.setVisibility(View.VISIBLE);
            connectingPrinterLayout.setVisibility(View.GONE);
            connectedPrinterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early while a scan is running, so listeners are not swapped and the list is not
     * cleared mid-scan; otherwise old results are cleared and shown as empty before the new scan
     * starts.
     */
    public final void startDiscovery() {
        if (printerDiscover.isDiscovering()) {
            return;
        }
        printerDiscover.setOnPrinterDiscoveredListener(new PrinterDiscoverListener(this));
        printerDiscover.setOnPrinterDiscoverThreadListener(new DiscoverThreadListener(this));
        printerDevices.clear();
        printerAdapter.notifyDataSetChanged();
        printerDiscover.startDiscover();
    }

    @Override
    public void onClick(View view) {
        // Compares view identity with the stored fields, so a view not listed here does nothing
        // even if it uses this listener.
        if (view == returnLayout) {
            finish();
        } else if (view == searchPrinterButton) {
            startDiscovery();
        } else if (view == stopSearchButton) {
            printerDiscover.stopDiscover();
        } else if (view == disconnectButton) {
            connector.disconnectPrinter();
        } else if (view == printSelfTestButton) {
            // The handle commands come from buttons in connectedPrinterLayout, which
            // updateStatusViews shows only while the connector reports a connected printer.
            Pointer printer = connector.getCurrentPrinterHandle();
            AutoReplyPrint.INSTANCE.CP_Pos_PrintSelfTestPage(printer);
        } else if (view == disableLabelModeButton) {
            Pointer printer = connector.getCurrentPrinterHandle();
            AutoReplyPrint.INSTANCE.CP_Label_DisableLabelMode(printer);
        } else if (view == enableLabelModeButton) {
            Pointer printer = connector.getCurrentPrinterHandle();
            AutoReplyPrint.INSTANCE.CP_Label_EnableLabelMode(printer);
        } else if (view == calibrateLabelButton) {
            Pointer printer = connector.getCurrentPrinterHandle();
            AutoReplyPrint.INSTANCE.CP_Label_CalibrateLabel(printer);
        } else if (view == labelModeSwitch) {
            // For a Switch, isChecked already holds the new state when onClick runs, so turning it
            // on routes to the enable button's branch and off to the disable branch.
            if (labelModeSwitch.isChecked()) {
                enableLabelModeButton.performClick();
            } else {
                disableLabelModeButton.performClick();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.print_activity_connect_printer_activity_layout);

        returnLayout = findViewById(R.id.llReturn);
        searchPrinterLayout = findViewById(R.id.layoutSearchPrinter);
        searchPrinterButton = findViewById(R.id.btnSearchPrinter);
        stopSearchButton = findViewById(R.id.btnStopSearch);
        searchProgressBar = findViewById(R.id.progressBarSearchStatus);
        printerListView = findViewById(R.id.listViewPrinterDevice);
        printerAdapter = new PrinterDeviceAdapter(this, printerDevices);
        printerListView.setAdapter(printerAdapter);
        connectingPrinterLayout = findViewById(R.id.layoutConnectingPrinter);
        connectingPrinterName = findViewById(R.id.tvConnectingPrinterDeviceName);
        connectingPrinterAddress = findViewById(R.id.tvConnectingPrinterDeviceAddress);
        connectedPrinterLayout = findViewById(R.id.layoutConnectedPrinter);
        connectedPrinterName = findViewById(R.id.tvConnectedPrinterDeviceName);
        connectedPrinterAddress = findViewById(R.id.tvConnectedPrinterDeviceAddress);
        disconnectButton = findViewById(R.id.btnDisconnect);
        printSelfTestButton = findViewById(R.id.btnPrintSelfTestPage);
        disableLabelModeButton = findViewById(R.id.btnDisableLabelMode);
        enableLabelModeButton = findViewById(R.id.btnEnableLabelMode);
        calibrateLabelButton = findViewById(R.id.btnCalibrateLabelPaper);
        printerInfo = findViewById(R.id.textViewPrinterInfo);
        labelModeHint = findViewById(R.id.textViewCurrentLabelModeHint);
        labelModeSwitch = findViewById(R.id.switchLabelMode);

        returnLayout.setOnClickListener(this);
        searchPrinterButton.setOnClickListener(this);
        stopSearchButton.setOnClickListener(this);
        printerListView.setOnItemClickListener(this);
        // Created in onCreate because onPause, onResume and the click handlers all call it without
        // a null check.
        printerDiscover = new CAPrinterDiscover();
        disconnectButton.setOnClickListener(this);
        printSelfTestButton.setOnClickListener(this);
        disableLabelModeButton.setOnClickListener(this);
        enableLabelModeButton.setOnClickListener(this);
        calibrateLabelButton.setOnClickListener(this);
        labelModeSwitch.setOnClickListener(this);

        PrinterConnectorHolder.connector.registerConnectionStatusChangedEvent(connectionStatusListener);
        AutoReplyPrint.INSTANCE.CP_Printer_AddOnPrinterStatusEvent(printerStatusListener, Pointer.NULL);
    }

    @Override
    public final void onDestroy() {
        PrinterConnectorHolder.connector.unregisterConnectionStatusChangedEvent(connectionStatusListener);
        AutoReplyPrint.INSTANCE.CP_Printer_RemoveOnPrinterStatusEvent(printerStatusListener);
        super.onDestroy();
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // position indexes printerDevices directly, which matches the row only while the adapter
        // shows that same list unchanged.
        printerDiscover.stopDiscover();
        CAPrinterDevice printerDevice = printerDevices.get(position);
        // Remember the chosen printer before connecting to it
        PrintUtils.setStringSetting(this, "ConnectActivity", "SelectedPrinter", CAPrinterDevice.toUidString(printerDevice));
        // Returns without waiting; this method does not refresh the panels itself.
        connector.connectPrinterAsync(printerDevice);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Any running scan ends when the screen leaves the foreground, but the found devices stay
        // in printerDevices.
        printerDiscover.stopDiscover();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updateStatusViews();
        // A scan starts only when no printer is connecting or connected, none is running, and the
        // list is empty. Resuming with earlier results shows them without rescanning until the
        // search button is tapped.
        if (!connector.isCurrentConnectingPrinter() && !connector.isCurrentConnectedPrinter()) {
            if (!printerDiscover.isDiscovering() && printerDevices.isEmpty()) {
                startDiscovery();
            }
        }
    }
}
