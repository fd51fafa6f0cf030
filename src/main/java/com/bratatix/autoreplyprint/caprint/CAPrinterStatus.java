package com.bratatix.autoreplyprint.caprint;

import com.bratatix.autoreplyprint.AutoReplyPrint;

/**
 * Error and info status words as the printer reports them; any error bit counts as an error.
 */
public class CAPrinterStatus extends AutoReplyPrint.CP_PrinterStatus {
    public CAPrinterStatus(long errorStatus, long infoStatus) {
        super(errorStatus, infoStatus);
    }

    public long errorStatus() {
        return error_status;
    }

    public boolean ERROR_OCCURED() {
        // Any nonzero error bit counts; info_status never affects the result.
        return error_status != 0;
    }
}
