/*
 * Receives printer status events from the native AutoReplyPrint library and posts UiDispatchTask
 * kind 1 to the navigation activity's UI thread, where the title is refreshed; the event arguments
 * are not used.
 */
package app.ui.listeners;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.cpprintservice.MainUI.NavigationActivity;
import com.sun.jna.Pointer;

public final class NavigationPrinterStatusListener implements AutoReplyPrint.CP_OnPrinterStatusEvent_Callback {
    public final NavigationActivity activity;

    public NavigationPrinterStatusListener(NavigationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void CP_OnPrinterStatusEvent(Pointer printerHandle, long eventID, long eventValue, Pointer userData) {
        UiDispatchTask task = new UiDispatchTask(this, 1);
        this.activity.runOnUiThread(task);
    }
}
