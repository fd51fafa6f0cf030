/*
 * Image printing screen: lets the user pick a picture from the gallery, copies it into the app
 * cache, previews it, rotates it in place and prints it with options chosen in a dialog. The
 * chosen file is tracked only by its bare name in the "PrintImageActivity"/"SelectedFile" setting,
 * which NavigationActivity may also set before this screen opens. loadSelectedFile, rotation and
 * printing each rebuild the full path from the cache path and that name. Connection and printer
 * status listeners are registered in onCreate and removed in onDestroy, and the status text is
 * refreshed on each resume.
 */
package com.bratatix.cpprintservice.MainUI;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.printfile.PrintSettings;
import app.ui.listeners.ConnectPrinterDialogListener;
import app.ui.listeners.DialogDismissListener;
import app.ui.listeners.PrintImageConfirmListener;
import app.ui.listeners.PrintImagePrinterStatusListener;
import app.ui.listeners.PrintImageStatusListener;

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

import java.io.File;
import java.util.Locale;

public class PrintImageActivity extends AppCompatActivity implements View.OnClickListener {
    /*****************(for images)************/
    public LinearLayout returnLayout;
    /**
     * Opens the shared settings screen; returnLayout closes this one.
     */
    public LinearLayout settingsLayout;
    /**
     * Shows the printer's connection or error state, filled in by updatePrinterStatus.
     */
    public TextView printerStatusText;

    public ImageView previewImage;
    public Button selectImageButton;
    public Button rotateImageButton;
    public Button printImageButton;

    // 打印机连接事件监听
    public final PrintImageStatusListener connectionListener = new PrintImageStatusListener(this);
    // 打印机状态事件监听
    public final PrintImagePrinterStatusListener printerStatusListener = new PrintImagePrinterStatusListener(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainui_print_image_activity_layout);

        returnLayout = (LinearLayout) findViewById(R.id.llReturn);
        settingsLayout = (LinearLayout) findViewById(R.id.llSettings);
        printerStatusText = (TextView) findViewById(R.id.textViewPrinter);
        previewImage = (ImageView) findViewById(R.id.imageViewPreview);
        selectImageButton = (Button) findViewById(R.id.buttonSelectImage);
        rotateImageButton = (Button) findViewById(R.id.buttonRotateImage);
        printImageButton = (Button) findViewById(R.id.buttonPrintImage);

        returnLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        selectImageButton.setOnClickListener(this);
        rotateImageButton.setOnClickListener(this);
        printImageButton.setOnClickListener(this);

