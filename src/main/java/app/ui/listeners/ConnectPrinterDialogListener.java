/*
 * Dialog button handler shared by the image, PDF and text print screens. On click it starts
 * ConnectPrinterActivity from the held activity, and kind decides which screen class the activity
 * is cast to first.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.bratatix.cpprintservice.MainUI.PrintImageActivity;
import com.bratatix.cpprintservice.MainUI.PrintPDFActivity;
import com.bratatix.cpprintservice.MainUI.PrintTXTActivity;
import com.bratatix.cpprintservice.PrintActivity.ConnectPrinterActivity;

public final class ConnectPrinterDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 means the activity must be a PrintImageActivity, 1 a PrintPDFActivity, and any other value
     * a PrintTXTActivity; a mismatched pair makes the cast in onClick throw ClassCastException.
     */
    public final int kind;
    public final AppCompatActivity activity;

    public ConnectPrinterDialogListener(AppCompatActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((PrintImageActivity) activity).startActivity(new Intent(activity, ConnectPrinterActivity.class));
                return;
            case 1:
                ((PrintPDFActivity) activity).startActivity(new Intent(activity, ConnectPrinterActivity.class));
                return;
            default:
                ((PrintTXTActivity) activity).startActivity(new Intent(activity, ConnectPrinterActivity.class));
        }
    }
}
