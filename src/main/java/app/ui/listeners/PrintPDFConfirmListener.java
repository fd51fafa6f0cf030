/*
 * Confirm button handler for the PDF print dialog. It turns the optional print-area box into a
 * rectangle of fractions of the displayed image, reads the page rotation, parses page ranges for
 * .pdf files and reads copies and density. It then passes the filled PrintSettings to
 * PrintFileUtils.printFileChecked and dismisses the dialog. Bad input falls back rather than
 * aborting: a failed area leaves printArea null, bad ranges keep the existing ranges, and bad
 * copies become one.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.RectF;
import android.print.PageRange;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import app.printfile.PrintFileUtils;
import app.printfile.PrintSettings;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.autoreplyprint.caprint.CAPrinterDevice;
import com.bratatix.cpprintservice.MainUI.PrintPDFActivity;
import com.bratatix.editprint.common.dslabel.DSItemView;
import com.bratatix.editprint.common.dslabel.DSPageView;
import printutil.PrintUtils;

public final class PrintPDFConfirmListener implements View.OnClickListener {
    public final PrintPDFActivity activity;
    public final PrintSettings printOptions;
    public final EditText pageRangeInput;
    public final EditText copiesInput;
    public final Spinner densitySpinner;
    public final CAPrinterConnector connector;
    public final CAPrinterDevice device;
    public final FileLogger logger;
    public final Dialog dialog;

    public PrintPDFConfirmListener(PrintPDFActivity activity, PrintSettings printOptions, EditText pageRangeInput, EditText copiesInput, Spinner densitySpinner, CAPrinterConnector connector, CAPrinterDevice device, AlertDialog dialog) {
        this.activity = activity;
        this.printOptions = printOptions;
        this.pageRangeInput = pageRangeInput;
        this.copiesInput = copiesInput;
        this.densitySpinner = densitySpinner;
        this.connector = connector;
        this.device = device;
        this.logger = null;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        RectF printArea = null;
        // When unchecked, printOptions.printArea keeps its earlier value; when checked it is
        // overwritten, with null if any size is zero or the calculation throws.
        if (activity.setPrintAreaCheckBox.isChecked()) {
            try {
                DSPageView pageView = activity.pageView;
                double pageWidth = pageView.pageWidthMm;
                double pageHeight = pageView.pageHeightMm;
                double imageWidth = pageView.backgroundImage.getWidth();
                double imageHeight = activity.pageView.backgroundImage.getHeight();
                // Every size is used as a divisor below; when any is zero the block is skipped and
                // printArea stays null.
                if (pageWidth != 0.0 && pageHeight != 0.0 && imageWidth != 0.0 && imageHeight != 0.0) {
                    // Fit the image into the page keeping its aspect ratio, centred on the longer side
                    double imageRatio = imageWidth / imageHeight;
                    double renderedWidth = pageWidth;
                    double renderedHeight = pageHeight;
                    double offsetX = 0.0;
                    double offsetY = 0.0;
                    // For example, a 100 x 50 mm page and a 1000 x 1000 px image give ratio 1; the
                    // page ratio 2 is larger, so the image renders at 50 x 50 mm with offsetX 25
                    // and offsetY 0.
                    if ((pageWidth / pageHeight) > imageRatio) {
                        renderedWidth = pageHeight * imageRatio;
                        offsetX = (pageWidth - renderedWidth) / 2;
                    } else {
                        renderedHeight = pageWidth / imageRatio;
                        offsetY = (pageHeight - renderedHeight) / 2;
                    }
                    DSItemView printAreaBox = activity.printAreaBox;
                    double displayedX = printAreaBox.offsetXMm;
                    double displayedY = printAreaBox.offsetYMm;
                    double displayedWidth = printAreaBox.widthMm;
                    double displayedHeight = printAreaBox.heightMm;
                    // The box is clipped to the rendered image: a left edge before the image moves
                    // right to offsetX, and the width shrinks by the same amount, e.g. x 20 and
                    // width 40 become x 25 and width 35.
                    if (displayedX < offsetX) {
                        displayedWidth -= offsetX - displayedX;
                        displayedX = offsetX;
                    }
                    double displayedRight = displayedX + displayedWidth;
                    double limitedRight = offsetX + renderedWidth;
                    // A right edge past the image end is pulled back to it; in the example, 25 +
                    // 35 = 60 is within 75 and is kept. Top and bottom are clipped the same way
                    // below.
                    if (displayedRight > limitedRight) {
                        displayedWidth = limitedRight - displayedX;
                    }
                    if (displayedY < offsetY) {
                        displayedHeight -= offsetY - displayedY;
                        displayedY = offsetY;
                    }
                    double displayedBottom = displayedY + displayedHeight;
                    double limitedBottom = offsetY + renderedHeight;
                    if (displayedBottom > limitedBottom) {
                        displayedHeight = limitedBottom - displayedY;
                    }
                    // Edges become fractions of the rendered image size in RectF left, top, right,
                    // bottom order; the example box gives left (25 - 25) / 50 = 0 and right (25 +
                    // 35 - 25) / 50 = 0.7.
                    printArea = new RectF(
                            (float) ((displayedX - offsetX) / renderedWidth),
                            (float) ((displayedY - offsetY) / renderedHeight),
                            (float) ((displayedX + displayedWidth - offsetX) / renderedWidth),
                            (float) ((displayedY + displayedHeight - offsetY) / renderedHeight)
                    );
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            this.printOptions.printArea = printArea;
        }

        // Rotation is read for every file type, not only PDFs.
        printOptions.pageRotation = activity.getPagePrintRotation();

        // Page ranges apply only to paths ending in .pdf in any letter case; other files keep
        // whatever pageRanges printOptions already holds.
        if (printOptions.filePath.toLowerCase().endsWith(".pdf")) {
            String rawRanges = this.pageRangeInput.getText().toString();
            PageRange[] pageRanges = null;
            try {
                // Full-width commas become ASCII commas so either separator splits entries, e.g.
                // 1-3，5 yields the parts 1-3 and 5.
                String normalizedRanges = rawRanges.replace("，", ",");
                String[] parts = normalizedRanges.split(",");
                // Input made only of commas splits into zero parts, which leaves pageRanges null.
                if (parts != null && parts.length > 0) {
                    PageRange[] ranges = new PageRange[parts.length];
                    int index = 0;
                    while (index < parts.length) {
                        // A part that parsePageRange cannot convert throws and discards the whole
                        // list, so one bad entry drops the valid ones too.
                        PageRange range = PrintUtils.parsePageRange(parts[index]);
                        if (range != null) {
                            ranges[index] = range;
                            index++;
                        } else {
                            throw new Exception(parts[index] + " can't convert to PageRange");
                        }
                    }
                    pageRanges = ranges;
                }
            } catch (Throwable e) {
                pageRanges = null;
                e.printStackTrace();
            }
            // The value is null after a failure or zero parts, in which case the ranges already in
            // printOptions are kept.
            if (pageRanges != null) {
                this.printOptions.pageRanges = pageRanges;
            }
        }

        int copiesPerPage;
        try {
            // Unparsable text gives one copy; any integer that parses, including zero or negative,
            // is used as is.
            copiesPerPage = Integer.parseInt(this.copiesInput.getText().toString());
        } catch (Throwable e) {
            copiesPerPage = 1;
            e.printStackTrace();
        }
        this.printOptions.copiesPerPage = copiesPerPage;

        // Spinner position minus one is stored; printDensity receives the saved value, defaulting
        // to 7.
        int densityPosition = this.densitySpinner.getSelectedItemPosition() - 1;
        PrintUtils.setIntSetting(activity, "PrintOption", densityPosition, "PrintDensity");
        this.printOptions.printDensity = PrintUtils.getIntSetting(activity, "PrintOption", 7, "PrintDensity");

        // This runs last, so the area, rotation, ranges, copies and density set above are all in
        // printOptions when printing starts.
        PrintFileUtils.printFileChecked(activity, this.connector, this.device, this.printOptions, logger);
        this.dialog.dismiss();
    }
}
