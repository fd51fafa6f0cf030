/*
 * Turns CAPrinterConnector connection changes into UiDispatchTask kind 4, running
 * updatePrinterStatus on the PDF print activity's UI thread.
 */
package app.ui.listeners;

import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;
import com.bratatix.cpprintservice.MainUI.PrintPDFActivity;

public final class PrintPDFStatusListener implements CAPrinterConnector.ConnectionStatusChangedInterface {
    public final PrintPDFActivity activity;

    public PrintPDFStatusListener(PrintPDFActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onConnectionStatusChanged() {
        UiDispatchTask task = new UiDispatchTask(this, 4);
        this.activity.runOnUiThread(task);
    }
}
