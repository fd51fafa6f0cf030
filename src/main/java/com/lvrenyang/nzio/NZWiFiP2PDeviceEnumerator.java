/*
 * Runs Wi-Fi Direct peer discovery and passes each reported peer to native code. initBroadcast
 * gets the WifiP2pManager, creates a channel on the main looper and registers the receiver.
 * StartScan and StopScan call mManager directly, so initBroadcast has to run first. When a
 * peer-change broadcast arrives, the receiver requests the current list, and the listener forwards
 * each device's name, address and primary type with the pointer and data stored by StartScan.
 */
package com.lvrenyang.nzio;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class NZWiFiP2PDeviceEnumerator {
    private static final String TAG = "WiFiP2PDeviceEnumerator";

    private long function_ptr = 0;
    private long private_data = 0;

    private WifiP2pManager mManager = null;
    private WifiP2pManager.Channel mChannel = null;

    /**
     * Receives the whole current list each time, so a peer already reported is forwarded again on
     * every change broadcast.
     */
    private WifiP2pManager.PeerListListener mPeerListListener = new WifiP2pManager.PeerListListener() {
        @Override
        public void onPeersAvailable(WifiP2pDeviceList peers) {
            for (WifiP2pDevice device : peers.getDeviceList()) {
                Log.i(TAG, device.deviceName + " " + device.deviceAddress + " " + device.primaryDeviceType);
                if (function_ptr != 0) {
                    NZNative.OnWiFiP2PDeviceScan(function_ptr, private_data,
                            device.deviceName, device.deviceAddress,
                            device.primaryDeviceType);
                }
            }
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION.equals(action)) {
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                if (state == WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
                    Log.i(TAG, "Wifi P2P is enabled");
                } else {
                    Log.i(TAG, "Wi-Fi P2P is not enabled");
                }
            } else if (WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION.equals(action)) {
                // A SecurityException, as thrown without the needed runtime permission, is printed
                // and ignored, so no peers are forwarded for that change.
                if (mManager != null) {
                    try {
                        mManager.requestPeers(mChannel, mPeerListListener);
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            } else if (WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION.equals(action)) {
            } else if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
            }
        }
    };

    private IntentFilter intentFilter = new IntentFilter();

    /**
     * Always returns true. The request's outcome only reaches the log through the listener later,
     * and an exception from discoverPeers, including one when mManager is null, is printed and
     * swallowed.
     */
    public boolean StartScan(long function_ptr, long private_data) {
        boolean bRet = true;

        this.function_ptr = function_ptr;
        this.private_data = private_data;

        try {
            mManager.discoverPeers(mChannel, new WifiP2pManager.ActionListener() {
                @Override
                public void onSuccess() {
                    Log.i(TAG, "Start Discover Peers");
                }

                @Override
                public void onFailure(int reasonCode) {
                    Log.i(TAG, "Failed To Start Discover Peers. reasonCode:" + reasonCode);
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return bRet;
    }

    /**
     * Actions are added without duplicate checks, so each call adds them again, creates a new
     * channel and registers the receiver again.
     */
    public void initBroadcast(Context ctx) {
        mManager = (WifiP2pManager) ctx.getSystemService(Context.WIFI_P2P_SERVICE);
        mChannel = mManager.initialize(ctx, ctx.getMainLooper(), null);

        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);

        ctx.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * Always reports true; this class does not track whether discovery is running.
     */
    public boolean IsScanning() {
        return true;
    }

    /**
     * Unlike StartScan, nothing here catches exceptions, and function_ptr stays set, so peer
     * changes after this call are still forwarded.
     */
    public void StopScan() {
        mManager.stopPeerDiscovery(mChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.i(TAG, "Stop Discover Peers");
            }

            @Override
            public void onFailure(int reasonCode) {
                Log.i(TAG, "Failed To Stop Discover Peers. reasonCode:" + reasonCode);
            }
        });
    }

    /**
     * Only removes the receiver; the channel stays open and discovery is not stopped.
     */
    public void uninitBroadcast(Context ctx) {
        ctx.unregisterReceiver(broadcastReceiver);
    }

}
