/*
 * Base view for every label item. It keeps position and size in millimetres and converts them to
 * screen pixels through pixelsPerUnit and zoom. Subclasses set widthMm/heightMm in updateSize and
 * paint in drawContent; onDraw calls drawContent and then adds a green frame when the item is
 * selected. updateLayout turns the millimetre box into FrameLayout size and margins, so updateSize
 * should run before it. Touch events drag every selected item on the page together, clamped inside
 * the page, and setSelected tells the pages in listeners to refresh.
 */
package com.bratatix.editprint.common.dslabel;

import util.NullSafeStrings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import printutil.PrintUtils;

import label.editor.Bounds;
import label.editor.ItemDragState;
import label.editor.PageHolder;
import label.editor.PageOwner;
import label.editor.PageWrapper;

import java.util.ArrayList;

/**
 * 所有模型类的基类
 */
public abstract class DSItemView extends View   {

    /**
     * Set from the constructor argument; each subclass passes its own fixed value.
     */
    public int itemType = 0;

    // 左侧位置 mm
    public double offsetXMm = 0;
    // 上方位置 mm
    public double offsetYMm = 0;
    // 宽度 mm
    public double widthMm = 0;
    // 高度 mm
    public double heightMm = 0;

    // 每英寸像素数
    public double pixelsPerUnit = 0;
    // 缩放倍数
    public double zoom = 0;

    //  监听器列表
    public final ArrayList<PageHolder> listeners = new ArrayList<>();
    // 页面引用
    public final ArrayList<PageOwner> pageRefs = new ArrayList<>();
    //  触摸监听列表
    public final ArrayList<PageWrapper> touchRefs = new ArrayList<>();

    public boolean selected;

