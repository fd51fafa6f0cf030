// Stand-in for the native side of the device enumerators (the printer driver library's JNI
// part): each function_ptr names a waiting enumeration, which collects the devices reported here.
package com.lvrenyang.nzio;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

public class NZNative {
    /** Devices found, as {name, address}, per function_ptr of a running enumeration. */
    public static final Map<Long, Queue<String[]>> scans = new ConcurrentHashMap<>();

    public static void OnBluetoothDeviceScan(long function_ptr, long private_data, String name, String address) {
        Queue<String[]> found = scans.get(function_ptr);
        if (found != null) {
            found.add(new String[]{name, address});
        }
    }

    public static void OnWiFiP2PDeviceScan(long function_ptr, long private_data, String name, String address, String type) {
        OnBluetoothDeviceScan(function_ptr, private_data, name, address);
    }
}
