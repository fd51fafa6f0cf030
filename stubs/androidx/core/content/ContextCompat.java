// Stand-in for androidx.core's ContextCompat (served only as an .aar): the one call the app
// makes, handed to the Context itself.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
