/*
 * Confirm button handler for the image print dialog. It reads copies and density from the dialog,
 * writes them into the shared PrintSettings, persists the density, starts printing through
 * PrintFileUtils.printFileChecked and then closes the dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.printfile.PrintFileUtils;
import app.printfile.PrintSettings;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.cpprintservice.MainUI.PrintImageActivity;
import printutil.PrintUtils;

public final class PrintImageConfirmListener implements View.OnClickListener {
    public final PrintImageActivity activity;
    public final EditText copiesInput;
    public final PrintSettings printOptions;
    public final Spinner densitySpinner;
    public final CAPrinterConnector connector;
    public final CAPrinterDevice device;
    public final FileLogger logger;
    public final Dialog dialog;

    public PrintImageConfirmListener(PrintImageActivity activity, EditText copiesInput, PrintSettings printOptions, Spinner densitySpinner, CAPrinterConnector connector, CAPrinterDevice device, AlertDialog dialog) {
        this.activity = activity;
        this.copiesInput = copiesInput;
        this.printOptions = printOptions;
        this.densitySpinner = densitySpinner;
        this.connector = connector;
        this.device = device;
        this.logger = null;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int parsedCopies;

        try {
            // Blank or non-numeric text such as 2x throws NumberFormatException and falls back to
            // one copy; zero or negative numbers parse and pass through unchanged.
            parsedCopies = Integer.parseInt(this.copiesInput.getText().toString());
        } catch (Throwable e) {
            e.printStackTrace();
            parsedCopies = 1;
        }

        printOptions.copiesPerPage = parsedCopies;

        // Spinner positions are shifted down by one before saving, so position 0 is stored as -1
        // and position 8 as 7.
        int selectedPosition = this.densitySpinner.getSelectedItemPosition() - 1;
        PrintUtils.setIntSetting(activity, "PrintOption", selectedPosition, "PrintDensity");
        // Reads the value back with default 7, so printDensity gets the stored density rather than
        // the raw spinner value.
        printOptions.printDensity = PrintUtils.getIntSetting(activity, "PrintOption", 7, "PrintDensity");

        // Copies and density must be set first, because this call receives the same printOptions
        // object.
        PrintFileUtils.printFileChecked(activity, this.connector, this.device, printOptions, logger);

        // The dialog closes only after printFileChecked returns; an exception thrown from it would
        // leave the dialog open.
        this.dialog.dismiss();
    }
}
