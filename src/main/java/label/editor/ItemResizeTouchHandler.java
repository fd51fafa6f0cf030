package label.editor;

import android.view.MotionEvent;
import android.view.View;

import com.bratatix.autoreplyprint.NZBarcode;
import com.bratatix.editprint.common.dslabel.DSItemBarcodeV1;
import com.bratatix.editprint.common.dslabel.DSItemBitmap;
import com.bratatix.editprint.common.dslabel.DSItemLineV1;
import com.bratatix.editprint.common.dslabel.DSItemQrcodeV1;
import com.bratatix.editprint.common.dslabel.DSItemTextV1;
import com.bratatix.editprint.common.dslabel.DSItemView;
import com.bratatix.editprint.common.dslabel.DSPageView;

import printutil.PrintUtils;

import java.util.ArrayList;

public final class ItemResizeTouchHandler {

    public View activeView;

    public final DSPageView page;

    public float startX;

    public float startY;

    public double startWidth;

    public double startHeight;

    public ItemResizeTouchHandler(DSPageView dSPageView) {
        this.page = dSPageView;
    }

    public final void handleTouch(View view, MotionEvent motionEvent) {
        // A new gesture starts only on ACTION_DOWN. Events from any other view are dropped until
        // that view sends a down.
        if (view != this.activeView && motionEvent.getAction() != 0) {
            return;
        }
        this.activeView = view;
        int action = motionEvent.getAction();
        DSPageView dSPageView = this.page;
        // Upper bound for the QR size factor. The QR branches replace it only with a fit in the
        // range 1..8.
        double d = 8.0d;
        // 0 = ACTION_DOWN, 2 = ACTION_MOVE
        if (action != 0) {
            if (action == 2) {
                if (dSPageView.selectedItem != null) {
                    PointD pointD = new PointD(this.startX, this.startY);
                    PointD pointD2 = new PointD(motionEvent.getRawX(), motionEvent.getRawY());
                    // The rotation angle is zero, so the raw point comes back unchanged.
                    PointD rotatePoint = PrintUtils.rotatePoint(pointD, pointD2, -0.0d);
                    // screen deltas converted to millimetres (25.4 mm per inch)
                    double d2 = (rotatePoint.x - this.startX) / dSPageView.zoom;
                    double d3 = dSPageView.density;
                    // Pixels are undone by zoom, then by density, to get inches. Example: a 160 px
                    // drag at zoom 1 and density 160 is 1 inch, or 25.4 mm.
                    double d4 = (d2 / d3) * 25.4d;
                    double d5 = ((rotatePoint.y - this.startY) / dSPageView.zoom) / d3;
                    double d6 = 25.4d * d5;
                    if (view == dSPageView.startHandle) {
                        DSItemView dSItemView = dSPageView.selectedItem;
                        // Width is always derived from the width captured on ACTION_DOWN, not the
                        // live width. This keeps the resize from compounding across move events.
                        double d7 = this.startWidth;
                        int i2 = 1;
                        DSPageView dSPageView2 = (DSPageView) dSItemView.getParent();
                        DSItemView dSItemView2 = dSPageView.selectedItem;
                        double d8 = dSItemView2.widthMm;
                        double d9 = dSItemView2.heightMm;
                        switch (dSItemView2.getItemType()) {
                            case 7:
                                DSItemBitmap dSItemBitmap = (DSItemBitmap) dSItemView2;
                                dSItemView2.widthMm = d7 + d4;
                                // Width is clamped to at least 1 mm, so a drag past the left edge
                                // never produces zero or negative size.
                                if (d7 + d4 < 1.0d) {
                                    dSItemView2.widthMm = 1.0d;
                                }
                                dSItemView2.updateSize();
                                dSItemView2.updateLayout();
                                break;
                            case 8:
                                DSItemTextV1 dSItemTextV1 = (DSItemTextV1) dSItemView2;
                                dSItemView2.widthMm = d7 + d4;
                                if (d7 + d4 < 1.0d) {
                                    dSItemView2.widthMm = 1.0d;
                                }
                                dSItemView2.updateSize();
                                // Text height always follows the measured text, and width never
                                // drops below the measured text width.
                                PointD measureSize = dSItemTextV1.measureSize();
                                double d10 = dSItemView2.heightMm;
                                double d11 = measureSize.y;
                                if (d10 != d11) {
                                    dSItemView2.heightMm = d11;
                                }
                                if (dSItemView2.widthMm < measureSize.x) {
                                    dSItemView2.widthMm = measureSize.x;
                                }
                                ArrayList arrayList = new ArrayList();
                                arrayList.add(dSItemView2);
                                Bounds unionBounds = PrintUtils.unionBounds(arrayList);
                                // If the resized text box leaves the page on any side, both width
                                // and height revert to their values before this move.
                                if (unionBounds.x < 0.0d || unionBounds.y < 0.0d || unionBounds.x + unionBounds.width > dSPageView2.pageWidthMm || unionBounds.y + unionBounds.height > dSPageView2.pageHeightMm) {
                                    dSItemView2.widthMm = d8;
                                    dSItemView2.heightMm = d9;
                                }
                                dSItemView2.updateLayout();
                                break;
                            case 9:
                                DSItemBarcodeV1 dSItemBarcodeV1 = (DSItemBarcodeV1) dSItemView2;
                                int i3 = dSItemBarcodeV1.barcodeType;
                                int i4 = dSItemBarcodeV1.barcodeSubType;
                                // Steps the barcode sub type up by at most one per event, while it
                                // is below 6 and the wider module still fits the dragged width.
                                // Width is converted from pixels per unit (dots per inch) to mm.
                                if (i4 < 6 && (NZBarcode.INSTANCE.CP_Barcode_GetBarcodeWidth(i3, i4 + 1, null) / dSItemBarcodeV1.pixelsPerUnit) * 25.4d <= d7 + d4) {
                                    dSItemBarcodeV1.barcodeSubType++;
                                }
                                int i5 = dSItemBarcodeV1.barcodeSubType;
                                // Steps the sub type down by one when the current module width
                                // overflows the dragged width. The sub type never goes below 1
                                // here.
                                if (i5 > 1 && (NZBarcode.INSTANCE.CP_Barcode_GetBarcodeWidth(i3, i5, null) / dSItemBarcodeV1.pixelsPerUnit) * 25.4d > d7 + d4) {
                                    dSItemBarcodeV1.barcodeSubType--;
                                }
                                dSItemView2.widthMm = d7 + d4;
                                if (d7 + d4 < 1.0d) {
                                    dSItemView2.widthMm = 1.0d;
                                }
                                dSItemView2.updateSize();
                                dSItemView2.updateLayout();
                                break;
                            case 10:
                                DSItemQrcodeV1 dSItemQrcodeV1 = (DSItemQrcodeV1) dSItemView2;
                                double d12 = d7 + d4;
                                int fitScale = dSItemQrcodeV1.fitScale(d12, dSItemView2.heightMm);
                                // The scale that fits the new box is clamped to 1..8 and stored as
                                // the module size factor.
                                if (fitScale >= 1) {
                                    i2 = fitScale;
                                }
                                if (i2 <= 8) {
                                    d = i2;
                                }
                                dSItemQrcodeV1.sizeFactor = (int) d;
                                dSItemView2.widthMm = d12;
                                dSItemView2.updateSize();
                                dSItemView2.updateLayout();
                                break;
                            case 11:
                                DSItemLineV1 dSItemLineV1 = (DSItemLineV1) dSItemView2;
                                dSItemLineV1.lengthMm = d7 + d4;
                                // Lines are lengthened instead of widened, with a 4 mm minimum
                                // length.
                                if (d7 + d4 < 4.0d) {
                                    dSItemLineV1.lengthMm = 4.0d;
                                }
                                dSItemView2.updateSize();
                                dSItemView2.updateLayout();
                                break;
                            default:
                                dSItemView2.widthMm = d7 + d4;
                                if (d7 + d4 < 1.0d) {
                                    dSItemView2.widthMm = 1.0d;
                                }
                                dSItemView2.updateSize();
                                dSItemView2.updateLayout();
                                break;
                        }
                    } else if (view == dSPageView.endHandle) {
                        DSItemView dSItemView3 = dSPageView.selectedItem;
                        double d13 = this.startHeight;
                        DSPageView dSPageView3 = (DSPageView) dSItemView3.getParent();
                        switch (dSItemView3.getItemType()) {
                            case 7:
                                DSItemBitmap dSItemBitmap2 = (DSItemBitmap) dSItemView3;
                                dSItemView3.heightMm = d13 + d6;
                                if (d13 + d6 < 1.0d) {
                                    dSItemView3.heightMm = 1.0d;
                                }
                                dSItemView3.updateSize();
                                dSItemView3.updateLayout();
                                break;
                            case 8:
                            default:
                                dSItemView3.heightMm = d13 + d6;
                                if (d13 + d6 < 1.0d) {
                                    dSItemView3.heightMm = 1.0d;
                                }
                                dSItemView3.updateSize();
                                dSItemView3.updateLayout();
                                break;
                            case 9:
                                DSItemBarcodeV1 dSItemBarcodeV12 = (DSItemBarcodeV1) dSItemView3;
                                // The barcode height excludes the text below it, so only the bars
                                // shrink. The bars keep at least 1 mm, and the item height is
                                // rebuilt as bars plus text.
                                double barcodeBottomTextHeight = dSItemBarcodeV12.getBarcodeBottomTextHeight() / dSItemBarcodeV12.pixelsPerUnit;
                                double d14 = barcodeBottomTextHeight * 25.4d;
                                dSItemBarcodeV12.barcodeHeightMm = (d13 + d6) - d14;
                                if (dSItemBarcodeV12.barcodeHeightMm < 1.0d) {
                                    dSItemBarcodeV12.barcodeHeightMm = 1.0d;
                                }
                                dSItemView3.heightMm = dSItemBarcodeV12.barcodeHeightMm + d14;
                                dSItemView3.updateSize();
                                dSItemView3.updateLayout();
                                break;
                            case 10:
                                DSItemQrcodeV1 dSItemQrcodeV12 = (DSItemQrcodeV1) dSItemView3;
                                double d16 = d13 + d6;
                                int fitScale2 = dSItemQrcodeV12.fitScale(dSItemView3.widthMm, d16);
                                // Same 1..8 clamp as the width branch, here using the current
                                // width and the new height.
                                double d17 = fitScale2 >= 1 ? fitScale2 : 1.0d;
                                if (d17 <= 8.0d) {
                                    d = d17;
                                }
                                dSItemQrcodeV12.sizeFactor = (int) d;
                                dSItemView3.heightMm = d16;
                                dSItemView3.updateSize();
                                dSItemView3.updateLayout();
                                break;
                            case 11:
                                DSItemLineV1 dSItemLineV12 = (DSItemLineV1) dSItemView3;
                                // Spacing is the dragged height minus two line thicknesses, which
                                // fits a double line. Here heightMm is not set directly.
                                double spacing = (d13 + d6) - (dSItemLineV12.thicknessMm * 2.0d);
                                double pixelsPerUnit = dSItemView3.pixelsPerUnit;
                                // keep the spacing at least one printer dot
                                dSItemLineV12.spacingMm = (spacing / 25.4d) * pixelsPerUnit < 1.0d ? (1.0d / pixelsPerUnit) * 25.4d : spacing;
                                dSItemView3.updateSize();
                                dSItemView3.updateLayout();
                                break;
                        }
                    }
                }
                float rawX = motionEvent.getRawX();
                float rawY = motionEvent.getRawY();
            }
        } else {
            this.startX = motionEvent.getRawX();
            this.startY = motionEvent.getRawY();
            float rawX2 = motionEvent.getRawX();
            float rawY2 = motionEvent.getRawY();
            DSItemView dSItemView4 = dSPageView.selectedItem;
            if (dSItemView4 != null) {
                this.startWidth = dSItemView4.widthMm;
                this.startHeight = dSItemView4.heightMm;
            }
        }
    }
}
