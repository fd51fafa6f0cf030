/*
 * Builds a label editing surface: a white page view placed right of and below two rulers, all
 * inside one frame layout. The page's offsetX/offsetY, density, zoom and millimetre size set both
 * where the page sits and what the rulers show. setPageScale changes zoom, may pull the page back
 * against the rulers, resizes every item view on the page, and then calls updateRulers so the
 * rulers read the new state. The constructor registers a LabelViewHolder for this view in the
 * page's touchTargets, so dragging the page also pans it and refreshes these rulers.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

import label.editor.LabelViewHolder;
import label.editor.LayoutTouchState;

public class DSLabelView extends FrameLayout {
    public final DSPageView pageView;
    public final DSRulerView horizontalRuler;
    public final DSRulerView verticalRuler;

    public DSPageView getPageView() {
        return pageView;
    }

    public DSLabelView(Context context) {
        // Default ruler thickness and margin are 20 dp each.
        this(context, 20, 20);
    }

    /**
     * Holds the last raw touch position and the dragging flag that DSPageView uses when it pans
     * this layout; the page reaches it through the holder's labelView.
     */
    public final LayoutTouchState dragTracker;

    public DSLabelView(
            Context context,
            float rulerWidthDp,
            float rulerMarginDp) {
        super(context);
        final LabelViewHolder pageScrollHandler = new LabelViewHolder(this);
        dragTracker = new LayoutTouchState(this);
        // A FrameLayout skips onDraw by default; clearing this flag lets this view draw.
        setWillNotDraw(false);
        pageView = new DSPageView(context);
        pageView.setBackgroundColor(Color.WHITE);
        // The holder is added only when touchTargets holds no equal entry yet.
        if (!pageView.touchTargets.contains(pageScrollHandler)) {
            pageView.touchTargets.add(pageScrollHandler);
        }
        addView(pageView);
        // Converts dp to pixels, so at a display density of 2.0 a 20 dp value gives 40 px.
        int rulerWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rulerWidthDp, context.getResources().getDisplayMetrics());
        int rulerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rulerMarginDp, context.getResources().getDisplayMetrics());
        LayoutParams horizontalRulerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, rulerWidth);
        horizontalRulerLayoutParams.leftMargin = rulerMargin;
        horizontalRuler = new DSRulerView(context);
        horizontalRuler.orientation = DSRulerView.LeftToRight;
        horizontalRuler.setLayoutParams(horizontalRulerLayoutParams);
        addView(horizontalRuler);
        // The vertical ruler is rulerMargin wide and starts below the horizontal ruler, which
        // starts rulerMargin from the left, so the top-left corner stays empty.
        LayoutParams verticalRulerLayoutParams = new LayoutParams(rulerMargin, LayoutParams.MATCH_PARENT);
        verticalRulerLayoutParams.topMargin = rulerWidth;
        verticalRuler = new DSRulerView(context);
        verticalRuler.orientation = DSRulerView.TopToBottom;
        verticalRuler.setLayoutParams(verticalRulerLayoutParams);
        addView(verticalRuler);
        // The page starts just past both rulers.
        pageView.offsetX = rulerMargin;
        pageView.offsetY = rulerWidth;
        pageView.updateLayout();
    }

    public final void updateRulers() {
        // lengthPx is the page's on-screen length clipped to the ruler; for example a 50 mm page
        // at density 160 and zoom 1 is ceil(314.96) = 315 px, which a 400 px wide ruler keeps.
        horizontalRuler.lengthPx = Math.min(horizontalRuler.getWidth(), (int) Math.ceil(pageView.pageWidthMm / 25.4 * pageView.density * pageView.zoom));
        // Turns the pixel gap between the ruler's edge and the page origin back into millimetres:
        // ruler left 40 and offsetX -60 give 100 px, or 15.875 mm at density 160 and zoom 1.
        horizontalRuler.startMm = (horizontalRuler.getLeft() - pageView.offsetX) / pageView.zoom / pageView.density * 25.4;
        horizontalRuler.endMm = horizontalRuler.lengthPx / pageView.zoom / pageView.density * 25.4 + horizontalRuler.startMm;
        horizontalRuler.invalidate();
        verticalRuler.lengthPx = Math.min(verticalRuler.getHeight(), (int) Math.ceil(pageView.pageHeightMm / 25.4 * pageView.density * pageView.zoom));
        verticalRuler.startMm = (verticalRuler.getTop() - pageView.offsetY) / pageView.zoom / pageView.density * 25.4;
        verticalRuler.endMm = verticalRuler.lengthPx / pageView.zoom / pageView.density * 25.4 + verticalRuler.startMm;
        verticalRuler.invalidate();
    }

    /**
     * Each axis snaps back to the ruler edge only when the whole scaled page fits in the space
     * left; otherwise the current offset is kept. Rulers update last so they read the final
     * offsets.
     */
    public void setPageScale(
            double pageScale) {
        pageView.zoom = pageScale;
        // For example, a 100 mm page at density 160 and scale 1.5 rounds to 945 px.
        double pageWidthPx = Math.round(pageView.pageWidthMm / 25.4 * pageView.density * pageScale);
        if (getWidth() - (verticalRuler.getLeft() + verticalRuler.getWidth()) >= pageWidthPx) {
            pageView.offsetX = verticalRuler.getLeft() + verticalRuler.getWidth();
        }
        double pageHeightPx = Math.round(pageView.pageHeightMm / 25.4 * pageView.density * pageView.zoom);
        if (getHeight() - (horizontalRuler.getTop() + horizontalRuler.getHeight()) >= pageHeightPx) {
            pageView.offsetY = horizontalRuler.getTop() + horizontalRuler.getHeight();
        }
        pageView.updateLayout();
        // Only DSItemView children are collected; other children, such as the handles, are left
        // alone.
        ArrayList<DSItemView> items = new ArrayList<>();
        for (int i = 0; i < pageView.getChildCount(); ++i) {
            View child = pageView.getChildAt(i);
            if (DSItemView.class.isInstance(child)) {
                items.add((DSItemView) child);
            }
        }
        for (DSItemView item : items) {
            item.pixelsPerUnit = pageView.density;
            item.zoom = pageView.zoom;
            item.updateSize();
            item.updateLayout();
        }
        updateRulers();
    }

}
