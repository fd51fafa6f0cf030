/*
 * Resizes the page's selected item while one of its two handle views is dragged. A down event
 * records the raw screen start point and the item's size in millimetres; each move event converts
 * the finger's offset from that start into millimetres and adds it to the recorded size, so sizes
 * are recomputed from the start rather than accumulated. The start handle changes width, or a
 * line's length, and the end handle changes height, or a line's spacing. Each item type has its
 * own rules for minimum sizes, barcode sub-type, QR scale and text fitting. A down event must come
 * before the moves it should apply to.
 */
package label.editor;

import android.view.MotionEvent;
import android.view.View;

import com.bratatix.autoreplyprint.NZBarcode;
import com.bratatix.editprint.common.dslabel.DSItemBarcodeV1;
import com.bratatix.editprint.common.dslabel.DSItemLineV1;
import com.bratatix.editprint.common.dslabel.DSItemQrcodeV1;
import com.bratatix.editprint.common.dslabel.DSItemTextV1;
import com.bratatix.editprint.common.dslabel.DSItemView;
import com.bratatix.editprint.common.dslabel.DSPageView;

import printutil.PrintUtils;

import java.util.ArrayList;

public final class ItemResizeTouchHandler {

    /**
     * View that received the last down event; moves from any other view are ignored until a new
     * down arrives.
     */
    public View activeView;

    public final DSPageView page;

    /**
     * Raw screen position of the last down event, the origin for every move offset.
     */
    public float startX;

    public float startY;

    /**
     * Selected item's width and height in millimetres at the last down event; they keep older
     * values if no item was selected then.
     */
    public double startWidth;

    public double startHeight;

    public ItemResizeTouchHandler(DSPageView page) {
        this.page = page;
    }

