/*
 * Holds one label view reference, fixed when the holder is built.
 */
package label.editor;

import com.bratatix.editprint.common.dslabel.DSLabelView;

public final class LabelViewHolder {
    public final DSLabelView labelView;

    public LabelViewHolder(DSLabelView view) {
        labelView = view;
    }
}
