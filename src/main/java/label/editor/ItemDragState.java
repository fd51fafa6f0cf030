/*
 * Plain holder pairing a fixed page with mutable fields for a start position, a moved flag and an
 * item; it has no behaviour of its own.
 */
package label.editor;

import com.bratatix.editprint.common.dslabel.DSItemView;
import com.bratatix.editprint.common.dslabel.DSPageView;

public final class ItemDragState {
    public final DSPageView page;

    public float startX, startY;
    public boolean moved;
    public DSItemView item;

    public ItemDragState(DSPageView view) {
        page = view;
    }
}
