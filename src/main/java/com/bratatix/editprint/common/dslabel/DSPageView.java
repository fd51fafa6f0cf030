/*
 * Hosts the label page: it sizes and places itself in its parent from its millimetre size,
 * density, zoom and pixel offset. It draws an optional background image fitted to the page, draws
 * dashed guides around the selected items, and positions start and end handles when exactly one
 * item is selected. Each touch first pans the DSLabelView of every registered LabelViewHolder by
 * moving offsetX/offsetY within limits set by that view's rulers. A separate tracker then decides
 * whether the gesture was a tap, and a tap deselects the selected items. updateLayout must run
 * after the offsets or zoom change, or the page will not move.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import util.NullSafeStrings;

import printutil.PrintUtils;

import java.util.ArrayList;

import label.editor.Bounds;
import label.editor.ItemDragState;
import label.editor.ItemResizeTouchHandler;
import label.editor.LabelViewHolder;
import label.editor.LayoutTouchState;
import label.editor.PageHolder;
import label.editor.PageOwner;
import label.editor.PageTouchListener;
import label.editor.PageWrapper;
import label.editor.PointD;

public class DSPageView extends FrameLayout {
    /**
     * Left margin in the parent, in pixels; it is set by DSLabelView and by panning, and truncated
     * to int in updateLayout.
     */
    public double offsetX = 0.0;

    public double offsetY = 0.0;

    /**
     * Page size in millimetres; it stays zero, and so does the page's laid-out size, until it is
     * set.
     */
    public double pageWidthMm = 0.0;

    public double pageHeightMm = 0.0;

    /**
     * Acts as pixels per inch at zoom 1, since every conversion here divides millimetres by 25.4
     * and then multiplies by density and zoom.
     */
    public double density = 0.0;

    public double zoom = 0.0;

    public final boolean showGuides = true;
    /**
     * Only zero versus nonzero is checked here: any nonzero value with a bitmap draws the
     * background.
     */
    public int imageMode = 0;
    public Bitmap backgroundImage = null;
    public DSItemView selectedItem = null;

    /**
     * Puts the start handle at the midpoint of the item's right edge and the end handle at the
     * midpoint of its bottom edge, each passed through PrintUtils.rotatePoint with angle 0 around
     * the item's top-left corner and then centred on that point. For example, an item at 10 mm by
     * 5 mm that is 20 mm wide and 10 mm high gives a start point of (30, 10) mm; at 160 pixels per
     * unit and zoom 1, a 40 px handle gets leftMargin round(188.98 - 20) = 169. Both handles are
     * hidden for item type 1 or a null item.
     */
    public final void setSelectedItem(DSItemView item) {
        if (item != null) {
            PointD startPoint = PrintUtils.rotatePoint(new PointD(item.offsetXMm, item.offsetYMm), new PointD(item.offsetXMm + item.widthMm, item.heightMm / 2.0 + item.offsetYMm), 0.0);
            PointD endPoint = PrintUtils.rotatePoint(new PointD(item.offsetXMm, item.offsetYMm), new PointD(item.widthMm / 2.0 + item.offsetXMm, item.offsetYMm + item.heightMm), 0.0);
            if (startHandle != null) {
                startHandle.setRotation(0);
                FrameLayout.LayoutParams startParams = (FrameLayout.LayoutParams) startHandle.getLayoutParams();
                startParams.leftMargin = (int) Math.round(startPoint.x / 25.4 * item.pixelsPerUnit * item.zoom - startParams.width / 2.0);
                startParams.topMargin = (int) Math.round(startPoint.y / 25.4 * item.pixelsPerUnit * item.zoom - startParams.height / 2.0);
                startHandle.setLayoutParams(startParams);
                // bringToFront moves the handle to the end of the child list, so it draws above
                // the item views.
                startHandle.bringToFront();
            }
            if (endHandle != null) {
                endHandle.setRotation(0);
                FrameLayout.LayoutParams endParams = (FrameLayout.LayoutParams) endHandle.getLayoutParams();
                endParams.leftMargin = (int) Math.round(endPoint.x / 25.4 * item.pixelsPerUnit * item.zoom - endParams.width / 2.0);
                endParams.topMargin = (int) Math.round(endPoint.y / 25.4 * item.pixelsPerUnit * item.zoom - endParams.height / 2.0);
                endHandle.setLayoutParams(endParams);
                endHandle.bringToFront();
            }
            if (startHandle != null) {
                if (item.getItemType() != 1) {
                    startHandle.setVisibility(View.VISIBLE);
                } else {
                    startHandle.setVisibility(View.GONE);
                }
            }
            if (endHandle != null) {
                if (item.getItemType() != 1) {
                    endHandle.setVisibility(View.VISIBLE);
                } else {
                    endHandle.setVisibility(View.GONE);
                }
            }
        } else {
            if (startHandle != null) {
                startHandle.setVisibility(View.GONE);
            }
            if (endHandle != null) {
                endHandle.setVisibility(View.GONE);
            }
        }
        selectedItem = item;
    }

    /**
     * The handles may stay null; every use checks them first.
     */
    public View startHandle = null;
    public View endHandle = null;
    public final ItemResizeTouchHandler horizontalHandler = new ItemResizeTouchHandler(this);
    public final ItemResizeTouchHandler verticalHandler = new ItemResizeTouchHandler(this);
    public final PageTouchListener stretchTouchListener = new PageTouchListener(this);
    public final ArrayList<Object> pendingItems = new ArrayList<>();
    public final PageHolder selectionListener = new PageHolder(this);
    public final ArrayList<Object> itemList = new ArrayList<>();
    public final PageOwner layoutObserver = new PageOwner(this);
    /**
     * Holders whose DSLabelView this page pans on touch; DSLabelView adds its own when it is
     * built.
     */
    public final ArrayList<LabelViewHolder> touchTargets = new ArrayList<>();
    public final PageWrapper dragHelper = new PageWrapper(this);
    public final ItemDragState dragState = new ItemDragState(this);
    /**
     * Tracks taps on the page itself for deselection; its layout is cast back to DSPageView on
     * touch up.
     */
    public final LayoutTouchState selectionTracker = new LayoutTouchState(this);

    public DSPageView(Context context) {
        super(context);
    }

    /**
     * The handles are shown only when exactly one item is selected; zero or several selected items
     * hide them.
     */
    public final void refreshSelection() {
        for (Object item : pendingItems) {
            NullSafeStrings.check(item);
        }
        ArrayList<DSItemView> selectedItems = PrintUtils.getSelectedItems(this);
        if (selectedItems.size() == 1) {
            setSelectedItem(selectedItems.get(0));
        } else {
            setSelectedItem(null);
        }
    }


    /**
     * Replaces the layout params on each call and truncates the sizes: a 100 mm page at density
     * 160 and zoom 1 is 629.9 px, so it is laid out 629 px wide.
     */
    public final void updateLayout() {
        double pageWidthPx = pageWidthMm / 25.4 * density * zoom;
        double pageHeightPx = pageHeightMm / 25.4 * density * zoom;
        LayoutParams layoutParams = new LayoutParams((int) pageWidthPx, (int) pageHeightPx);
        layoutParams.leftMargin = (int) offsetX;
        layoutParams.topMargin = (int) offsetY;
        setLayoutParams(layoutParams);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // With imageMode 0 or no bitmap the background is skipped. The size check keeps the aspect
        // ratios from dividing by zero.
        if (imageMode != 0 && backgroundImage != null) {
            float containerWidth = getWidth();
            float containerHeight = getHeight();
            float imageWidth = backgroundImage.getWidth();
            float imageHeight = backgroundImage.getHeight();
            if (containerWidth != 0 && containerHeight != 0 && imageWidth != 0 && imageHeight != 0) {
                // 计算图像和容器的比例
                float imageAspectRatio = imageWidth / imageHeight;
                float containerAspectRatio = containerWidth / containerHeight;

                float offsetX = 0;
                float offsetY = 0;
                // For example, a 600x300 container and a 400x400 image scale the image to 300x300
                // with offsetX 150.
                if (containerAspectRatio > imageAspectRatio) {
                    // 容器更宽，按高度等比缩放
                    imageWidth = containerHeight * imageAspectRatio;
                    imageHeight = containerHeight;
                    offsetX = (containerWidth - imageWidth) / 2;
                } else {
                    // 容器更高，按宽度等比缩放
                    imageHeight = containerWidth / imageAspectRatio;
                    imageWidth = containerWidth;
                    offsetY = (containerHeight - imageHeight) / 2;
                }

                RectF destRect = new RectF(offsetX, offsetY, offsetX + imageWidth, offsetY + imageHeight);
                // A null source rectangle draws the whole bitmap into destRect.
                canvas.drawBitmap(backgroundImage, null, destRect, null);
            }
        }
        // showGuides is final and true, so guides are drawn whenever any item is selected.
        if (showGuides) {
            ArrayList<DSItemView> selectedItems = PrintUtils.getSelectedItems(this);
            if (!selectedItems.isEmpty()) {
                // The selection's union bounds, in millimetres, become four dashed lines that
                // cross the whole page at the left, right, top and bottom of the selection.
                Bounds bounds = PrintUtils.unionBounds(selectedItems);
                float pixelX = (float) (bounds.x / 25.4 * density * zoom);
                float pixelY = (float) (bounds.y / 25.4 * density * zoom);
                float pixelRight = (float) ((bounds.x + bounds.width) / 25.4 * density * zoom);
                float pixelBottom = (float) ((bounds.y + bounds.height) / 25.4 * density * zoom);
                Paint paint = new Paint();
                paint.setColor(Color.BLUE);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.0f);
                // Dashes are 10 px on and 5 px off, with a phase of 1.
                paint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 1));
                Path guidePath = new Path();
                guidePath.moveTo(pixelX, 0);
                guidePath.lineTo(pixelX, getHeight());
                guidePath.moveTo(pixelRight, 0);
                guidePath.lineTo(pixelRight, getHeight());
                guidePath.moveTo(0, pixelY);
                guidePath.lineTo(getWidth(), pixelY);
                guidePath.moveTo(0, pixelBottom);
                guidePath.lineTo(getWidth(), pixelBottom);
                canvas.drawPath(guidePath, paint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        for (LabelViewHolder target : touchTargets) {
            // Null entries are skipped.
            if (target == null) {
                continue;
            }
            LayoutTouchState scrollHandler = target.labelView.dragTracker;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the page itself moves during the
                    // pan, which would shift coordinates relative to the view.
                    scrollHandler.touchX = event.getRawX();
                    scrollHandler.touchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    DSLabelView labelView = (DSLabelView) scrollHandler.layout;
                    // When the page fits to the right of the vertical ruler, it is pinned to the
                    // ruler edge and horizontal drags are ignored.
                    if (labelView.verticalRuler.getLeft() + labelView.verticalRuler.getWidth() + getWidth() < labelView.getWidth()) {
                        offsetX = labelView.verticalRuler.getLeft() + labelView.verticalRuler.getWidth();
                    } else {
                        // Otherwise offsetX stays between labelView width minus page width and the
                        // ruler edge. For example, with a 500 px label view, an 800 px page and a
                        // ruler edge at 40, the range is -300 to 40, so a -50 px drag from -280
                        // clamps to -300.
                        float deltaX = event.getRawX() - scrollHandler.touchX;
                        if (deltaX < 0) {
                            double offset = deltaX;
                            if (offsetX + offset + getWidth() < labelView.getWidth()) {
                                offsetX = labelView.getWidth() - getWidth();
                            } else {
                                offsetX = offsetX + offset;
                            }
                        } else if (deltaX > 0) {
                            double offset = deltaX;
                            if (offsetX + offset > labelView.verticalRuler.getLeft() + labelView.verticalRuler.getWidth()) {
                                offsetX = labelView.verticalRuler.getLeft() + labelView.verticalRuler.getWidth();
                            } else {
                                offsetX = offsetX + offset;
                            }
                        }
                    }
                    // The vertical axis uses the same rule against the horizontal ruler and the
                    // label view's height.
                    if (labelView.horizontalRuler.getTop() + labelView.horizontalRuler.getHeight() + getHeight() < labelView.getHeight()) {
                        offsetY = labelView.horizontalRuler.getTop() + labelView.horizontalRuler.getHeight();
                    } else {
                        float deltaY = event.getRawY() - scrollHandler.touchY;
                        if (deltaY < 0) {
                            double offset = deltaY;
                            if (offsetY + offset + getHeight() < labelView.getHeight()) {
                                offsetY = labelView.getHeight() - getHeight();
                            } else {
                                offsetY = offsetY + offset;
                            }
                        } else if (deltaY > 0) {
                            double offset = deltaY;
                            if (offsetY + offset > labelView.horizontalRuler.getTop() + labelView.horizontalRuler.getHeight()) {
                                offsetY = labelView.horizontalRuler.getTop() + labelView.horizontalRuler.getHeight();
                            } else {
                                offsetY = offsetY + offset;
                            }
                        }
                    }
                    // Offsets are applied before the rulers are refreshed, because updateRulers
                    // reads offsetX and offsetY.
                    updateLayout();
                    labelView.updateRulers();
                    // Here the reference point resets on every move, so dragging is set only when
                    // one step moves at least 3 px.
                    if (Math.abs(event.getRawX() - scrollHandler.touchX) >= 3 || Math.abs(event.getRawY() - scrollHandler.touchY) >= 3) {
                        scrollHandler.dragging = true;
                    }
                    scrollHandler.touchX = event.getRawX();
                    scrollHandler.touchY = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    scrollHandler.dragging = false;
                    break;
                default:
                    break;
            }
        }
        // Selection tracking runs after the pan loop for every event, independent of the holders.
        LayoutTouchState selectionHandler = selectionTracker;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selectionHandler.touchX = event.getRawX();
                selectionHandler.touchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the touch down until a drag is seen, so a slow drag of small steps
                // counts too.
                if (Math.abs(event.getRawX() - selectionHandler.touchX) >= 3 || Math.abs(event.getRawY() - selectionHandler.touchY) >= 3) {
                    selectionHandler.dragging = true;
                    selectionHandler.touchX = event.getRawX();
                    selectionHandler.touchY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A gesture that never moved 3 px counts as a tap on the page, which deselects
                // every selected item.
                if (!selectionHandler.dragging) {
                    DSPageView page = (DSPageView) selectionHandler.layout;
                    ArrayList<DSItemView> selectedItems = PrintUtils.getSelectedItems(page);
                    for (DSItemView item : selectedItems) {
                        if (item.isSelected()) {
                            item.setSelected(false);
                        }
                    }
                }
                selectionHandler.dragging = false;
                break;
            default:
                break;
        }
        // Always consuming the event keeps the later move and up events of the gesture coming to
        // this view.
        return true;
    }
}
