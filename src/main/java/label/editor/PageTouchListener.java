/*
 * Forwards touches on the page's start handle to its horizontal handler and on its end handle to
 * its vertical handler; other views are ignored.
 */
package label.editor;

import android.view.MotionEvent;
import android.view.View;

import com.bratatix.editprint.common.dslabel.DSPageView;

public final class PageTouchListener implements View.OnTouchListener {

    public final DSPageView page;

    public PageTouchListener(DSPageView page) {
        this.page = page;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (view == page.startHandle) {
            page.horizontalHandler.handleTouch(view, motionEvent);
        } else if (view == page.endHandle) {
            page.verticalHandler.handleTouch(view, motionEvent);
        }
        // Returning true even for unmatched views consumes the event, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }
}
