/*
 * Keeps one page view reference, fixed at construction, with no behaviour.
 */
package label.editor;

import com.bratatix.editprint.common.dslabel.DSPageView;

public final class PageOwner {
    public final DSPageView page;

    public PageOwner(DSPageView view) {
        page = view;
    }
}
