package com.bratatix.autoreplyprint.caprint;

/**
 * Resolution and printable width the printer reports; 203 dpi gives 8 dots per mm.
 */
public class CAPrinterResolution {
    private final int dotsPerInch;
    private final int widthMM;

    public CAPrinterResolution(int dotsPerInch, int widthMM) {
        this.dotsPerInch = dotsPerInch;
        this.widthMM = widthMM;
    }

    public int getWidthMM() {
        return widthMM;
    }

    public int getDotsPerMM() {
        // Worked example: 203 / 25.4 = 7.99, which rounds to 8; 300 dpi gives 11.81, which rounds
        // to 12.
        return (int) Math.round(dotsPerInch / 25.4);
    }
}
