/*
 * Runs the printer search on a background thread and hands each port found to the discovered
 * listener as a CAPrinterDevice tagged with its port type. The shared cancel flag is passed into
 * the Bluetooth and Wi-Fi P2P enumerations and is checked between steps. stopDiscover sets the
 * flag and waits for the thread, and startDiscover clears it again before the next search.
 */
package com.bratatix.autoreplyprint.caprint;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.cmprint.CMPrinterDiscoveredPortInfo;
import com.sun.jna.ptr.IntByReference;

/**
 * Looks for printers on one thread: USB devices first, then Bluetooth, then Wi-Fi P2P. Both
 * listeners are called on that thread.
 */
public class CAPrinterDiscover {
    public interface OnPrinterDiscoveredListener {
        void onPrinterDiscovered(CAPrinterDevice printerDevice);
    }

    public interface OnPrinterDiscoverThreadListener {
        void onPrinterDiscoverThreadStarted();

        void onPrinterDiscoverThreadFinished();
    }

    private volatile OnPrinterDiscoveredListener onPrinterDiscoveredListener;
    private volatile OnPrinterDiscoverThreadListener onPrinterDiscoverThreadListener;
    /**
     * Keeps the last thread even after it ends, so isDiscovering checks whether it is alive rather
     * than checking for null.
     */
    private volatile Thread thread;
    /** Set to 1 to end the running search. */
    private final IntByReference cancel = new IntByReference(0);

    public void setOnPrinterDiscoveredListener(OnPrinterDiscoveredListener listener) {
        onPrinterDiscoveredListener = listener;
    }

    public void setOnPrinterDiscoverThreadListener(OnPrinterDiscoverThreadListener listener) {
        onPrinterDiscoverThreadListener = listener;
    }

    public boolean isDiscovering() {
        Thread t = thread;
        return t != null && t.isAlive();
    }

    /**
     * Does nothing while a search is running.
     */
    public synchronized void startDiscover() {
        if (isDiscovering()) {
            return;
        }
        // A previous stopDiscover leaves the flag at 1; without this reset a new search would run
        // USB only and skip the later steps.
        cancel.setValue(0);
        thread = new Thread(() -> {
            // Read once, so the started and finished calls reach the same listener even if it is
            // replaced mid-search.
            OnPrinterDiscoverThreadListener threadListener = onPrinterDiscoverThreadListener;
            if (threadListener != null) {
                threadListener.onPrinterDiscoverThreadStarted();
            }
            // USB enumeration takes no cancel flag, so a stop can only take effect after this step
            // returns.
            AutoReplyPrint.INSTANCE.CP_Port_EnumUsb(reporter(CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeUsb));
            if (cancel.getValue() == 0) {
                AutoReplyPrint.INSTANCE.CP_Port_EnumBtDevice(10000, cancel, reporter(CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeBtSpp));
            }
            if (cancel.getValue() == 0) {
                AutoReplyPrint.INSTANCE.CP_Port_EnumWiFiP2PDevice(5000, cancel, reporter(CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeNet));
            }
            if (threadListener != null) {
                threadListener.onPrinterDiscoverThreadFinished();
            }
        });
        thread.start();
    }

    private AutoReplyPrint.CP_OnPortDiscovered_Callback reporter(final String portType) {
        return (name, address) -> {
            // Read on every report, so a listener set during a search receives the ports found
            // after that point.
            OnPrinterDiscoveredListener listener = onPrinterDiscoveredListener;
            if (listener != null) {
                listener.onPrinterDiscovered(new CAPrinterDevice(portType, address, name));
            }
        };
    }

    /**
     * Ends the running search and waits for its thread to finish.
     */
    public synchronized void stopDiscover() {
        Thread t = thread;
        if (t == null) {
            return;
        }
        cancel.setValue(1);
        try {
            // Blocks the caller until the thread ends; since both methods are synchronized, a
            // concurrent startDiscover waits too.
            t.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