    /**
     * The type is fixed at construction, and every subclass passes a constant.
     */
    public DSItemView(Context context, int type) {
        super(context);
        itemType = type;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * 更新布局
     */
    public final void updateLayout() {
        // Millimetres become pixels as mm / 25.4 * pixelsPerUnit * zoom, truncated; for example,
        // 10 mm at 203 pixels per inch and zoom 1.5 gives 119.88, which becomes 119.
        int left = (int) (offsetXMm / 25.4 * pixelsPerUnit * zoom);
        int top = (int) (offsetYMm / 25.4 * pixelsPerUnit * zoom);
        int width = (int) (widthMm / 25.4 * pixelsPerUnit * zoom);
        int height = (int) (heightMm / 25.4 * pixelsPerUnit * zoom);

        // The size and margins place the view only inside a parent that lays out with FrameLayout
        // parameters.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        setLayoutParams(layoutParams);
        // The pivot and rotation are reset to the origin, and each is written only when it
        // differs, which avoids needless property updates.
        if (getPivotX() != 0) {
            setPivotX(0);
        }
        if (getPivotY() != 0) {
            setPivotY(0);
        }
        if (getRotation() != 0) {
            setRotation(0);
        }
        // Forces onDraw to run again so the content matches the new size.
        invalidate();

        for (PageOwner item : pageRefs) {
            if (item != null) {
                DSPageView page = item.page;
                for (Object listener : page.itemList) {
                    NullSafeStrings.check(listener);
                }
                // When this is the only selected item on a page, it is passed to that page's
                // setSelectedItem again after its bounds change.
                ArrayList<DSItemView> selectedItems = PrintUtils.getSelectedItems(page);
                if (selectedItems.size() == 1 && selectedItems.get(0) == this) {
                    page.setSelectedItem(this);
                }
            }
        }
    }

    // 更新大小 mm
    public abstract void updateSize();

    /**
     * Called from onDraw with the current zoom; it draws in the view's own coordinates, starting
     * at its origin.
     */
    public abstract void drawContent(Canvas canvas, double zoom);

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        for (PageWrapper wrapper : touchRefs) {
            if (wrapper != null) {
                DSPageView page = wrapper.page;
                ItemDragState state = page.dragState;
                // An item that does not own the current drag ignores everything except a
                // touch-down, and a touch-down makes it the drag owner.
                if (this != state.item && event.getAction() != MotionEvent.ACTION_DOWN) {
                    continue;
                }
                state.item = this;
                // 拖动状态所属的页面
                DSPageView dragPage = state.page;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // moved records whether the item was already selected. If it was not,
                        // every other selection is cleared and only this item is selected; if it
                        // was, the existing multi-selection is kept so the whole group drags.
                        state.moved = isSelected();
                        if (!state.moved) {
                            for (DSItemView item : PrintUtils.getSelectedItems(dragPage)) {
                                if (item.isSelected()) {
                                    item.setSelected(false);
                                }
                            }
                            setSelected(true);
                        }
                        // Raw screen coordinates are used because the view itself moves during the
                        // drag, which would shift view-local coordinates.
                        state.startX = event.getRawX();
                        state.startY = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        ArrayList<DSItemView> selectedItems = PrintUtils.getSelectedItems(dragPage);
                        // Screen pixels become millimetres by dividing by zoom and density and
                        // multiplying by 25.4; for example, a 30 px move at zoom 1.5 and density
                        // 200 gives 2.54 mm.
                        double dX = (event.getRawX() - state.startX) / dragPage.zoom / dragPage.density * 25.4; // mm
                        double dY = (event.getRawY() - state.startY) / dragPage.zoom / dragPage.density * 25.4; // mm

                        // The clamping below works on the union of all selected items, so the
                        // group keeps its internal layout as it moves.
                        Bounds bounds = PrintUtils.unionBounds(selectedItems);
                        // A margin of one device pixel in millimetres keeps the group off the page
                        // edges.
                        double minOffset = 1.0 / dragPage.density * 25.4; // mm;
                        double maxX = dragPage.pageWidthMm - minOffset;
                        double maxY = dragPage.pageHeightMm - minOffset;

                        // A group as wide as the usable page snaps to x = 0. Otherwise the left
                        // edge stays at or above minOffset and the right edge at or below maxX;
                        // for example, x 2, width 10, maxX 49.873 and dX 40 gives a right edge of
                        // 52, so dX becomes 37.873.
                        if (bounds.width >= maxX) {
                            dX = -bounds.x;
                        } else if (bounds.x + dX < minOffset) {
                            dX = -bounds.x + minOffset;
                        } else if (bounds.x + bounds.width + dX > maxX) {
                            dX = maxX - (bounds.x + bounds.width);
                        }

                        // The same rules apply vertically, using the page height.
                        if (bounds.height >= maxY) {
                            dY = -bounds.y;
                        } else if (bounds.y + dY < minOffset) {
                            dY = - bounds.y + minOffset;
                        } else if (bounds.y + bounds.height + dY > maxY) {
                            dY = maxY - (bounds.y + bounds.height);
                        }

                        // Every selected item gets the same clamped delta and is laid out again
                        // right away.
                        for (DSItemView item : selectedItems) {
                            item.offsetXMm += dX;
                            item.offsetYMm += dY;
                            item.updateLayout();
                        }

                        // Resetting the start point makes the next move event's delta incremental
                        // rather than cumulative.
                        state.startX = event.getRawX();
                        state.startY = event.getRawY();
                        break;
                }
            }
        }
        // The event is always consumed; Android sends the later move events only to a view that
        // accepted the touch-down.
        return true;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Uses the zoom stored on the view, the same value updateLayout scales by.
        double zoom = this.zoom;
        drawContent(canvas, zoom);

        Paint borderPaint = new Paint();
        int width = getWidth();
        int height = getHeight();
        if (isSelected()) {
            borderPaint.setColor(Color.GREEN);
            borderPaint.setStrokeWidth(2.0f);
            float borderWidth = borderPaint.getStrokeWidth();
            // Each line is inset by half the stroke width so the whole 2 px stroke stays inside
            // the view bounds instead of half of it being clipped.
            canvas.drawLine(borderWidth / 2, 0, borderWidth / 2, height, borderPaint);
            canvas.drawLine(width - borderWidth / 2, 0, width - borderWidth / 2, height, borderPaint);
            canvas.drawLine(0, borderWidth / 2, width, borderWidth / 2, borderPaint);
            canvas.drawLine(0, height - borderWidth / 2, width, height - borderWidth / 2, borderPaint);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Acts only when the state really changes, so repeated calls do not notify the pages
        // again.
        if (this.selected != selected) {
            this.selected = selected;
            for (PageHolder item : listeners) {
                if (item != null) {
                    item.page.refreshSelection();
                }
            }
            // Relays out and invalidates so the green frame appears or disappears.
            updateLayout();
        }
    }

    @Override
    public final boolean isSelected() {
        // Reads this class's own flag, because setSelected here does not call the View
        // implementation.
        return selected;
    }

}
