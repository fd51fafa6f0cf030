/*
 * Runs classic Bluetooth discovery on the default adapter and passes each classic or dual-mode
 * device it finds to native code. initBroadcast registers the receiver for the found, started and
 * finished broadcasts, so it has to run before StartScan for any results to arrive;
 * uninitBroadcast removes it. StartScan stores the callback pointer and data that the receiver
 * later hands back. It then turns on the adapter if needed, restarts any discovery already
 * running, and waits briefly for the new discovery to begin. StopScan cancels discovery and polls
 * until it ends.
 */
package com.lvrenyang.nzio;

import util.NullSafeStrings;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;

public class NZBtDeviceEnumerator {
    private static final String TAG = "NZBtDeviceEnumerator";
    /**
     * Native callback handle set by StartScan; while it is zero, found devices are only logged and
     * never forwarded.
     */
    private long function_ptr = 0;
    /**
     * Opaque value handed back unchanged with every native callback that uses function_ptr.
     */
    private long private_data = 0;

    /**
     * Handles only the three actions that initBroadcast adds to intentFilter; the started and
     * finished actions are just logged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (bluetoothDevice != null) {
                    String name = bluetoothDevice.getName();
                    String address = bluetoothDevice.getAddress();
                    int type = bluetoothDevice.getType();
                    // Low-energy-only and unknown-type devices go to the else branch and are
                    // dropped, so native code sees only classic and dual-mode devices.
                    if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC
                        || type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        Log.i(TAG, "onBtScan " + name + " " + address);
                        // Discovery started by other apps also delivers ACTION_FOUND here, so
                        // devices found before StartScan runs are logged but not forwarded.
                        if (function_ptr != 0) {
                            NZNative.OnBluetoothDeviceScan(function_ptr, private_data
                                , NullSafeStrings.concat("", name)
                                , NullSafeStrings.concat("", address)
                            );
                        }
                    } else {
                        Log.i(TAG, "onBtScan Ignored " + type + " " + name + " " + address);
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                Log.i(TAG, "BluetoothAdapter.ACTION_DISCOVERY_STARTED");
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                Log.i(TAG, "BluetoothAdapter.ACTION_DISCOVERY_FINISHED");
            }
        }
    };

    private IntentFilter intentFilter = new IntentFilter();

    @SuppressWarnings({"deprecation", "UnusedParameters"})
    private void checkPermission(Context context) {
        // Touches the location service so that location access is exercised
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            List<String> accessibleProviders = locationManager.getProviders(true);
            if (accessibleProviders.contains(LocationManager.GPS_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            } else if (accessibleProviders.contains(LocationManager.NETWORK_PROVIDER)) {
                locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

    }

    /**
     * Returns false when the device has no Bluetooth adapter, as well as when the adapter is not
     * discovering.
     */
    public boolean IsScanning() {
        boolean bRet = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bRet = bluetoothAdapter.isDiscovering();
        }
        return bRet;
    }

    /**
     * Blocks the caller while polling every 10 ms, for about 14 seconds at worst: 10 s waiting for
     * enable, 2 s for cancel and 2 s for start. An interrupt during a sleep is printed and the
     * polling goes on.
     */
    public boolean StartScan(long function_ptr, long private_data) {
        Log.i(TAG, "StartScan");
        boolean bRet = false;

        // The pointer and data are stored before any adapter check, so they stay in effect even
        // when this scan fails to start.
        this.function_ptr = function_ptr;
        this.private_data = private_data;

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                // enable() only begins switching the adapter on; the loop waits up to 10 s for it.
                // If that times out, the isEnabled check below skips discovery and the method
                // returns false.
                if (bluetoothAdapter.enable()) {
                    long start = System.currentTimeMillis();
                    while (System.currentTimeMillis() - start < 10000) {
                        if (bluetoothAdapter.isEnabled()) {
                            break;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (bluetoothAdapter.isEnabled()) {
                // A discovery that is already running is cancelled first, so startDiscovery begins
                // a fresh inquiry. The wait also ends early if the adapter turns off.
                if (bluetoothAdapter.isDiscovering()) {
                    Log.i(TAG, "StartScan Find adapter.isDiscovering, Set adapter.cancelDiscovery.");
                    bluetoothAdapter.cancelDiscovery();
                    long start = System.currentTimeMillis();
                    while (System.currentTimeMillis() - start < 2000) {
                        if (!bluetoothAdapter.isDiscovering()
                                || !bluetoothAdapter.isEnabled()) {
                            break;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.i(TAG, "StartScan Set adapter.cancelDiscovery Finished");
                }
                Log.i(TAG, "StartScan adapter.startDiscovery");
                bRet = bluetoothAdapter.startDiscovery();
                // Waits up to 2 s for discovery to actually start, so IsScanning reads true right
                // after success. bRet stays the startDiscovery result even if this wait times out.
                if (bRet) {
                    long start = System.currentTimeMillis();
                    while (System.currentTimeMillis() - start < 2000
                            && !bluetoothAdapter.isDiscovering()
                            && bluetoothAdapter.isEnabled()) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        Log.i(TAG, "StartScan " + (bRet ? "Success" : "Failed"));
        return bRet;
    }

    /**
     * Does nothing when the adapter is missing or off. function_ptr is not cleared, so
     * ACTION_FOUND broadcasts that arrive late are still forwarded.
     */
    public void StopScan() {
        Log.i(TAG, "StopScan");

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null
                && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.cancelDiscovery();
            long start = System.currentTimeMillis();
            while (System.currentTimeMillis() - start < 2000 && bluetoothAdapter.isDiscovering()) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.i(TAG, "StopScan Finished");
        }
    }

    /**
     * The hasAction checks keep repeated calls from adding the same action twice to the shared
     * filter, but registerReceiver still runs on every call.
     */
    public void initBroadcast(Context ctx) {
        if (intentFilter.hasAction(BluetoothDevice.ACTION_FOUND) == false) {
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        }

        if (intentFilter.hasAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED) == false) {
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        }

        if (intentFilter.hasAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED) == false) {
            intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        }

        ctx.registerReceiver(broadcastReceiver, intentFilter);
        checkPermission(ctx);
    }

    /**
     * Must be given the context used in initBroadcast; Android throws IllegalArgumentException
     * when the receiver is not registered there.
     */
    public void uninitBroadcast(Context ctx) {
        ctx.unregisterReceiver(broadcastReceiver);
    }
}