        // Shows whatever file the setting already names, such as one chosen earlier or handed over
        // by NavigationActivity, before any new pick is made.
        loadSelectedFile();
        CAPrinterConnector connector = PrinterConnectorHolder.connector;
        connector.registerConnectionStatusChangedEvent(connectionListener);
        // No user data is passed to the native status callback; the listener already holds this
        // activity.
        AutoReplyPrint.INSTANCE.CP_Printer_AddOnPrinterStatusEvent(printerStatusListener, Pointer.NULL);
    }

    @Override
    public final void onDestroy() {
        PrinterConnectorHolder.connector.unregisterConnectionStatusChangedEvent(connectionListener);
        AutoReplyPrint.INSTANCE.CP_Printer_RemoveOnPrinterStatusEvent(printerStatusListener);
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
        updatePrinterStatus();
    }


    public static final int defaultCode = 0;


    /**
     * Rebuilds the cached file's path from the stored name and previews it. If the path is not an
     * existing regular file, for example when nothing was chosen yet, the preview is cleared
     * instead of keeping a stale image.
     */
    public final void loadSelectedFile(){
        String selectedFile = PrintUtils.getCachePath(this) + "/" + PrintUtils.getStringSetting(this, "PrintImageActivity", "SelectedFile");
        Log.d("PrintImageActivity", "loadSelectedFile: " + selectedFile);
        File f = new File(selectedFile);
        if(f.exists() && f.isFile()){
            Bitmap bitmap = PrintUtils.loadScaledBitmap(selectedFile, 0);
            previewImage.setImageBitmap(bitmap);
        }else{
            previewImage.setImageBitmap(null);
        }
    }

    /**
     * Shows a single status message: cover up, then no paper, then marker error take precedence,
     * and any other error is shown as a hex code, so an errorStatus of 16 gives "ERR:0x10". No
     * error shows connected, and a null status shows not connected.
     */
    public final void updatePrinterStatus() {
        try {
            CAPrinterStatus printerStatus = CAPrintCommon.getPrinterStatus(PrinterConnectorHolder.connector);
            if (printerStatus != null) {
                if (printerStatus.ERROR_OCCURED()) {
                    if (printerStatus.ERROR_COVERUP()) {
                        printerStatusText.setText(R.string.printerstatus_CoverUp);
                    } else if (printerStatus.ERROR_NOPAPER()) {
                        printerStatusText.setText(R.string.printerstatus_NoPaper);
                    } else if (printerStatus.ERROR_MARKER()) {
                        printerStatusText.setText(R.string.printerstatus_MarkerError);
                    } else {
                        printerStatusText.setText(String.format(Locale.CHINA, "ERR:0x%X", printerStatus.errorStatus()));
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

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent selectImageOutputIntent) {
        super.onActivityResult(requestCode, resultCode, selectImageOutputIntent);
        switch (requestCode) {
            // Request code 1 is the one used by the gallery pick in onClick; other results are
            // ignored.
            case 1:
                // A cancelled pick or a result without data leaves the current selection and
                // preview unchanged.
                if (resultCode == RESULT_OK && selectImageOutputIntent != null) {
                    String action = selectImageOutputIntent.getAction();
                    String type = selectImageOutputIntent.getType();
                    Uri uri = PrintUtils.getIntentUri(selectImageOutputIntent);
                    Log.i("PrintImageActivity", "action: " + action + " type: " + type + " uri:" + uri);

                    if (uri != null) {
                        String fileName = PrintUtils.getFileName(this, uri);
                        if(fileName != null){
                            // Only the last path segment is kept, so the copy goes directly into
                            // the cache under a bare name.
                            fileName = new File(fileName).getName();
                        }
                        // Empty, "." and ".." are rejected because they name directories rather
                        // than a file.
                        if(fileName != null && !fileName.isEmpty() && !fileName.equals(".") && !fileName.equals("..")){
                            if(PrintUtils.saveUriToCache(this, uri, fileName)){
                                //保存最后选择的文件名
                                PrintUtils.setStringSetting(this, "PrintImageActivity", "SelectedFile", fileName);
                                Log.i("PrintImageActivity", "Save " + fileName + " Success");
                                // Reloads the preview from the freshly written cache copy.
                                loadSelectedFile();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the stored fields rather than by id.
        if (v == returnLayout) {
            finish();
        } else if (v == settingsLayout) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        } else if (v == selectImageButton) {
            // The result comes back to onActivityResult under request code 1.
            Intent selectImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//相册获取图片
            selectImageIntent.setType("image/*");
            startActivityForResult(selectImageIntent, 1);
        } else if (v == rotateImageButton) {
            // Rotation works on the cached copy, not on the gallery original.
            String selectedFile = PrintUtils.getCachePath(this) + "/" + PrintUtils.getStringSetting(this, "PrintImageActivity", "SelectedFile");
            Log.d("PrintImageActivity", "rotateSelectedFile: " + selectedFile);
            File f = new File(selectedFile);
            if(f.exists() && f.isFile()){
                Bitmap bitmap = PrintUtils.loadScaledBitmap(selectedFile, 0);
                // The image is turned by 90 degrees and written back over the same file, so each
                // press adds another 90 degrees, and four presses bring it back to the start.
                bitmap = PrintUtils.rotateBitmap(bitmap, 90);
                // The bitmap is always written as PNG under the existing name, even if that name
                // ends in .jpg.
                PrintUtils.saveBitmapPng(bitmap, selectedFile);
            }
            // Called even when no file exists, which leaves the preview cleared.
            loadSelectedFile();
        } else if(v == printImageButton) {
            CAPrinterDevice printerDevice = PrintUtils.getSelectedPrinter(this);
            // Without a selected printer the user is asked whether to choose one, and nothing is
            // printed.
            if (printerDevice == null) {
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setTitle(R.string.print_activity_print_file_activity_NoPrinterIsCurrentlySelectedWhetherToSelectPrinter)
                        .setPositiveButton(R.string.dialog_ok, new ConnectPrinterDialogListener(PrintImageActivity.this, defaultCode))
                        .setNegativeButton(R.string.dialog_cancel, null).show();
                return;
            } else {
                final CAPrinterConnector printerConnector = PrinterConnectorHolder.connector;
                // The settings point at the cached copy, including any rotation applied to it.
                PrintSettings printSettings = PrintUtils.createPrintOptions(this, PrintUtils.getCachePath(this) + "/" + PrintUtils.getStringSetting(this, "PrintImageActivity", "SelectedFile"));
                Log.d("PrintImageActivity", "printSelectedFile: " + printSettings.filePath);

                final View PrintOptionsDialogContent = View.inflate(PrintImageActivity.this, R.layout.print_activity_print_option_dialog_layout, null);
                final LinearLayout printOptionsDialogPagesLayout = (LinearLayout) PrintOptionsDialogContent.findViewById(R.id.linearLayoutPages);
                final EditText printOptionsDialogPagesEditText = (EditText) PrintOptionsDialogContent.findViewById(R.id.editTextPages);
                final EditText printOptionsDialogCopiesEditText = (EditText) PrintOptionsDialogContent.findViewById(R.id.editTextCopies);
                final Spinner printOptionsDialogPrintDensitySpinner = (Spinner) PrintOptionsDialogContent.findViewById(R.id.spinnerPrintDensity);
                final Button printOptionsDialogCancelButton = (Button) PrintOptionsDialogContent.findViewById(R.id.buttonCancel);
                final Button printOptionsDialogOkButton = (Button) PrintOptionsDialogContent.findViewById(R.id.buttonOK);
                final AlertDialog printOptionsDialog = new AlertDialog.Builder(PrintImageActivity.this)
                        .setView(PrintOptionsDialogContent)
                        .create();

                // The page-range row is hidden, since a single image has no page range to choose.
                printOptionsDialogPagesLayout.setVisibility(View.GONE);
                // The copies field starts at 1 on every opening of the dialog.
                printOptionsDialogCopiesEditText.setText("1");
                // The spinner position is the stored PrintDensity value plus one, so a stored 3
                // selects position 4.
                printOptionsDialogPrintDensitySpinner.setSelection(PrintUtils.getIntSetting(this, "PrintOption", 7, "PrintDensity") + 1);

                // Cancel only dismisses the dialog; the print settings built above are discarded.
                printOptionsDialogCancelButton.setOnClickListener(new DialogDismissListener(printOptionsDialog, 0));
                // The copies field and density spinner themselves are passed, not their current
                // values, so the listener can see what the user entered by the time OK is pressed.
                // The dialog is passed as well.
                printOptionsDialogOkButton.setOnClickListener(new PrintImageConfirmListener(PrintImageActivity.this, printOptionsDialogCopiesEditText, printSettings, printOptionsDialogPrintDensitySpinner, printerConnector, printerDevice, printOptionsDialog));

                printOptionsDialog.show();
            }
        }
    }

}
