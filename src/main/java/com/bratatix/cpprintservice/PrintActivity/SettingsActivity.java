/*
 * Runs the settings screen. It shows the shared connector's current printer as "name (address)",
 * or a not-connected label, together with the app version. Tapping a row opens the connection
 * screen or the print options screen. The printer line is refreshed on each resume, and a listener
 * built with this activity is registered with the connector for the life of the activity.
 */
package com.bratatix.cpprintservice.PrintActivity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.cpprintservice.PrintService.AdvancedPrintOptionsActivity;

import printer.ui.SettingsConnectionStatusListener;

import printservice.connector.PrinterConnectorHolder;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout returnLayout;
    public LinearLayout printerLayout;
    public TextView printerText;
    public LinearLayout printOptionsLayout;
    public TextView applicationVersionText;
    public LinearLayout libraryVersionLayout;
    public TextView libraryVersionText;
    /**
     * Read from the same holder field as ConnectPrinterActivity, so both screens report the same
     * connection.
     */
    public static final CAPrinterConnector connector = PrinterConnectorHolder.connector;

    public final SettingsConnectionStatusListener connectionStatusListener = new SettingsConnectionStatusListener(this);

    /**
     * Any Throwable while reading the device is printed and the text keeps its previous value, so
     * the screen does not fail on a bad device read.
     */
    public final void updatePrinterStatus() {
        try {
            if (connector.isCurrentConnectedPrinter()) {
                printerText.setText(connector.getCurrentPrinterDevice().printer_name + " (" + connector.getCurrentPrinterDevice().port_address + ")");
            } else {
                printerText.setText(R.string.print_activity_settings_activity_NotConnected);
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id; only the three rows given this listener in onCreate reach a case,
        // and any other id falls through doing nothing.
        switch (view.getId()) {
            case R.id.llReturn:
                finish();
                break;
            case R.id.linearLayoutPrinter:
                startActivity(new Intent(SettingsActivity.this, ConnectPrinterActivity.class));
                break;
            case R.id.linearLayoutPrintOptions:
                Intent intent = new Intent(SettingsActivity.this, AdvancedPrintOptionsActivity.class);
                // The options screen is opened with the fixed value
                // "EXTRA_UIShowType_PrintFilePrintOptions" under this key.
                intent.putExtra("EXTRA_UIShowType", "EXTRA_UIShowType_PrintFilePrintOptions");
                startActivity(intent);
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.print_activity_settings_activity_layout);

        returnLayout = findViewById(R.id.llReturn);
        printerLayout = findViewById(R.id.linearLayoutPrinter);
        printerText = findViewById(R.id.textViewPrinter);
        printOptionsLayout = findViewById(R.id.linearLayoutPrintOptions);
        LinearLayout appVersionLayout = findViewById(R.id.linearLayoutApplicationVersion);
        applicationVersionText = findViewById(R.id.textViewApplicationVersion);
        libraryVersionLayout = findViewById(R.id.linearLayoutAutoReplyPrintLibraryVersion);
        libraryVersionText = findViewById(R.id.textViewAutoReplyPrintLibraryVersion);

        // The library version row is hidden, although its text is still filled in below.
        libraryVersionLayout.setVisibility(View.GONE);

        returnLayout.setOnClickListener(this);
        printerLayout.setOnClickListener(this);
        printOptionsLayout.setOnClickListener(this);

        // Both versions share one try block, so if the package lookup throws, the library version
        // is never read.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            applicationVersionText.setText(info.versionName);
            String libVersion = AutoReplyPrint.INSTANCE.CP_Library_Version();
            libraryVersionText.setText(libVersion);
        }catch (Throwable e){
            e.printStackTrace();
        }

        // Paired with the unregister in onDestroy; both use the same listener instance held in the
        // final field.
        connector.registerConnectionStatusChangedEvent(connectionStatusListener);
    }

    @Override
    public final void onDestroy() {
        connector.unregisterConnectionStatusChangedEvent(connectionStatusListener);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Refreshing on each resume shows the state left by ConnectPrinterActivity after returning
        // from it.
        updatePrinterStatus();
    }
}
