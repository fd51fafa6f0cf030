/*
 * Keeps one page view reference, fixed at construction, with no behaviour.
 */
package label.editor;

import com.bratatix.editprint.common.dslabel.DSPageView;

public final class PageWrapper {
    public final DSPageView page;

    public PageWrapper(DSPageView page) {
        this.page = page;
    }
}