    public final void handleTouch(View view, MotionEvent motionEvent) {
        // Only a down event can switch the active view, so a stray move from the other handle
        // mid-gesture is dropped.
        if (view != this.activeView && motionEvent.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        this.activeView = view;
        int action = motionEvent.getAction();
        // Upper limit for the QR size factor: it stays 8 whenever fitScale returns more than 8.
        double qrSizeFactor = 8.0d;
        // Events other than down and move, such as up, change nothing.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action == MotionEvent.ACTION_MOVE) {
                if (page.selectedItem != null) {
                    PointD startPoint = new PointD(this.startX, this.startY);
                    PointD rawPoint = new PointD(motionEvent.getRawX(), motionEvent.getRawY());
                    PointD rotatePoint = PrintUtils.rotatePoint(startPoint, rawPoint, -0.0d);
                    // screen deltas converted to millimetres (25.4 mm per inch)
                    double dxPx = (rotatePoint.x - this.startX) / page.zoom;
                    double density = page.density;
                    // Example: a 160 px move at zoom 1 and density 160 is one inch, so dxMm is
                    // 25.4.
                    double dxMm = (dxPx / density) * 25.4d;
                    double dyInch = ((rotatePoint.y - this.startY) / page.zoom) / density;
                    double dyMm = 25.4d * dyInch;
                    // The start handle drives width only and the end handle height only; the other
                    // axis of the move is unused.
                    if (view == page.startHandle) {
                        int fitFactor = 1;
                        DSItemView item = page.selectedItem;
                        DSPageView parentPage = (DSPageView) item.getParent();
                        double widthBefore = item.widthMm;
                        double heightBefore = item.heightMm;
                        switch (item.getItemType()) {
                            case 7:
                                // Width follows the offset but never drops below 1 mm; a 5 mm
                                // start dragged by -6 mm gives 1 mm.
                                item.widthMm = startWidth + dxMm;
                                if (startWidth + dxMm < 1.0d) {
                                    item.widthMm = 1.0d;
                                }
                                item.updateSize();
                                item.updateLayout();
                                break;
                            case 8:
                                DSItemTextV1 textItem = (DSItemTextV1) item;
                                item.widthMm = startWidth + dxMm;
                                if (startWidth + dxMm < 1.0d) {
                                    item.widthMm = 1.0d;
                                }
                                item.updateSize();
                                // Text cannot be narrower than its measured content: height is
                                // always reset to the measured height and width raised to the
                                // measured width.
                                PointD measured = textItem.measureSize();
                                if (item.heightMm != measured.y) {
                                    item.heightMm = measured.y;
                                }
                                if (item.widthMm < measured.x) {
                                    item.widthMm = measured.x;
                                }
                                ArrayList<DSItemView> items = new ArrayList<>();
                                items.add(item);
                                // Bounds of this single item, compared with the page size in
                                // millimetres.
                                Bounds unionBounds = PrintUtils.unionBounds(items);
                                // If the fitted text sticks out past any page edge, width and
                                // height revert to their values before this move, so the item
                                // stops growing at the border.
                                if (unionBounds.x < 0.0d || unionBounds.y < 0.0d || unionBounds.x + unionBounds.width > parentPage.pageWidthMm || unionBounds.y + unionBounds.height > parentPage.pageHeightMm) {
                                    item.widthMm = widthBefore;
                                    item.heightMm = heightBefore;
                                }
                                item.updateLayout();
                                break;
                            case 9:
                                DSItemBarcodeV1 barcode = (DSItemBarcodeV1) item;
                                int barcodeType = barcode.barcodeType;
                                int subType = barcode.barcodeSubType;
                                // Steps the sub-type up by one, only from below 6, when the next
                                // sub-type's barcode width, converted from dots to millimetres via
                                // pixelsPerUnit, fits the new width.
                                if (subType < 6 && (NZBarcode.INSTANCE.CP_Barcode_GetBarcodeWidth(barcodeType, subType + 1, null) / barcode.pixelsPerUnit) * 25.4d <= startWidth + dxMm) {
                                    barcode.barcodeSubType++;
                                }
                                int currentSubType = barcode.barcodeSubType;
                                // Steps it back down by one, only from above 1, when the current
                                // sub-type is wider than the target; each move changes the
                                // sub-type by at most one step each way, so a fast drag adapts
                                // over several events.
                                if (currentSubType > 1 && (NZBarcode.INSTANCE.CP_Barcode_GetBarcodeWidth(barcodeType, currentSubType, null) / barcode.pixelsPerUnit) * 25.4d > startWidth + dxMm) {
                                    barcode.barcodeSubType--;
                                }
                                item.widthMm = startWidth + dxMm;
                                if (startWidth + dxMm < 1.0d) {
                                    item.widthMm = 1.0d;
                                }
                                item.updateSize();
                                item.updateLayout();
                                break;
                            case 10:
                                DSItemQrcodeV1 qrcode = (DSItemQrcodeV1) item;
                                double newWidth = startWidth + dxMm;
                                // fitScale results below 1 become 1 and results above 8 keep the
                                // default 8, so sizeFactor stays within 1 to 8; the width itself
                                // is not clamped.
                                int fitScale = qrcode.fitScale(newWidth, item.heightMm);
                                if (fitScale >= 1) {
                                    fitFactor = fitScale;
                                }
                                if (fitFactor <= 8) {
                                    qrSizeFactor = fitFactor;
                                }
                                qrcode.sizeFactor = (int) qrSizeFactor;
                                item.widthMm = newWidth;
                                item.updateSize();
                                item.updateLayout();
                                break;
                            case 11:
                                DSItemLineV1 line = (DSItemLineV1) item;
                                // A line's start handle sets its length, with a 4 mm floor instead
                                // of the 1 mm used elsewhere.
                                line.lengthMm = startWidth + dxMm;
                                if (startWidth + dxMm < 4.0d) {
                                    line.lengthMm = 4.0d;
                                }
                                item.updateSize();
                                item.updateLayout();
                                break;
                            default:
                                item.widthMm = startWidth + dxMm;
                                if (startWidth + dxMm < 1.0d) {
                                    item.widthMm = 1.0d;
                                }
                                item.updateSize();
                                item.updateLayout();
                                break;
                        }
                    } else if (view == page.endHandle) {
                        DSItemView item = page.selectedItem;
                        switch (item.getItemType()) {
                            case 7:
                                item.heightMm = startHeight + dyMm;
                                if (startHeight + dyMm < 1.0d) {
                                    item.heightMm = 1.0d;
                                }
                                item.updateSize();
                                item.updateLayout();
                                break;
                            case 8:
                            default:
                                item.heightMm = startHeight + dyMm;
                                if (startHeight + dyMm < 1.0d) {
                                    item.heightMm = 1.0d;
                                }
                                item.updateSize();
                                item.updateLayout();
                                break;
                            case 9:
                                DSItemBarcodeV1 barcode = (DSItemBarcodeV1) item;
                                // Bottom text height converted from dots to millimetres, kept out
                                // of the bar height.
                                double textHeightInch = barcode.getBarcodeBottomTextHeight() / barcode.pixelsPerUnit;
                                double textHeightMm = textHeightInch * 25.4d;
                                // Only the bar part is resized and floored at 1 mm; the item
                                // height is rebuilt as bar plus text, so it never falls below text
                                // height plus 1 mm.
                                barcode.barcodeHeightMm = (startHeight + dyMm) - textHeightMm;
                                if (barcode.barcodeHeightMm < 1.0d) {
                                    barcode.barcodeHeightMm = 1.0d;
                                }
                                item.heightMm = barcode.barcodeHeightMm + textHeightMm;
                                item.updateSize();
                                item.updateLayout();
                                break;
                            case 10:
                                DSItemQrcodeV1 qrcode = (DSItemQrcodeV1) item;
                                double newHeight = startHeight + dyMm;
                                int fitScale = qrcode.fitScale(item.widthMm, newHeight);
                                // Same 1 to 8 clamp of the scale as the width handle; the height
                                // is applied as requested.
                                double fitFactor = fitScale >= 1 ? fitScale : 1.0d;
                                if (fitFactor <= 8.0d) {
                                    qrSizeFactor = fitFactor;
                                }
                                qrcode.sizeFactor = (int) qrSizeFactor;
                                item.heightMm = newHeight;
                                item.updateSize();
                                item.updateLayout();
                                break;
                            case 11:
                                DSItemLineV1 line = (DSItemLineV1) item;
                                // Spacing is what remains of the new height after two line
                                // thicknesses; 3 mm minus 2 × 0.5 mm gives 2 mm.
                                double spacing = (startHeight + dyMm) - (line.thicknessMm * 2.0d);
                                double pixelsPerUnit = item.pixelsPerUnit;
                                // keep the spacing at least one printer dot
                                line.spacingMm = (spacing / 25.4d) * pixelsPerUnit < 1.0d ? (1.0d / pixelsPerUnit) * 25.4d : spacing;
                                item.updateSize();
                                item.updateLayout();
                                break;
                        }
                    }
                }
            }
        } else {
            // A down event resets the origin and snapshots the selected item's size, so each move
            // is measured from here.
            this.startX = motionEvent.getRawX();
            this.startY = motionEvent.getRawY();
            DSItemView item = page.selectedItem;
            if (item != null) {
                this.startWidth = item.widthMm;
                this.startHeight = item.heightMm;
            }
        }
    }
}
