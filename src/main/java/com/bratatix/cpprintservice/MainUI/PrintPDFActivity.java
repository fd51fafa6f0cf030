/*
 * Shows a scaled preview of one page of a cached file, lets the user choose a page, a print
 * rotation and an optional crop box, and opens a print-options dialog. The file picker's result is
 * copied into the app cache and its name is stored under the "PrintPDFActivity"/"SelectedFile"
 * setting, and loadSelectedFile and the print button both rebuild the path from that setting. The
 * crop checkbox, the crop box rectangle and the rotation are saved in onPause and read back by
 * restoreSettings, which runs in onCreate and again in every onResume. Connection and
 * printer-status listeners are registered in onCreate and removed in onDestroy, and
 * updatePrinterStatus refreshes the status text on resume.
 */
package com.bratatix.cpprintservice.MainUI;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.atp.atpprintservice.R;
import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.caprint.CAPrintCommon;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.autoreplyprint.caprint.CAPrinterStatus;
import com.bratatix.cpprintservice.PrintActivity.SettingsActivity;
import com.bratatix.editprint.common.dslabel.DSItemBox;
import com.bratatix.editprint.common.dslabel.DSItemView;
import com.bratatix.editprint.common.dslabel.DSLabelView;
import com.bratatix.editprint.common.dslabel.DSPageView;
import com.sun.jna.Pointer;

import printutil.PrintUtils;

import app.ui.listeners.ConnectPrinterDialogListener;
import app.ui.listeners.DialogDismissListener;
import app.ui.listeners.PdfLayoutListener;
import app.ui.listeners.PrintPDFConfirmListener;
import app.ui.listeners.PrintPDFPrinterStatusListener;
import app.ui.listeners.PrintPDFStatusListener;

import printservice.connector.PrinterConnectorHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import app.printfile.PrintSettings;

import label.editor.PageHolder;
import label.editor.PageOwner;
import label.editor.PageWrapper;
import label.editor.PageTouchListener;

public class PrintPDFActivity extends AppCompatActivity implements View.OnClickListener {
    public static final int DEFAULT_FLAGS = 0;
    public LinearLayout returnLayout, settingsLayout;
    public TextView printerStatusText;
    public RelativeLayout previewLayout;
    public RadioButton rotation0Radio, rotation90Radio, rotation180Radio, rotation270Radio;
    public Button prevPageButton, nextPageButton, selectPdfButton, printPdfButton;
    public CheckBox setPrintAreaCheckBox;
    public TextView currentPageText;
    /**
     * Zero-based index of the previewed page. The prev/next buttons change it without bounds
     * checks, so it can leave the valid range until loadSelectedFile clamps it for PDFs.
     */
    public int currentPage = 0;
    public DSLabelView labelView;
    public DSPageView pageView;
    public DSItemBox printAreaBox;
    public ImageView stretchRightImage, stretchBottomImage;
    /**
     * Both listeners are built with this activity and live as long as it does, so the same
     * instances can be unregistered in onDestroy.
     */
    public final PrintPDFStatusListener connectionStatusListener = new PrintPDFStatusListener(this);
    public final PrintPDFPrinterStatusListener printerStatusListener = new PrintPDFPrinterStatusListener(this);

    /**
     * Renders currentPage of the selected cached file into pageView's background. A PDF first has
     * its page index clamped and the page label updated. Any other existing file is rendered at
     * page 0 and leaves the label as it was. A missing path clears the background.
     */
    public final void loadSelectedFile() {
        String selectedFile = PrintUtils.getCachePath(this) + "/" + PrintUtils.getStringSetting(this, "PrintPDFActivity", "SelectedFile");
        Log.d("PrintPDFActivity", "loadSelectedFile: " + selectedFile);
        File file = new File(selectedFile);
        if (file.exists() && file.isFile()) {
            if(file.getName().toLowerCase().endsWith(".pdf")) {
                int pageCount = PrintUtils.getPdfPageCount(selectedFile);
                // Clamp to the last page, e.g. pageCount 3 and currentPage 5 gives 2. With
                // pageCount 0 this sets -1, which the next check raises back to 0.
                if(currentPage > pageCount - 1) {
                    currentPage = pageCount - 1;
                }
                if(currentPage < 0) {
                    currentPage = 0;
                }
                // The label is one-based, so index 2 of 3 pages reads "3/3".
                currentPageText.setText(String.format(Locale.CHINA, "%d/%d", currentPage + 1, pageCount));
            } else {
                currentPage = 0;
            }
            Bitmap pageBitmap = PrintUtils.loadScaledBitmap(selectedFile, currentPage);
            pageView.backgroundImage = pageBitmap;
            pageView.imageMode = 1;
            pageView.invalidate();
        } else {
            pageView.backgroundImage = null;
            pageView.imageMode = 1;
            pageView.invalidate();
        }
    }

