/*
 * Click handler that cancels a running print: it sets the shared cancel flag and sends the native
 * exit-query command to the connector's current printer handle.
 */
package app.printfile;

import android.view.View;

import com.bratatix.autoreplyprint.NZPrivate;
import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;

public final class ExitQueryClickListener implements View.OnClickListener {
    public final int kind;
    public final CancelFlag cancelFlag;
    public final CAPrinterConnector connector;
    public ExitQueryClickListener(CancelFlag cancelFlag, CAPrinterConnector connector, int kind) {
        this.kind = kind;
        this.cancelFlag = cancelFlag;
        this.connector = connector;
    }
    @Override
    public void onClick(View v) {
        // Both branches do the same work, so the kind value never changes the result.
        switch (kind) {
            case 0:
                cancelFlag.canceled = true;
                NZPrivate.INSTANCE.CP_Pos_SetExitQueryCmd(connector.getCurrentPrinterHandle(), 1);
                break;

            default:
                cancelFlag.canceled = true;
                NZPrivate.INSTANCE.CP_Pos_SetExitQueryCmd(connector.getCurrentPrinterHandle(), 1);
                break;
        }
    }
}
