// Stand-in for the private part of the native printer driver library and the printer behind it
// (see AutoReplyPrint): the exit-query command, and the encryption check that the simulated
// printer never passes.
package com.bratatix.autoreplyprint;

import com.sun.jna.Pointer;

public class NZPrivate {
    public static final NZPrivate INSTANCE = new NZPrivate();

    /** exit non-zero makes a pending or later CP_Pos_QueryPrintResult give up; 0 clears it. */
    public boolean CP_Pos_SetExitQueryCmd(Pointer handle, int exit) {
        AutoReplyPrint.Printer p = AutoReplyPrint.valid(handle);
        if (p != null) {
            p.exitQuery = exit != 0;
        }
        return p != null;
    }

    /** The simulated printer has no encryption support. */
    public boolean CP_TripleDES_GetEncryptionResult(Pointer handle) {
        return false;
    }
}
