/*
 * Turns CAPrinterConnector connection changes into UiDispatchTask kind 6, running
 * updatePrinterStatus on the text print activity's UI thread.
 */
package app.ui.listeners;

import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.cpprintservice.MainUI.PrintTXTActivity;

public final class PrintTXTStatusListener implements CAPrinterConnector.ConnectionStatusChangedInterface {
    public final PrintTXTActivity activity;

    public PrintTXTStatusListener(PrintTXTActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectionStatusChanged() {
        UiDispatchTask task = new UiDispatchTask(this, 6);
        this.activity.runOnUiThread(task);
    }
}
