/*
 * Reacts to CAPrinterConnector connection changes by posting UiDispatchTask kind 0, so updateTitle
 * runs on the navigation activity's UI thread rather than the caller's.
 */
package app.ui.listeners;

import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.cpprintservice.MainUI.NavigationActivity;

public final class NavigationStatusListener implements CAPrinterConnector.ConnectionStatusChangedInterface {
    public final NavigationActivity activity;

    public NavigationStatusListener(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectionStatusChanged() {
        UiDispatchTask task = new UiDispatchTask(this, 0);
        this.activity.runOnUiThread(task);
    }
}
