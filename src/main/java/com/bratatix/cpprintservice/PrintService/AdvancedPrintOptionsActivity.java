/*
 * Shows and saves the advanced print options kept in the "PrintOption" settings group through
 * PrintUtils. onCreate binds every control and registers click handling. It then hides sections
 * according to the EXTRA_UIShowType intent extra and loads the stored values into the controls.
 * onPause writes the controls back, so settings are saved whenever the screen leaves the
 * foreground. Most spinner positions are stored as they are, but speed and density are scaled or
 * offset on the way in and out. onClick closes the screen, switches the custom width field on or
 * off, or opens the paper size editor.
 */
package com.bratatix.cpprintservice.PrintService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.atp.atpprintservice.R;

import printutil.PrintUtils;

public class AdvancedPrintOptionsActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Tapping anywhere in this row finishes the activity, which runs onPause and so saves every
     * option before the screen closes.
     */
    public LinearLayout returnButtonLayout;

    public Button customizePaperSizesButton;
    public LinearLayout paperWidthLayout;
    public RadioButton fullWidthRadio;
    public RadioButton customWidthRadio;
    public EditText customWidthInput;
    public RadioButton alignLeftRadio;
    public RadioButton alignCenterRadio;
    public RadioButton alignRightRadio;
    public CheckBox stripLRMarginsCheckBox;
    public LinearLayout driverBinarizationLayout;
    public Spinner driverBinarizationSpinner;
    public LinearLayout pdfRenderMethodLayout;
    public Spinner pdfRenderMethodSpinner;
    public LinearLayout pdfBinarizationLayout;
    public Spinner pdfBinarizationSpinner;
    public LinearLayout imageBinarizationLayout;
    public Spinner imageBinarizationSpinner;
    public Spinner imageCompressionSpinner;
    public Spinner printSpeedSpinner;
    public Spinner printDensitySpinner;
    public RadioButton serialPaperRadio;
    public RadioButton gapPaperRadio;
    public EditText middlePageFeedInput;
    public Spinner middlePageCutSpinner;
    public CheckBox middlePageWaitCheckBox;
    public EditText lastPageFeedInput;
    public Spinner lastPageCutSpinner;
    public CheckBox lastPageWaitCheckBox;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_service_advanced_print_options_activity_layout);

        returnButtonLayout = (LinearLayout) findViewById(R.id.llReturn);

        customizePaperSizesButton = (Button) findViewById(R.id.buttonCustomizePaperSizes);
        paperWidthLayout = (LinearLayout) findViewById(R.id.linearLayoutPaperWidth);
        fullWidthRadio = (RadioButton) findViewById(R.id.radioButtonFullWidth);
        customWidthRadio = (RadioButton) findViewById(R.id.radioButtonCustomWidth);
        customWidthInput = (EditText) findViewById(R.id.editTextCustomWidth);
        alignLeftRadio = (RadioButton) findViewById(R.id.radioButtonPrintAlignmentLeft);
        alignCenterRadio = (RadioButton) findViewById(R.id.radioButtonPrintAlignmentCenter);
        alignRightRadio = (RadioButton) findViewById(R.id.radioButtonPrintAlignmentRight);
        stripLRMarginsCheckBox = (CheckBox) findViewById(R.id.checkBoxRemovePageLeftRightSpace);
        driverBinarizationLayout = (LinearLayout) findViewById(R.id.linearLayoutDriverFileImageBinaryzationMethod);
        driverBinarizationSpinner = (Spinner) findViewById(R.id.spinnerDriverFileImageBinaryzationMethod);
        pdfRenderMethodLayout = (LinearLayout) findViewById(R.id.linearLayoutPDFFilePageRenderMethod);
        pdfRenderMethodSpinner = (Spinner) findViewById(R.id.spinnerPDFFilePageRenderMethod);
        pdfBinarizationLayout = (LinearLayout) findViewById(R.id.linearLayoutPDFFileImageBinaryzationMethod);
        pdfBinarizationSpinner = (Spinner) findViewById(R.id.spinnerPDFFileImageBinaryzationMethod);
        imageBinarizationLayout = (LinearLayout) findViewById(R.id.linearLayoutImageFileImageBinaryzationMethod);
        imageBinarizationSpinner = (Spinner) findViewById(R.id.spinnerImageFileImageBinaryzationMethod);
        imageCompressionSpinner = (Spinner) findViewById(R.id.spinnerImageCompressionLevel);
        printSpeedSpinner = (Spinner) findViewById(R.id.spinnerPrintSpeed);
        printDensitySpinner = (Spinner) findViewById(R.id.spinnerPrintDensity);
        serialPaperRadio = (RadioButton) findViewById(R.id.radioButtonSerialPaper);
        gapPaperRadio = (RadioButton) findViewById(R.id.radioButtonGapPaper);
        middlePageFeedInput = (EditText) findViewById(R.id.editTextMiddlePagePrintFinishedFeed);
        middlePageCutSpinner = (Spinner) findViewById(R.id.spinnerMiddlePagePrintFinishedCut);
        middlePageWaitCheckBox = (CheckBox) findViewById(R.id.checkBoxMiddlePageWaitPrintFinished);
        lastPageFeedInput = (EditText) findViewById(R.id.editTextLastPagePrintFinishedFeed);
        lastPageCutSpinner = (Spinner) findViewById(R.id.spinnerLastPagePrintFinishedCut);
        lastPageWaitCheckBox = (CheckBox) findViewById(R.id.checkBoxLastPageWaitPrintFinished);

        // Listeners are registered before the stored settings are loaded because the performClick
        // calls below rely on onClick to enable or disable the custom width field; registered
        // later, that field would keep its layout default.
        returnButtonLayout.setOnClickListener(this);
        customizePaperSizesButton.setOnClickListener(this);

        serialPaperRadio.setOnClickListener(this);
        gapPaperRadio.setOnClickListener(this);

        fullWidthRadio.setOnClickListener(this);
        customWidthRadio.setOnClickListener(this);

        // A missing intent, a missing extra or an empty string all fall back to the print service
        // variant of the screen.
        String uiShowType = null;
        if(getIntent() != null) {
            uiShowType = getIntent().getStringExtra("EXTRA_UIShowType");
        }
        if(uiShowType == null || uiShowType.isEmpty()){
            uiShowType = "EXTRA_UIShowType_PrintServicePrintOptions";
        }
        // Print service mode hides the paper width, PDF render, PDF binarization and image
        // binarization rows, while file printing mode hides the paper size editor button and the
        // driver binarization row; any other extra value leaves every section visible.
        if(uiShowType.compareTo("EXTRA_UIShowType_PrintServicePrintOptions") == 0){
            paperWidthLayout.setVisibility(View.GONE);
            pdfRenderMethodLayout.setVisibility(View.GONE);
            pdfBinarizationLayout.setVisibility(View.GONE);
            imageBinarizationLayout.setVisibility(View.GONE);
        }else if(uiShowType.compareTo("EXTRA_UIShowType_PrintFilePrintOptions") == 0){
            customizePaperSizesButton.setVisibility(View.GONE);
            driverBinarizationLayout.setVisibility(View.GONE);
        }

        // The user cannot change the last page wait box here, yet its stored value is still loaded
        // into it and written back in onPause.
        lastPageWaitCheckBox.setEnabled(false);

        // One try covers all loading: if any read or selection throws, the remaining controls keep
        // their layout defaults and the screen still opens.
        try {
            // Each value is read from the "PrintOption" group, with the literal passed beside the
            // key as its default. The chosen width radio is checked and then clicked so onClick
            // sets the custom width field's enabled state to match; for example, a stored false
            // checks full width and disables the input.
            boolean customizedPaperWidthEnabled = PrintUtils.getBooleanSetting(this, "PrintOption", "CustomizePaperWidthEnabled", true);
            if(customizedPaperWidthEnabled) {
                customWidthRadio.setChecked(true);
                customWidthRadio.performClick();
            }else {
                fullWidthRadio.setChecked(true);
                fullWidthRadio.performClick();
            }
            // The width is shown as plain text and onPause parses it back, so only integer text
            // survives a save.
            customWidthInput.setText("" + PrintUtils.getIntSetting(this, "PrintOption", 95, "CustomizedPaperWidth"));

            // Stored alignment maps 1 to center, 2 to right, and any other number, including 0, to
            // left; onPause writes the same codes back.
            int printAlignment = PrintUtils.getIntSetting(this, "PrintOption", 1, "PrintAlignment");
            switch(printAlignment) {
                case 1:
                    alignCenterRadio.setChecked(true);
                    break;
                case 2:
                    alignRightRadio.setChecked(true);
                    break;
                default:
                    alignLeftRadio.setChecked(true);
                    break;
            }

            stripLRMarginsCheckBox.setChecked(PrintUtils.getBooleanSetting(this, "PrintOption", "StripLRMargins", true));

            // Spinner positions are stored as raw indices, so the order of entries in each
            // spinner's list must stay fixed for saved values to keep their meaning.
            driverBinarizationSpinner.setSelection(PrintUtils.getIntSetting(this, "PrintOption", 2, "DriverFileImageBinaryzationMethod"));

            int pdfFilePageRenderMethod = PrintUtils.getIntSetting(this, "PrintOption", 0, "PDFFilePageRenderMethod");
            pdfRenderMethodSpinner.setSelection(pdfFilePageRenderMethod);

            int pdfBinarizationMethod = PrintUtils.getIntSetting(this, "PrintOption", 1, "PDFFileImageBinaryzationMethod");
            pdfBinarizationSpinner.setSelection(pdfBinarizationMethod);

            imageBinarizationSpinner.setSelection(PrintUtils.getIntSetting(this, "PrintOption", 2, "ImageFileImageBinaryzationMethod"));

            imageCompressionSpinner.setSelection(PrintUtils.getIntSetting(this, "PrintOption", 2, "ImageCompressionLevel"));

            // Speed is stored in steps of 25 and shown at position value/25: the default 150
            // selects position 6, and onPause saves position 6 back as 150. A stored 160 also
            // selects 6 and is rewritten as 150.
            printSpeedSpinner.setSelection(PrintUtils.getIntSetting(this, "PrintOption", 150, "PrintSpeed") / 25);
            // Density is shifted by one between storage and spinner: the default 7 selects
            // position 8 and a stored -1 selects position 0, and onPause subtracts the one again.
            printDensitySpinner.setSelection(PrintUtils.getIntSetting(this, "PrintOption", 7, "PrintDensity") + 1);

            middlePageFeedInput.setText("" + PrintUtils.getIntSetting(this, "PrintOption", 0, "MiddlePagePrintFinishedFeed"));
            middlePageCutSpinner.setSelection(PrintUtils.getIntSetting(this, "PrintOption", 1, "MiddlePagePrintFinishedCut"));
            middlePageWaitCheckBox.setChecked(PrintUtils.getBooleanSetting(this, "PrintOption", "MiddlePageWaitPrintFinished", true));
            lastPageFeedInput.setText("" + PrintUtils.getIntSetting(this, "PrintOption", 0, "LastPagePrintFinishedFeed"));
            lastPageCutSpinner.setSelection(PrintUtils.getIntSetting(this, "PrintOption", 1, "LastPagePrintFinishedCut"));
            lastPageWaitCheckBox.setChecked(PrintUtils.getBooleanSetting(this, "PrintOption", "LastPageWaitPrintFinished", true));

            // Paper type: 1 serial, 2 gap, 3 black mark; anything else falls back to serial
            int paperType = PrintUtils.getIntSetting(this, "PrintOption", 2, "PaperType");
            if(paperType != 1 && paperType != 2 && paperType != 3) {
                paperType = 1;
            }

            // Only gap has its own radio, so black mark (3) and serial both check the serial
            // radio, and onPause then stores 1 for either.
            if(paperType == 2) {
                gapPaperRadio.setChecked(true);
                gapPaperRadio.performClick();
            }else {
                serialPaperRadio.setChecked(true);
                serialPaperRadio.performClick();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Runs whenever the activity leaves the foreground, including after the return row or the
     * paper size button is tapped, so every option is saved without a separate save action.
     */
    @Override
    public final void onPause()
    {
        super.onPause();
        try {
            PrintUtils.setBooleanSetting(this, "PrintOption", "CustomizePaperWidthEnabled", customWidthRadio.isChecked());
            // Each typed number is parsed in its own try, so an empty or non-numeric field skips
            // only that key and the other options are still written.
            try {
                PrintUtils.setIntSetting(this, "PrintOption", Integer.parseInt(customWidthInput.getText().toString()), "CustomizedPaperWidth");
            }catch (Throwable e){
                e.printStackTrace();
            }
            // Right is tested before center and left is the fallback, giving codes 2, 1 and 0,
            // which match the mapping used when loading.
            if(alignRightRadio.isChecked()){
                PrintUtils.setIntSetting(this, "PrintOption", 2, "PrintAlignment");
            }else if(alignCenterRadio.isChecked()){
                PrintUtils.setIntSetting(this, "PrintOption", 1, "PrintAlignment");
            }else{
                PrintUtils.setIntSetting(this, "PrintOption", 0, "PrintAlignment");
            }

            PrintUtils.setBooleanSetting(this, "PrintOption", "StripLRMargins", stripLRMarginsCheckBox.isChecked());

            PrintUtils.setIntSetting(this, "PrintOption", driverBinarizationSpinner.getSelectedItemPosition(), "DriverFileImageBinaryzationMethod");
            PrintUtils.setIntSetting(this, "PrintOption", pdfRenderMethodSpinner.getSelectedItemPosition(), "PDFFilePageRenderMethod");
            PrintUtils.setIntSetting(this, "PrintOption", pdfBinarizationSpinner.getSelectedItemPosition(), "PDFFileImageBinaryzationMethod");
            PrintUtils.setIntSetting(this, "PrintOption", imageBinarizationSpinner.getSelectedItemPosition(), "ImageFileImageBinaryzationMethod");
            PrintUtils.setIntSetting(this, "PrintOption", imageCompressionSpinner.getSelectedItemPosition(), "ImageCompressionLevel");
            // These reverse the loading conversions: speed is the position times 25 and density is
            // the position minus one.
            PrintUtils.setIntSetting(this, "PrintOption", printSpeedSpinner.getSelectedItemPosition() * 25, "PrintSpeed");
            PrintUtils.setIntSetting(this, "PrintOption", printDensitySpinner.getSelectedItemPosition() - 1, "PrintDensity");
            // Only gap or not-gap is recorded, so after a save the stored type is 2 or 1.
            if(gapPaperRadio.isChecked()){
                PrintUtils.setIntSetting(this, "PrintOption", 2, "PaperType");
            }else{
                PrintUtils.setIntSetting(this, "PrintOption", 1, "PaperType");
            }
            try {
                PrintUtils.setIntSetting(this, "PrintOption", Integer.parseInt(middlePageFeedInput.getText().toString()), "MiddlePagePrintFinishedFeed");
            }catch (Throwable e){
                e.printStackTrace();
            }
            PrintUtils.setIntSetting(this, "PrintOption", middlePageCutSpinner.getSelectedItemPosition(), "MiddlePagePrintFinishedCut");
            PrintUtils.setBooleanSetting(this, "PrintOption", "MiddlePageWaitPrintFinished", middlePageWaitCheckBox.isChecked());
            try {
                PrintUtils.setIntSetting(this, "PrintOption", Integer.parseInt(lastPageFeedInput.getText().toString()), "LastPagePrintFinishedFeed");
            }catch (Throwable e){
                e.printStackTrace();
            }
            PrintUtils.setIntSetting(this, "PrintOption", lastPageCutSpinner.getSelectedItemPosition(), "LastPagePrintFinishedCut");
            PrintUtils.setBooleanSetting(this, "PrintOption", "LastPageWaitPrintFinished", lastPageWaitCheckBox.isChecked());
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == returnButtonLayout){
            finish();
        }else if(v == fullWidthRadio || v == customWidthRadio){
            // Both width radios share this branch, and the input is enabled only while custom
            // width is checked, whether the click came from the user or from performClick in
            // onCreate.
            customWidthInput.setEnabled(customWidthRadio.isChecked());
        }else if(v == customizePaperSizesButton){
            // Opening the paper size editor makes this activity run onPause first, so the current
            // options are saved before the editor appears.
            Intent intent = new Intent(this, CustomizePaperSizesActivity.class);
            startActivity(intent);
        }
    }
}
