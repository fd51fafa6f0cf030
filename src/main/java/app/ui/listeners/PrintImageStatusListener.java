/*
 * Turns CAPrinterConnector connection changes into UiDispatchTask kind 2 on the image print
 * activity's UI thread, which then calls updatePrinterStatus.
 */
package app.ui.listeners;

import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.cpprintservice.MainUI.PrintImageActivity;

public final class PrintImageStatusListener implements CAPrinterConnector.ConnectionStatusChangedInterface {
    public final PrintImageActivity activity;

    public PrintImageStatusListener(PrintImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectionStatusChanged() {
        UiDispatchTask task = new UiDispatchTask(this, 2);
        this.activity.runOnUiThread(task);
    }
}
