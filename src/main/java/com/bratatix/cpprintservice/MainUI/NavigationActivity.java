/*
 * Main menu screen: shows the printer connection state in the title and opens the settings, PDF,
 * image and text screens from four clickable rows. On creation it registers connection and status
 * listeners on the shared connector, which onDestroy removes again. It then consumes any pending
 * hand-off left by the two intent-filter activities: the "UnhandledSharedIntent" setting says
 * whether to print the cached file at once or to open it in the screen that matches its extension.
 * The title is refreshed on each resume.
 */
package com.bratatix.cpprintservice.MainUI;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.printfile.PrintFileUtils;
import app.printfile.PrintSettings;
import app.ui.listeners.ConnectPrinterClickListener;
import app.ui.listeners.FileLogger;
import app.ui.listeners.NavigationPrinterStatusListener;
import app.ui.listeners.NavigationStatusListener;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.caprint.CAPrintCommon;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterStatus;
import com.bratatix.cpprintservice.PrintActivity.SettingsActivity;
import com.sun.jna.Pointer;

import printservice.connector.PrinterConnectorHolder;
import printutil.PrintUtils;

import java.util.Locale;

public class NavigationActivity extends AppCompatActivity implements View.OnClickListener {
    /* 标题栏打印机状态显示 */
    public TextView titleTextView;

    /**
     * These rows are both click targets and, for an opened shared file, clicked from code to open
     * the matching screen.
     */
    public LinearLayout settingsLayout;
    public LinearLayout printPdfLayout;
    public LinearLayout printImageLayout;
    public LinearLayout printTxtLayout;


