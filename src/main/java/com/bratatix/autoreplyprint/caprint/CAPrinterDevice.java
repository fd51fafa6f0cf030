package com.bratatix.autoreplyprint.caprint;

import java.util.ArrayList;

/**
 * One printer as found by discovery: its name and the port it is reached through; port_type holds
 * one of the port type constants of CMPrinterDiscoveredPortInfo.
 */
public class CAPrinterDevice {
    public String printer_name;
    public String port_address;
    public String port_type;

    public CAPrinterDevice() {
    }

    public CAPrinterDevice(String port_type, String port_address, String printer_name) {
        this.port_type = port_type;
        this.port_address = port_address;
        this.printer_name = printer_name;
    }

    /**
     * "type|address|name"; the name comes last, so it may itself hold the separator.
     */
    public static String toUidString(CAPrinterDevice device) {
        // A null field is written as the text "null", and fromUidString reads it back as that
        // text.
        return device.port_type + "|" + device.port_address + "|" + device.printer_name;
    }

    /**
     * Null for null, empty or malformed text.
     */
    public static CAPrinterDevice fromUidString(String uid) {
        // A limit of 3 keeps any further "|" inside the name; for example "a|b|c|d" gives the name
        // "c|d".
        String[] parts = uid == null ? new String[0] : uid.split("\\|", 3);
        // Type and address must be non-empty; the name may be empty, as in "usb|x|".
        if (parts.length < 3 || parts[0].isEmpty() || parts[1].isEmpty()) {
            return null;
        }
        return new CAPrinterDevice(parts[0], parts[1], parts[2]);
    }

    /**
     * Same port type and address; false when either device is null.
     */
    public static boolean isPortEqual(CAPrinterDevice a, CAPrinterDevice b) {
        // A null field on a becomes "null", so it matches b only when b holds that text, never
        // when b is also null.
        return a != null && b != null && String.valueOf(a.port_type).equals(b.port_type) && String.valueOf(a.port_address).equals(b.port_address);
    }

    /**
     * Index of the first device on the given port, or -1.
     */
    public static int indexOfPrinterByPort(ArrayList<CAPrinterDevice> devices, String port_type, String port_address) {
        // The name is left null because isPortEqual ignores it; null entries in the list never
        // match.
        CAPrinterDevice port = new CAPrinterDevice(port_type, port_address, null);
        for (int i = 0; i < devices.size(); i++) {
            if (isPortEqual(devices.get(i), port)) {
                return i;
            }
        }
        return -1;
    }
}
