/*
 * Previews a cached plain-text file and sends it straight to the selected printer without an
 * options dialog. The picker's result is copied into the app cache and its name is stored under
 * "PrintTXTActivity"/"SelectedFile", and loadSelectedFile shows that file's text. Printing
 * rebuilds the same path and passes it to PrintFileUtils.printFileUnchecked with the shared
 * connector. Connection and printer-status listeners are registered in onCreate and removed in
 * onDestroy, and the status text is refreshed on resume.
 */
package com.bratatix.cpprintservice.MainUI;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.caprint.CAPrintCommon;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterStatus;
import com.bratatix.cpprintservice.PrintActivity.SettingsActivity;
import com.sun.jna.Pointer;

import printutil.PrintUtils;

import app.ui.listeners.ConnectPrinterDialogListener;
import app.ui.listeners.PrintTXTPrinterStatusListener;
import app.ui.listeners.PrintTXTStatusListener;

import printservice.connector.PrinterConnectorHolder;

import java.io.File;
import java.util.Locale;

import app.printfile.PrintSettings;
import app.printfile.PrintFileUtils;

public class PrintTXTActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAGS = 0;
    public LinearLayout returnLayout,settingsLayout;
    public TextView printerStatusText;
    public TextView previewText;
    public Button selectTxtButton,printTxtButton;
    /**
     * Final fields give one instance per activity, so onDestroy can unregister exactly what
     * onCreate registered.
     */
    public final PrintTXTStatusListener connectionStatusListener = new PrintTXTStatusListener(this);
    public final PrintTXTPrinterStatusListener printerStatusListener = new PrintTXTPrinterStatusListener(this);

    /**
     * Shows the text only for an existing file whose path ends in ".txt", compared without regard
     * to case. The bytes are decoded with the platform default charset. Any read failure, or any
     * other file, leaves the preview empty.
     */
    public final void loadSelectedFile() {
        String selectedFile = PrintUtils.getCachePath(this) + "/" + PrintUtils.getStringSetting(this, "PrintTXTActivity", "SelectedFile");
        Log.d("PrintTXTActivity", "loadSelectedFile: " + selectedFile);
        File file = new File(selectedFile);
        if (file.exists() && file.isFile() && selectedFile.toLowerCase().endsWith(".txt")) {
            try {
                byte[] txtBytes = PrintUtils.readFileBytes(selectedFile);
                previewText.setText(new String(txtBytes));
            } catch (Throwable e) {
                previewText.setText("");
            }
        } else {
            previewText.setText("");
        }
    }

    /**
     * Follows the same order of checks as the PDF screen: null status means not connected, then
     * cover open, no paper, marker error, and finally the raw error code in hex.
     */
    public final void updatePrinterStatus(){
        try {
            CAPrinterStatus status = CAPrintCommon.getPrinterStatus(PrinterConnectorHolder.connector);
            if (status != null) {
                if (status.ERROR_OCCURED()) {
                    if (status.ERROR_COVERUP()) {
                        printerStatusText.setText(R.string.printerstatus_CoverUp);
                    } else if (status.ERROR_NOPAPER()) {
                        printerStatusText.setText(R.string.printerstatus_NoPaper);
                    } else if (status.ERROR_MARKER()) {
                        printerStatusText.setText(R.string.printerstatus_MarkerError);
                    } else {
                        printerStatusText.setText(String.format(Locale.CHINA, "ERR:0x%X", status.errorStatus()));
                    }
                } else {
                    printerStatusText.setText(R.string.titlebar_Connected);
                }
            } else {
                printerStatusText.setText(R.string.titlebar_NotConnected);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 1 matches the picker from selectTxtButton. The preview reloads only after the
     * chosen content is saved to the cache and its name stored.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            String action = data.getAction();
            String type = data.getType();
            Uri uri = PrintUtils.getIntentUri(data);
            Log.i("PrintTXTActivity", "action: " + action + " type: " + type + " uri:" + uri);
            if (uri != null) {
                String uriName = PrintUtils.getFileName(this, uri);
                if (uriName != null && !uriName.isEmpty()) {
                    Log.i("PrintTXTActivity", "uriName: " + uriName);
                    if (PrintUtils.saveUriToCache(this, uri, uriName)) {
                        PrintUtils.setStringSetting(this, "PrintTXTActivity", "SelectedFile", uriName);
                        Log.i("PrintTXTActivity", "Save " + uriName + " Success");
                        loadSelectedFile();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == returnLayout) {
            finish();
        } else if(view == settingsLayout) {
            Intent intent = new Intent(PrintTXTActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (view == selectTxtButton) {
            // ACTION_GET_CONTENT is limited to the text/plain type and to openable content.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("text/plain");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        } else if (view == printTxtButton) {
            CAPrinterDevice device = PrintUtils.getSelectedPrinter(PrintTXTActivity.this);
            // Without a selected printer, a connect dialog is offered and its listener is given
            // code 2.
            if (device == null) {
                new AlertDialog
                        .Builder(PrintTXTActivity.this)
                        .setTitle(R.string.print_activity_print_file_activity_NoPrinterIsCurrentlySelectedWhetherToSelectPrinter)
                        .setPositiveButton(R.string.dialog_ok, new ConnectPrinterDialogListener(this, 2))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
                return;
            }
            CAPrinterConnector connector = PrinterConnectorHolder.connector;
            // The path uses the same setting as loadSelectedFile, so the previewed file is the one
            // printed.
            String filePath = PrintUtils.getCachePath(this) + "/" + PrintUtils.getStringSetting(this, "PrintTXTActivity", "SelectedFile");
            PrintSettings printSettings = PrintUtils.createPrintOptions(this, filePath);
            Log.d("PrintTXTActivity", "printSelectedFile: " + printSettings.filePath);
            // Printing starts immediately with the options built by PrintUtils.createPrintOptions.
            // The last argument is passed as null.
            PrintFileUtils.printFileUnchecked(this, connector, device, printSettings, null);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainui_print_txt_activity_layout);
        returnLayout = (LinearLayout) findViewById(R.id.llReturn);
        settingsLayout = (LinearLayout) findViewById(R.id.llSettings);
        printerStatusText = (TextView) findViewById(R.id.textViewPrinter);
        previewText = (TextView) findViewById(R.id.textViewPreview);
        selectTxtButton = (Button) findViewById(R.id.buttonSelectTXT);
        printTxtButton = (Button) findViewById(R.id.buttonPrintTXT);
        returnLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        selectTxtButton.setOnClickListener(this);
        printTxtButton.setOnClickListener(this);
        // The preview is filled before the status listeners are registered.
        loadSelectedFile();
        PrinterConnectorHolder.connector.registerConnectionStatusChangedEvent(connectionStatusListener);
        AutoReplyPrint.INSTANCE.CP_Printer_AddOnPrinterStatusEvent(printerStatusListener, Pointer.NULL);
    }

    @Override
    public final void onDestroy() {
        // Listeners are removed before super.onDestroy so neither source calls into a destroyed
        // activity.
        PrinterConnectorHolder.connector.unregisterConnectionStatusChangedEvent(connectionStatusListener);
        AutoReplyPrint.INSTANCE.CP_Printer_RemoveOnPrinterStatusEvent(printerStatusListener);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The status is refreshed on every resume.
        updatePrinterStatus();
    }
}
