package com.bratatix.autoreplyprint.caprint;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.autoreplyprint.cmprint.CMPrinterDiscoveredPortInfo;
import com.sun.jna.Pointer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the one printer a screen or job prints to: its device, its port handle and whether it is
 * connecting or connected. Every registered listener hears of each change (connecting, connected,
 * failed, disconnected) on the thread that made it.
 */
public class CAPrinterConnector {
    public interface ConnectionStatusChangedInterface {
        void onConnectionStatusChanged();
    }

    /**
     * Copy-on-write lets a listener register or unregister during notifyChanged, even from inside
     * its own callback, without disturbing the loop.
     */
    private final List<ConnectionStatusChangedInterface> listeners = new CopyOnWriteArrayList<>();
    /** Kept after a disconnect or a failed connect, so the last printer is still known. */
    private volatile CAPrinterDevice currentPrinterDevice = null;
    /**
     * NULL means no open port; isCurrentConnectedPrinter tests only this field.
     */
    private volatile Pointer currentPrinterHandle = Pointer.NULL;
    private volatile boolean connecting = false;

    public CAPrinterDevice getCurrentPrinterDevice() {
        return currentPrinterDevice;
    }

    public Pointer getCurrentPrinterHandle() {
        return currentPrinterHandle;
    }

    public boolean isCurrentConnectedPrinter() {
        return currentPrinterHandle != Pointer.NULL;
    }

    public boolean isCurrentConnectingPrinter() {
        return connecting;
    }

    public void registerConnectionStatusChangedEvent(ConnectionStatusChangedInterface listener) {
        listeners.add(listener);
    }

    public void unregisterConnectionStatusChangedEvent(ConnectionStatusChangedInterface listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        for (ConnectionStatusChangedInterface listener : listeners) {
            listener.onConnectionStatusChanged();
        }
    }

    /**
     * Drops any current connection, then opens the device's port; returns when connected or
     * failed.
     */
    public synchronized void connectPrinterSync(CAPrinterDevice printerDevice) {
        // The old port is closed before a new one opens. The lock is reentrant, so this nested
        // synchronized call does not block.
        disconnectPrinter();
        // Set before the first notification, so listeners hear "connecting" with the new device
        // already in place.
        currentPrinterDevice = printerDevice;
        connecting = true;
        notifyChanged();
        Pointer handle = Pointer.NULL;
        // String.valueOf turns a null port_type into "null" instead of throwing. An unknown type
        // leaves handle NULL, which reads as a failed connect.
        switch (String.valueOf(printerDevice.port_type)) {
            case CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeBtSpp:
                handle = AutoReplyPrint.INSTANCE.CP_Port_OpenBtSpp(printerDevice.port_address, 1);
                break;
            case CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeUsb:
                handle = AutoReplyPrint.INSTANCE.CP_Port_OpenUsb(printerDevice.port_address, 1);
                break;
            case CMPrinterDiscoveredPortInfo.CMPrinterDiscoveredPortTypeNet:
                // Network printers are found through Wi-Fi P2P
                handle = AutoReplyPrint.INSTANCE.CP_Port_OpenWiFiP2P(printerDevice.port_address, 1);
                break;
        }
        // A failed open leaves NULL here, so "not connecting and not connected" is how failure
        // shows.
        currentPrinterHandle = handle;
        connecting = false;
        notifyChanged();
    }

    /**
     * Connects on a thread of its own; listeners hear the outcome.
     */
    public void connectPrinterAsync(final CAPrinterDevice printerDevice) {
        // Each call starts a fresh thread. The lock makes concurrent connects run one after
        // another, and the last one to run decides the printer.
        new Thread(() -> connectPrinterSync(printerDevice)).start();
    }

    /**
     * Closes the port if one is open; does nothing otherwise.
     */
    public synchronized void disconnectPrinter() {
        Pointer handle = currentPrinterHandle;
        if (handle == Pointer.NULL) {
            return;
        }
        // Cleared before closing, so status checks report disconnected before the port goes away.
        currentPrinterHandle = Pointer.NULL;
        AutoReplyPrint.INSTANCE.CP_Port_Close(handle);
        // Listeners run while this object's lock is held. A listener that waits on another thread
        // calling into this connector will therefore block.
        notifyChanged();
    }
}