    // 打印机连接事件监听
    public final NavigationStatusListener connectionListener = new NavigationStatusListener(this);
    // 打印机状态事件监听
    public final NavigationPrinterStatusListener printerStatusListener = new NavigationPrinterStatusListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainui_navigation_activity_layout);

        LinearLayout returnlayout = (LinearLayout) findViewById(R.id.llReturn);
        titleTextView = (TextView) findViewById(R.id.textViewTitle);
        settingsLayout = (LinearLayout) findViewById(R.id.llSettings);
        printPdfLayout = (LinearLayout) findViewById(R.id.llPrintPDF);
        printImageLayout = (LinearLayout) findViewById(R.id.llPrintImage);
        printTxtLayout = (LinearLayout) findViewById(R.id.llPrintTXT);

        settingsLayout.setOnClickListener(this);
        printPdfLayout.setOnClickListener(this);
        printImageLayout.setOnClickListener(this);
        printTxtLayout.setOnClickListener(this);

        // The same connector instance is shared through PrinterConnectorHolder; the listeners
        // registered here must be unregistered in onDestroy, or they would still refer to a
        // destroyed activity.
        CAPrinterConnector connector = PrinterConnectorHolder.connector;
        connector.registerConnectionStatusChangedEvent(connectionListener);
        // No user data is passed with the status callback; the listener already holds a reference
        // to this activity.
        AutoReplyPrint.INSTANCE.CP_Printer_AddOnPrinterStatusEvent(printerStatusListener, Pointer.NULL);

        String unhandledIntentAction = PrintUtils.getStringSetting(this, "NavigationActivity", "UnhandledSharedIntent");
        if(unhandledIntentAction != null && !unhandledIntentAction.isEmpty()){
            // The flag is cleared before acting on it, so a pending print or open runs only once,
            // even if the activity is created again or returns early below.
            PrintUtils.setStringSetting(this, "NavigationActivity", "UnhandledSharedIntent", "");
            String fileName = PrintUtils.getStringSetting(this, "NavigationActivity", "SharedIntentSelectedFile");
            if(fileName != null && !fileName.isEmpty()){
                // compareTo returning 0 means the strings are equal, so this branch runs only for
                // the exact value "PrintFile".
                if(unhandledIntentAction.compareTo("PrintFile") == 0){
                    final FileLogger fileLogger = new FileLogger(NavigationActivity.this);
                    CAPrinterDevice printerDevice = PrintUtils.getSelectedPrinter(this);
                    // Without a selected printer the user is offered to pick one; the flag is
                    // already cleared, so the shared file is not printed automatically afterwards.
                    if (printerDevice == null) {
                        AlertDialog dialog = new AlertDialog.Builder(NavigationActivity.this)
                                .setTitle(R.string.print_activity_print_file_activity_NoPrinterIsCurrentlySelectedWhetherToSelectPrinter)
                                .setPositiveButton(R.string.dialog_ok, new ConnectPrinterClickListener(NavigationActivity.this, this))
                                .setNegativeButton(R.string.dialog_cancel, null).show();
                        return;
                    } else {
                        // Builds the full path by joining the cache path and the stored bare name
                        // with "/".
                        PrintSettings printSettings = PrintUtils.createPrintOptions(this, PrintUtils.getCachePath(this) + "/" + fileName);
                        Log.d("NavigationActivity", "printSelectedFile: " + printSettings.filePath);
                        // A shared file is always printed as a single copy per page, whatever the
                        // saved print options contain.
                        printSettings.copiesPerPage = 1;
                        // Lower-casing first means "notes.TXT" also takes the text path; every
                        // other extension goes through printFileChecked.
                        if(fileName.toLowerCase().endsWith(".txt")) {
                            PrintFileUtils.printFileUnchecked(this, connector, printerDevice, printSettings, fileLogger);
                        }else{
                            PrintFileUtils.printFileChecked(this, connector, printerDevice, printSettings, fileLogger);
                        }
                    }
                }else if(unhandledIntentAction.compareTo("OpenFile") == 0){
                    // Picks the viewer by extension: "Report.PDF" opens the PDF screen, "a.txt"
                    // opens the text screen, and any other name, such as "scan.jpg", opens the
                    // image screen.
                    if(fileName.toLowerCase().endsWith(".pdf")) {
                        // The chosen screen's own SelectedFile setting is written before the
                        // click, so that screen can read it when it starts.
                        PrintUtils.setStringSetting(this, "PrintPDFActivity", "SelectedFile", fileName);
                        // performClick goes through onClick, which starts the PDF activity exactly
                        // as a tap on the row would.
                        printPdfLayout.performClick();
                    }else if(fileName.toLowerCase().endsWith(".txt")){
                        PrintUtils.setStringSetting(this, "PrintTXTActivity", "SelectedFile", fileName);
                        printTxtLayout.performClick();
                    }else {
                        PrintUtils.setStringSetting(this, "PrintImageActivity", "SelectedFile", fileName);
                        printImageLayout.performClick();
                    }
                }
            }
        }
    }

    @Override
    public final void onDestroy() {
        // Undoes both registrations made in onCreate, before the activity is torn down.
        PrinterConnectorHolder.connector.unregisterConnectionStatusChangedEvent(connectionListener);
        AutoReplyPrint.INSTANCE.CP_Printer_RemoveOnPrinterStatusEvent(printerStatusListener);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing here keeps the title current after returning from any of the screens opened
        // from this menu.
        updateTitle();
    }

    public static final int defaultCode = 0;

    /**
     * Builds the title from the live printer status: the connected text plus at most one error,
     * checked in the order cover up, no paper, marker error. Any other error shows the raw code in
     * hex, so an errorStatus of 255 gives "ERR:0xFF". A null status means not connected.
     */
    public final void updateTitle() {
        try {
            CAPrinterStatus printerStatus = CAPrintCommon.getPrinterStatus(PrinterConnectorHolder.connector);
            String statusString;
            if (printerStatus != null) {
                statusString = "" + this.getString(R.string.titlebar_PrinterConnected);
                if (printerStatus.ERROR_OCCURED()) {
                    if (printerStatus.ERROR_COVERUP()) {
                        statusString += " " + this.getString(R.string.printerstatus_CoverUp);
                    } else if (printerStatus.ERROR_NOPAPER()) {
                        statusString += " " + this.getString(R.string.printerstatus_NoPaper);
                    } else if (printerStatus.ERROR_MARKER()) {
                        statusString += " " + this.getString(R.string.printerstatus_MarkerError);
                    } else {
                        statusString += " " + String.format(Locale.CHINA, "ERR:0x%X", printerStatus.errorStatus());
                    }
                }
            } else {
                statusString = "" + this.getString(R.string.titlebar_PrinterNotConnected);
            }
            titleTextView.setText(statusString);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; each of the four registered rows starts its own activity, and
        // other ids do nothing.
        switch (v.getId()) {
            case R.id.llSettings: {
                Intent settingsIntent = new Intent(this, SettingsActivity.class);
                startActivity(settingsIntent);
                break;
            }
            case R.id.llPrintPDF: {
                Intent openPrintPDFActivityIntent = new Intent(this, PrintPDFActivity.class);
                startActivity(openPrintPDFActivityIntent);
                break;
            }
            case R.id.llPrintImage: {
                Intent openPrintImageActivityIntent = new Intent(this, PrintImageActivity.class);
                startActivity(openPrintImageActivityIntent);
                break;
            }
            case R.id.llPrintTXT: {
                Intent openPrintTXTActivityIntent = new Intent(this, PrintTXTActivity.class);
                startActivity(openPrintTXTActivityIntent);
                break;
            }
        }
    }

}
