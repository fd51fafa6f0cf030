/*
 * Holds one printer connector for the whole process, created when the class first loads and read
 * directly by other classes.
 */
package printservice.connector;

import com.bratatix.autoreplyprint.caprint.CAPrinterConnector;

public abstract class PrinterConnectorHolder {
    public final static CAPrinterConnector connector = new CAPrinterConnector();
}
