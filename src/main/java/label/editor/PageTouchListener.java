package label.editor;

import android.view.MotionEvent;
import android.view.View;

import com.bratatix.editprint.common.dslabel.DSPageView;

import java.util.ArrayList;

public final class PageTouchListener implements View.OnTouchListener {

    public final DSPageView page;

    public PageTouchListener(DSPageView dSPageView) {
        this.page = dSPageView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Touches on the start handle resize width and touches on the end handle resize height.
        // Every touch is consumed, even from other views.
        DSPageView dSPageView = this.page;
        if (view == dSPageView.startHandle) {
            dSPageView.horizontalHandler.handleTouch(view, motionEvent);
        } else if (view == dSPageView.endHandle) {
            dSPageView.verticalHandler.handleTouch(view, motionEvent);
        }
        ArrayList<LabelViewHolder> arrayList = (ArrayList<LabelViewHolder>) dSPageView.touchTargets;
        // the touch targets are walked, nothing is done per entry
        for (LabelViewHolder labelViewHolder : arrayList) {
        }
        // Returning true claims the whole gesture, so the later move events keep arriving here.
        return true;
    }
}
