/*
 * Applies one string resource to the UI: kind 0 sets it as a TextView's text, any other kind shows
 * it as a short toast on an Activity. A target of the wrong type fails its cast, which is caught
 * and printed like any other error.
 */
package app.printfile;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

public final class UiUpdateRunnable implements Runnable {
    public final int kind; // 0: set text of a TextView, otherwise: show a toast
    public final KeyEvent.Callback target;
    public final int value;

    /**
     * The id is kept as value and is passed straight to setText or makeText, so it must name a
     * string resource in both cases.
     */
    public UiUpdateRunnable(KeyEvent.Callback target, int resId, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = resId;
    }

    @Override
    public void run() {
        try {
            switch (kind) {
                case 0:
                    ((TextView) target).setText(value);
                    break;
                default:
                    Toast.makeText((Activity) target, value, Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
