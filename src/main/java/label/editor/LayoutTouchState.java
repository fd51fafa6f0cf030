/*
 * Pairs a fixed frame layout with mutable touch coordinates and a dragging flag; no logic.
 */
package label.editor;

import android.widget.FrameLayout;

public final class LayoutTouchState {
    public final FrameLayout layout;

    public float touchX, touchY;
    public boolean dragging;

    public LayoutTouchState(FrameLayout frameLayout) {
        layout = frameLayout;
    }
}
