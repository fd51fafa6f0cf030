/*
 * A single Runnable carries UI-thread work for many callbacks. Each creator passes an object as
 * target together with a kind number, and run casts target back to the type that kind implies and
 * calls the matching refresh or close method. Kinds 0 to 10 refresh the title or status on an
 * activity held by a listener, 11 dismisses a dialog, and any other value finishes the navigation
 * activity carried in a FileLogger. The kind must match the target's type; otherwise the cast
 * throws ClassCastException, which only kind 11 and the default branch catch.
 */
package app.ui.listeners;

import android.app.Dialog;

import com.bratatix.cpprintservice.MainUI.NavigationActivity;
import com.bratatix.cpprintservice.MainUI.PrintImageActivity;
import com.bratatix.cpprintservice.MainUI.PrintPDFActivity;
import com.bratatix.cpprintservice.MainUI.PrintTXTActivity;
import com.bratatix.cpprintservice.PrintActivity.ConnectPrinterActivity;
import com.bratatix.cpprintservice.PrintActivity.SettingsActivity;

import printer.ui.ConnectionStatusListener;
import printer.ui.PrinterStatusCallback;
import printer.ui.SettingsConnectionStatusListener;

public final class UiDispatchTask implements Runnable {
    /**
     * Selects the branch in run; the listeners in this package post 0 to 7, e.g.
     * NavigationStatusListener posts 0.
     */
    public final int kind;
    /**
     * For kinds 0 to 10 this is the posting listener, for 11 a Dialog, and for any other kind a
     * FileLogger whose logDir holds a NavigationActivity.
     */
    public final Object target;

    public UiDispatchTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            // The connection listener and the printer status listener of one screen use adjacent
            // kinds, e.g. 0 and 1, and end in the same refresh call.
            case 0: {
                final NavigationActivity activity = ((NavigationStatusListener) target).activity;
                activity.updateTitle();
                return;
            }
            case 1: {
                final NavigationActivity activity = ((NavigationPrinterStatusListener) target).activity;
                activity.updateTitle();
                return;
            }
            case 2: {
                final PrintImageActivity activity = ((PrintImageStatusListener) target).activity;
                activity.updatePrinterStatus();
                return;
            }
            case 3: {
                final PrintImageActivity activity = ((PrintImagePrinterStatusListener) target).activity;
                activity.updatePrinterStatus();
                return;
            }
            case 4: {
                final PrintPDFActivity activity = ((PrintPDFStatusListener) target).activity;
                activity.updatePrinterStatus();
                return;
            }
            case 5: {
                final PrintPDFActivity activity = ((PrintPDFPrinterStatusListener) target).activity;
                activity.updatePrinterStatus();
                return;
            }
            case 6: {
                final PrintTXTActivity activity = ((PrintTXTStatusListener) target).activity;
                activity.updatePrinterStatus();
                return;
            }
            case 7: {
                final PrintTXTActivity activity = ((PrintTXTPrinterStatusListener) target).activity;
                activity.updatePrinterStatus();
                return;
            }
            // Kinds 8 to 10 expect listener types from printer.ui as target, each exposing the
            // activity to refresh.
            case 8: {
                final ConnectPrinterActivity activity = ((ConnectionStatusListener) target).activity;
                activity.updateStatusViews();
                return;
            }
            case 9: {
                final ConnectPrinterActivity activity = ((PrinterStatusCallback) target).activity;
                activity.updateStatusViews();
                return;
            }
            case 10: {
                final SettingsActivity activity = ((SettingsConnectionStatusListener) target).activity;
                activity.updatePrinterStatus();
                return;
            }
            case 11: {
                // A wrong target type or a dismiss failure is printed instead of propagating out
                // of run on the UI thread.
                try {
                    Dialog dialog = (Dialog) target;
                    dialog.dismiss();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }
            default:
                // The holder carries the navigation activity that should be closed
                try {
                    FileLogger logger = (FileLogger) target;
                    // A null target skips finish; a logDir that is not a NavigationActivity throws
                    // ClassCastException, which the catch below prints and swallows.
                    if (logger != null) {
                        ((NavigationActivity) logger.logDir).finish();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
        }
    }
}
