/*
 * Dialog button handler that opens the printer connection screen: pressing any button it is
 * attached to starts ConnectPrinterActivity from the stored navigation activity, using the stored
 * context for the Intent.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.bratatix.cpprintservice.MainUI.NavigationActivity;
import com.bratatix.cpprintservice.PrintActivity.ConnectPrinterActivity;

public final class ConnectPrinterClickListener implements DialogInterface.OnClickListener {
    public final NavigationActivity activity;
    public final Context context;

    public ConnectPrinterClickListener(NavigationActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button sharing this listener leads to the same
        // screen.
        activity.startActivity(new Intent(this.context, ConnectPrinterActivity.class));
    }
}
