/*
 * One-shot layout callback that runs once the label view has been measured. It works out the
 * printable page size in millimetres from the space left beside the rulers, stores both sizes on
 * the page view and resets the scale to 1.
 */
package app.ui.listeners;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bratatix.cpprintservice.MainUI.PrintPDFActivity;
import com.bratatix.editprint.common.dslabel.DSLabelView;
import com.bratatix.editprint.common.dslabel.DSPageView;

public final class PdfLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PrintPDFActivity activity;

    public PdfLayoutListener(PrintPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        DSLabelView labelView = this.activity.labelView;
        // Runs once: the page layout below requests another layout, which would call it again.
        labelView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int labelWidth = labelView.getWidth();
        int verticalRulerLeft = labelView.verticalRuler.getLeft();
        View verticalRuler = labelView.verticalRuler;
        // Pixels right of the vertical ruler are divided by density, which treats density as
        // pixels per inch, then multiplied by 25.4; for example, 320 px at density 160 gives 2 ×
        // 25.4 = 50.8 mm.
        double pageWidthMm = ((labelWidth - (verticalRulerLeft + verticalRuler.getWidth())) / labelView.pageView.density) * 25.4;
        int labelHeight = labelView.getHeight();
        int horizontalRulerTop = labelView.horizontalRuler.getTop();
        View horizontalRuler = labelView.horizontalRuler;
        // Same conversion vertically, using the space below the horizontal ruler.
        double pageHeightMm = ((labelHeight - (horizontalRulerTop + horizontalRuler.getHeight())) / labelView.pageView.density) * 25.4;
        DSPageView pageView = labelView.pageView;
        pageView.pageWidthMm = pageWidthMm;
        pageView.pageHeightMm = pageHeightMm;
        labelView.setPageScale(1.0d);
    }
}