    /**
     * Maps the checked radio button to degrees. It falls back to 0 when none is checked, so
     * onPause always stores one of 0, 90, 180 or 270.
     */
    public final int getPagePrintRotation() {
        if(rotation0Radio.isChecked()){
            return 0;
        } else if(rotation90Radio.isChecked()) {
            return 90;
        } else if(rotation180Radio.isChecked()) {
            return 180;
        } else if(rotation270Radio.isChecked()) {
            return 270;
        }
        return 0;
    }

    /**
     * Applies the saved crop and rotation settings, gated by the global "PDFFilePageRenderMethod"
     * option. Only render method 0 allows cropping and rotations other than 0. Any other method
     * forces the checkbox off and disables the 90/180/270 buttons, and the switch below then
     * checks the 0 radio.
     */
    public final void restoreSettings(){
        int renderMethod = PrintUtils.getIntSetting(this, "PrintOption", 0, "PDFFilePageRenderMethod");
        if(renderMethod == 0){
            setPrintAreaCheckBox.setChecked(PrintUtils.getBooleanSetting(this, "PrintPDFActivity", "CropPagePrintArea", false));
            setPrintAreaCheckBox.setEnabled(true);
        } else {
            setPrintAreaCheckBox.setChecked(false);
            setPrintAreaCheckBox.setEnabled(false);
        }
        // A new RectF starts at all zeros, so each coordinate with no stored value defaults to 0
        // and yields a zero-sized box.
        RectF rect = new RectF();
        rect.left = PrintUtils.getPrintPdfFloatSetting(this,"PrintAreaBoxRect.left", rect.left);
        rect.top = PrintUtils.getPrintPdfFloatSetting(this,"PrintAreaBoxRect.top", rect.top);
        rect.right = PrintUtils.getPrintPdfFloatSetting(this,"PrintAreaBoxRect.right", rect.right);
        rect.bottom = PrintUtils.getPrintPdfFloatSetting(this,"PrintAreaBoxRect.bottom", rect.bottom);
        // The stored rectangle is in millimetres as left/top/right/bottom. It is turned back into
        // offset plus size, e.g. 2,3,22,13 gives an offset of 2,3 and a size of 20x10.
        printAreaBox.offsetXMm = rect.left;
        printAreaBox.offsetYMm = rect.top;
        printAreaBox.widthMm = rect.width();
        printAreaBox.heightMm = rect.height();
        printAreaBox.updateLayout();
        // Reuses the checkbox click handler to sync the box's visibility and selection with the
        // restored check state. It also replaces a box under 1 mm with a half-page default.
        onClick(setPrintAreaCheckBox);

        int rotation = 0;
        if(renderMethod == 0) {
            rotation = PrintUtils.getIntSetting(this, "PrintPDFActivity", 0, "PagePrintRotation");
            rotation90Radio.setEnabled(true);
            rotation180Radio.setEnabled(true);
            rotation270Radio.setEnabled(true);
        } else {
            rotation90Radio.setEnabled(false);
            rotation180Radio.setEnabled(false);
            rotation270Radio.setEnabled(false);
        }

        // A stored value outside 0/90/180/270 matches no case and leaves the radio buttons as they
        // were.
        switch(rotation) {
            case 90:
                rotation90Radio.setChecked(true);
                break;
            case 180:
                rotation180Radio.setChecked(true);
                break;
            case 270:
                rotation270Radio.setChecked(true);
                break;
            case 0:
                rotation0Radio.setChecked(true);
                break;
        }
    }
    /**
     * Reads status through the shared connector. A null status shows "not connected". Error flags
     * are tested in order: cover open, then no paper, then marker. Any other error shows the raw
     * code in hex, e.g. errorStatus 18 shows "ERR:0x12". Any Throwable is only printed, so the
     * text keeps its previous value.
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
     * Request code 1 matches the picker started by selectPdfButton. The setting is updated and the
     * preview reloaded only after the URI content is saved into the cache under its display name.
     * currentPage is not reset, and loadSelectedFile clamps it to the new file's page count.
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
            Log.i("PrintPDFActivity", "action: " + action + " type: " + type + " uri:" + uri);
            if (uri != null) {
                String uriName = PrintUtils.getFileName(this, uri);
                if (uriName != null && !uriName.isEmpty()) {
                    if (PrintUtils.saveUriToCache(this, uri, uriName)) {
                        PrintUtils.setStringSetting(this, "PrintPDFActivity", "SelectedFile", uriName);
                        Log.i("PrintPDFActivity", "Save " + uriName + " Success");
                        loadSelectedFile();
                    }
                }
            }
        }
    }

    /**
     * Dispatches by view identity against the fields bound in onCreate. restoreSettings also calls
     * it directly with the checkbox.
     */
    @Override
    public void onClick(View view) {
        if (view == returnLayout) {
            finish();
        } else if(view == settingsLayout) {
            Intent intent = new Intent(PrintPDFActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (view == selectPdfButton) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.setType("application/pdf");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            startActivityForResult(intent, 1);
        } else if(view == prevPageButton) {
            // This can reach -1. loadSelectedFile raises it back to 0 for PDFs and forces 0 for
            // other files.
            currentPage--;
            loadSelectedFile();
        } else if(view == nextPageButton) {
            currentPage++;
            loadSelectedFile();
        } else if (view == setPrintAreaCheckBox){
            if(setPrintAreaCheckBox.isChecked()){
                // A box thinner than 1 mm in either direction is treated as unset. On the default
                // 48x30 mm page it is reset to 24x15 mm at the top-left corner.
                if(printAreaBox.widthMm < 1 || printAreaBox.heightMm < 1){
                    printAreaBox.offsetXMm = 0;
                    printAreaBox.offsetYMm = 0;
                    printAreaBox.widthMm = pageView.pageWidthMm / 2;
                    printAreaBox.heightMm = pageView.pageHeightMm / 2;
                }
                printAreaBox.updateLayout();
                printAreaBox.setVisibility(View.VISIBLE);
                printAreaBox.setSelected(true);
            } else {
                printAreaBox.setVisibility(View.INVISIBLE);
                printAreaBox.setSelected(false);
            }
        } else if (view == printPdfButton) {
            // Printing needs a selected printer. Without one, a dialog offers to connect, and its
            // listener is given code 1, where the text screen passes 2.
            CAPrinterDevice device = PrintUtils.getSelectedPrinter(PrintPDFActivity.this);
            if (device == null) {
                new AlertDialog
                        .Builder(PrintPDFActivity.this)
                        .setTitle(R.string.print_activity_print_file_activity_NoPrinterIsCurrentlySelectedWhetherToSelectPrinter)
                        .setPositiveButton(R.string.dialog_ok, new ConnectPrinterDialogListener(this, 1))
                        .setNegativeButton(R.string.dialog_cancel, null)
                        .show();
                return;
            }
            CAPrinterConnector connector = PrinterConnectorHolder.connector;
            // The path is built the same way as in loadSelectedFile, so it prints the file that is
            // previewed.
            String filePath = PrintUtils.getCachePath(this) + "/" + PrintUtils.getStringSetting(this, "PrintPDFActivity", "SelectedFile");
            PrintSettings printSettings = PrintUtils.createPrintOptions(this, filePath);
            Log.d("PrintPDFActivity", "printSelectedFile: " + printSettings.filePath);
            View layout = View.inflate(this, R.layout.print_activity_print_option_dialog_layout, null);
            LinearLayout linearLayoutPages = (LinearLayout) layout.findViewById(R.id.linearLayoutPages);
            EditText editTextPages = (EditText) layout.findViewById(R.id.editTextPages);
            EditText editTextCopies = (EditText) layout.findViewById(R.id.editTextCopies);
            Spinner spinnerPrintDensity = (Spinner) layout.findViewById(R.id.spinnerPrintDensity);
            Button buttonCancel = (Button) layout.findViewById(R.id.buttonCancel);
            Button buttonOK = (Button) layout.findViewById(R.id.buttonOK);
            AlertDialog dlg = new AlertDialog
                    .Builder(PrintPDFActivity.this)
                    .setView(layout)
                    .create();
            // For a PDF the page field defaults to the whole document, e.g. a 5-page file shows
            // "1-5". Other files hide the page-range row.
            if (printSettings.filePath.toLowerCase().endsWith(".pdf")) {
                editTextPages.setText(String.format(Locale.CHINA, "%d-%d", 1, PrintUtils.getPdfPageCount(printSettings.filePath)));
            } else {
                linearLayoutPages.setVisibility(View.GONE);
            }
            editTextCopies.setText("1");
            // The spinner index is the stored density plus one, so the default of 7 selects index
            // 8.
            spinnerPrintDensity.setSelection(PrintUtils.getIntSetting(this, "PrintOption",7, "PrintDensity") + 1);
            buttonCancel.setOnClickListener(new DialogDismissListener(dlg, 1));
            // The OK listener receives the dialog's input fields, the settings, the connector, the
            // device and the dialog itself. Reading the fields and dismissing the dialog are left
            // to that listener.
            buttonOK.setOnClickListener(new PrintPDFConfirmListener(this, printSettings, editTextPages, editTextCopies, spinnerPrintDensity, connector, device, dlg));
            dlg.show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mainui_print_pdf_activity_layout);
        returnLayout = (LinearLayout) findViewById(R.id.llReturn);
        settingsLayout = (LinearLayout) findViewById(R.id.llSettings);
        printerStatusText = (TextView) findViewById(R.id.textViewPrinter);
        previewLayout = (RelativeLayout) findViewById(R.id.relativeLayoutPreview);
        prevPageButton = (Button) findViewById(R.id.buttonPrevPage);
        nextPageButton = (Button) findViewById(R.id.buttonNextPage);
        currentPageText = (TextView) findViewById(R.id.textViewCurrentPage);
        rotation0Radio = (RadioButton) findViewById(R.id.radioButtonPagePrintRotation0);
        rotation90Radio = (RadioButton) findViewById(R.id.radioButtonPagePrintRotation90);
        rotation180Radio = (RadioButton) findViewById(R.id.radioButtonPagePrintRotation180);
        rotation270Radio = (RadioButton) findViewById(R.id.radioButtonPagePrintRotation270);
        setPrintAreaCheckBox = (CheckBox) findViewById(R.id.checkBoxSetPagePrintArea);
        selectPdfButton = (Button) findViewById(R.id.buttonSelectPDF);
        printPdfButton = (Button) findViewById(R.id.buttonPrintPDF);

        // The preview is built only while labelView is unset. The page is 48x30 mm at density 203
        // and zoom 1, and the print-area box takes its scale from these values.
        if (labelView == null) {
            labelView = new DSLabelView(this, 0.0F, 0.0F);
            previewLayout.addView(labelView);
            pageView = labelView.getPageView();
            pageView.pageWidthMm = 48;
            pageView.pageHeightMm = 30;
            pageView.density = 203;
            pageView.zoom = 1;
            stretchRightImage = new ImageView(this);
            stretchRightImage.setImageResource(R.drawable.stretch_right);
            stretchRightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Both handle images are 40 dp square, converted to pixels for the current screen.
            stretchRightImage.setLayoutParams(new FrameLayout.LayoutParams(PrintUtils.dpToPx(this, 40.0F), PrintUtils.dpToPx(this, 40.0F)));
            stretchBottomImage = new ImageView(this);
            stretchBottomImage.setImageResource(R.drawable.stretch_bottom);
            stretchBottomImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
            stretchBottomImage.setLayoutParams(new FrameLayout.LayoutParams(PrintUtils.dpToPx(this, 40.0F), PrintUtils.dpToPx(this, 40.0F)));
            // Replace the page's resize handles, moving the touch listener to the new views
            View rightHandle = stretchRightImage;
            View bottomHandle = stretchBottomImage;
            View oldRightHandle = pageView.startHandle;
            PageTouchListener touchListener = pageView.stretchTouchListener;
            // To swap a resize handle, the old view is removed and its touch listener cleared. The
            // new view is then added and given the page's shared stretch listener, so dragging
            // still resizes the selected box. The bottom handle follows the same steps.
            if (oldRightHandle != rightHandle) {
                if (oldRightHandle != null) {
                    pageView.removeView(oldRightHandle);
                    pageView.startHandle.setOnTouchListener(null);
                    pageView.startHandle = null;
                }
                if (rightHandle != null) {
                    pageView.addView(rightHandle);
                    rightHandle.setOnTouchListener(touchListener);
                    pageView.startHandle = rightHandle;
                }
            }
            View oldBottomHandle = pageView.endHandle;
            if (oldBottomHandle != bottomHandle) {
                if (oldBottomHandle != null) {
                    pageView.removeView(oldBottomHandle);
                    pageView.endHandle.setOnTouchListener(null);
                    pageView.endHandle = null;
                }
                if (bottomHandle != null) {
                    pageView.addView(bottomHandle);
                    bottomHandle.setOnTouchListener(touchListener);
                    pageView.endHandle = bottomHandle;
                }
            }
            // Called after the handle swap so the selection is redrawn with the new handle views.
            pageView.refreshSelection();
            // PdfLayoutListener is told about every global layout pass of the label view.
            labelView.getViewTreeObserver().addOnGlobalLayoutListener(new PdfLayoutListener(this));
        }
        if(printAreaBox == null) {
            printAreaBox = new DSItemBox(this);
            // Copying the page's density and zoom makes the box's millimetre values map to the
            // same pixel scale as the page.
            printAreaBox.pixelsPerUnit = pageView.density;
            printAreaBox.zoom = pageView.zoom;
            printAreaBox.borderColor = Color.BLACK;
            printAreaBox.offsetXMm = 0;
            printAreaBox.offsetYMm = 0;
            printAreaBox.widthMm = 10;
            printAreaBox.heightMm = 10;
            printAreaBox.borderWidthMm = 0.5;
            printAreaBox.updateLayout();
            // Attach the box to the page and register the page's item listeners on it
            DSItemView item = printAreaBox;
            if (item != null) {
                PageHolder itemListener = pageView.selectionListener;
                if (itemListener != null) {
                    ArrayList listeners = item.listeners;
                    // The contains checks keep each page listener from being registered on the box
                    // more than once.
                    if (!listeners.contains(itemListener)) {
                        listeners.add(itemListener);
                    }
                }
                PageOwner itemObserver = pageView.layoutObserver;
                if (itemObserver != null) {
                    ArrayList observers = item.pageRefs;
                    if (!observers.contains(itemObserver)) {
                        observers.add(itemObserver);
                    }
                }
                PageWrapper itemCallback = pageView.dragHelper;
                if (itemCallback != null) {
                    ArrayList callbacks = item.touchRefs;
                    if (!callbacks.contains(itemCallback)) {
                        callbacks.add(itemCallback);
                    }
                }
                pageView.addView(item);
                if (item.isSelected()) {
                    pageView.refreshSelection();
                }
            }
            // The box stays hidden until the crop checkbox is found checked, which happens in
            // restoreSettings via onClick.
            printAreaBox.setVisibility(View.INVISIBLE);
        }
        returnLayout.setOnClickListener(this);
        settingsLayout.setOnClickListener(this);
        prevPageButton.setOnClickListener(this);
        nextPageButton.setOnClickListener(this);
        setPrintAreaCheckBox.setOnClickListener(this);
        selectPdfButton.setOnClickListener(this);
        printPdfButton.setOnClickListener(this);
        // loadSelectedFile runs before restoreSettings, and both rely on pageView and printAreaBox
        // created above. The checkbox branch of onClick reads the page size and updates the box.
        loadSelectedFile();
        restoreSettings();
        // Registered here and removed in onDestroy. The listener fields are final, so the same
        // objects are used for both steps.
        PrinterConnectorHolder.connector.registerConnectionStatusChangedEvent(connectionStatusListener);
        AutoReplyPrint.INSTANCE.CP_Printer_AddOnPrinterStatusEvent(printerStatusListener, Pointer.NULL);
    }

    /**
     * Both listeners are detached before the activity is torn down, so neither source keeps
     * calling into a destroyed activity.
     */
    @Override
    public final void onDestroy() {
        PrinterConnectorHolder.connector.unregisterConnectionStatusChangedEvent(connectionStatusListener);
        AutoReplyPrint.INSTANCE.CP_Printer_RemoveOnPrinterStatusEvent(printerStatusListener);
        super.onDestroy();
    }

    /**
     * Settings are read again each time the activity returns to the foreground, so a changed
     * render method re-enables or disables crop and rotation.
     */
    @Override
    public final void onResume() {
        super.onResume();
        restoreSettings();
        updatePrinterStatus();
    }

    /**
     * Saves the crop checkbox, the box as left/top/right/bottom (e.g. offset 2,3 with size 20x10
     * gives 2,3,22,13) and the chosen rotation. restoreSettings reads the same keys.
     */
    @Override
    public final void onPause() {
        super.onPause();
        PrintUtils.setBooleanSetting(this, "PrintPDFActivity", "CropPagePrintArea", setPrintAreaCheckBox.isChecked());
        RectF printAreaBoxRect = new RectF((float)printAreaBox.offsetXMm, (float)printAreaBox.offsetYMm, (float)(printAreaBox.offsetXMm + printAreaBox.widthMm), (float)(printAreaBox.offsetYMm + printAreaBox.heightMm));
        PrintUtils.setPrintPdfFloatSetting(this,"PrintAreaBoxRect.left", printAreaBoxRect.left);
        PrintUtils.setPrintPdfFloatSetting(this,"PrintAreaBoxRect.top", printAreaBoxRect.top);
        PrintUtils.setPrintPdfFloatSetting(this,"PrintAreaBoxRect.right", printAreaBoxRect.right);
        PrintUtils.setPrintPdfFloatSetting(this,"PrintAreaBoxRect.bottom", printAreaBoxRect.bottom);
        PrintUtils.setIntSetting(this, "PrintPDFActivity", getPagePrintRotation(), "PagePrintRotation");
    }
}
