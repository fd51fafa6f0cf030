/*
 * Gives bulk read and write access to one interface of a USB device through the Android host API.
 * The String and ID Open overloads pick a device from UsbManager's list and delegate to
 * Open(UsbDevice,...). That method chooses an interface with both a bulk OUT and a bulk IN
 * endpoint, opens and claims it, and registers a receiver that calls Close when this device is
 * detached. IsOpened is derived from four connection fields that Open sets together and Close
 * clears together. Read and Write check it before transferring, and Write splits data into blocks
 * that may be padded to mUsbWriteAlignment.
 */
package com.lvrenyang.nzio;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class NZUSBClientIO extends NZIO {
    private static final String TAG = "NZUSBClientIO";

    /**
     * Close does not clear this field, so it is left out of IsOpened and the detach receiver
     * compares against the device opened last.
     */
    private UsbDevice mUsbDevice = null;
    private UsbEndpoint mUsbEndpointOut = null;
    private UsbEndpoint mUsbEndpointIn = null;
    private UsbDeviceConnection mUsbDeviceConnection = null;
    private UsbInterface mUsbInterface = null;

    /**
     * Created once and reused. receiverContext is non-null only while the receiver is registered,
     * which tells Close whether to unregister it.
     */
    private BroadcastReceiver broadcastReceiver = null;
    private IntentFilter intentFilter = null;
    private Context receiverContext = null;

    /**
     * 为了提高USB带宽利用率(防止USB端点包传输不满),那么每次传入数据长度做64(虚拟串口)整数倍比较好
     * 设置为0禁用此功能
     */
    public int mUsbWriteAlignment = 64;

    @Override
    public boolean IsOpened() {
        boolean bRet = mUsbEndpointOut != null
                && mUsbEndpointIn != null
                && mUsbDeviceConnection != null
                && mUsbInterface != null;

        return bRet;
    }

    /**
     * The receiver matches by device name because a detach broadcast carries its own UsbDevice
     * object. On a match it calls Close, which also unregisters the receiver. If registration
     * throws, the error is printed and receiverContext keeps its old value.
     */
    private synchronized void InitBroadcast(Context ctx) {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    UsbDevice device = null;

                    try {
                        String action = intent.getAction();
                        Log.i(TAG, "action:" + action);
                        if (action.compareTo(UsbManager.ACTION_USB_DEVICE_DETACHED) == 0) {
                            device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                            if (device != null && mUsbDevice != null) {
                                if (device.getDeviceName().compareTo(mUsbDevice.getDeviceName()) == 0) {
                                    NZUSBClientIO.this.Close();
                                }
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }

                }
            };
        }

        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        }

        if (ctx != null && broadcastReceiver != null && intentFilter != null) {
            try {
                // Registered on every successful Open, using the same receiver; Close unregisters it.
                ctx.registerReceiver(broadcastReceiver, intentFilter);
                receiverContext = ctx;
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Any failure, such as a null context or device, is logged and reported as false rather than
     * thrown.
     */
    public static boolean CheckUsbDevicePermission(UsbDevice device, Context ctx) {
        boolean bRet = false;

        try {
            UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
            if (usbManager.hasPermission(device)) {
                bRet = true;
            }
        } catch (Throwable t) {
            Log.e(TAG, "", t);
        }

        return bRet;
    }

    /**
     * Only asks the system to show the permission dialog; true means the request was sent, not
     * that it was granted. The answer comes back as a broadcast whose action is the package name.
     */
    public static boolean RequestUsbDevicePermission(UsbDevice device, Context ctx) {
        boolean bRet = false;

        try {
            UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
            Intent intent = new Intent(ctx.getPackageName());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            usbManager.requestPermission(device, pendingIntent);
            bRet = true;
        } catch (Throwable t) {
            Log.e(TAG, "", t);
        }


        return bRet;
    }

    /**
     * Rounds the length up to a multiple of the alignment and zero-pads a copy. For example, 100
     * bytes with alignment 64 gives (100+63)/64*64 = 128, so 28 zero bytes follow the data. An
     * empty array gives aligned 0, and the original buffer is sent unchanged.
     */
    private int WriteBulkWithAlignment(byte[] b, int UsbWriteAlignment) {
        int iWriteReturn = 0;

        int aligned = 0;
        if (UsbWriteAlignment > 0) {
            aligned = (b.length + UsbWriteAlignment - 1) / UsbWriteAlignment * UsbWriteAlignment;
        }

        byte[] bAllignedBuffer = b;

        if (aligned > 0) {
            bAllignedBuffer = new byte[aligned];
            System.arraycopy(b, 0, bAllignedBuffer, 0, b.length);
        }

        iWriteReturn = mUsbDeviceConnection.bulkTransfer(
                mUsbEndpointOut,
                bAllignedBuffer,
                bAllignedBuffer.length,
                Integer.MAX_VALUE);

        // Padding is not reported: a full 128-byte transfer for 100 data bytes returns 100. A
        // shorter or negative result is passed through unchanged.
        if (iWriteReturn >= b.length) {
            iWriteReturn = b.length;
        }

        return iWriteReturn;
    }

    /**
     * Once the fields are null and receiverContext is cleared, a second call does nothing. Release
     * and close are wrapped separately, so a failing releaseInterface still lets close run.
     */
    public synchronized void Close() {
        if (mUsbDeviceConnection != null) {
            try {
                mUsbDeviceConnection.releaseInterface(mUsbInterface);
            } catch (Throwable t) {
                Log.e(TAG, t.toString());
            }
            try {
                mUsbDeviceConnection.close();
            } catch (Throwable t) {
                Log.e(TAG, t.toString());
            }

            mUsbDeviceConnection = null;
            mUsbEndpointOut = null;
            mUsbEndpointIn = null;
            mUsbInterface = null;

            Log.i(TAG, "Closed");
        }
        if (receiverContext != null) {
            try {
                receiverContext.unregisterReceiver(broadcastReceiver);
            } catch (Throwable t) {
                Log.e(TAG, t.toString());
            }
            receiverContext = null;
        }
    }

    /**
     * __MI of -1 searches every interface; any other value searches only that index. The
     * permission request is not awaited, so without an existing grant this attempt fails and
     * returns false. Because it returns IsOpened, calling it while already open logs an error and
     * still returns true.
     */
    public synchronized boolean Open(UsbDevice device, int __MI, Context ctx) {
        boolean bRet = false;
        UsbManager usbManager = null;

        try {
            if (IsOpened() == true) {
                throw new Exception("Already connected, Please disconnect first.");
            }

            usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
            if (usbManager == null) {
                throw new Exception("No UsbManager");
            }
            if (CheckUsbDevicePermission(device, ctx) == false) {
                RequestUsbDevicePermission(device, ctx);
            }

            bRet = false;
            UsbInterface usbInterfaceFound = null;
            UsbEndpoint usbEndpointOut = null;
            UsbEndpoint usbEndpointIn = null;

            for (int i = 0; i < device.getInterfaceCount(); ++i) {
                if (__MI == -1 || i == __MI) {
                    UsbInterface usbInterface = device.getInterface(i);
                    if (usbInterface != null) {
                        // Reset for each interface, so an OUT endpoint from one interface is never
                        // paired with an IN endpoint from another.
                        usbEndpointOut = null;
                        usbEndpointIn = null;

                        // With one interface, any class is accepted. With several, only
                        // printer-class interfaces of subclass 1 are searched, since && binds
                        // tighter than ||.
                        if (device.getInterfaceCount() <= 1 || usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER && usbInterface.getInterfaceSubclass() == 1) {
                            for (int j = 0; j < usbInterface.getEndpointCount(); ++j) {
                                UsbEndpoint usbEndpoint = usbInterface.getEndpoint(j);
                                if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT
                                        && usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                    usbEndpointOut = usbEndpoint;
                                } else if (usbEndpoint.getDirection() == UsbConstants.USB_DIR_IN
                                        && usbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                                    usbEndpointIn = usbEndpoint;
                                }

                                // Stops at the first complete bulk OUT/IN pair, so later bulk
                                // endpoints on the same interface are ignored.
                                if (usbEndpointOut != null && usbEndpointIn != null) {
                                    usbInterfaceFound = usbInterface;
                                    break;
                                }
                            }
                        }
                        if (usbEndpointOut != null && usbEndpointIn != null) {
                            break;
                        }
                    }
                }
            }

            if (usbInterfaceFound == null || usbEndpointOut == null || usbEndpointIn == null) {
                throw new Exception("No Endpoint");
            }

            UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(device);
            if (usbDeviceConnection == null) {
                throw new Exception("Open Device Failed");
            }

            // Passing true asks Android to detach any kernel driver. On failure the connection is
            // closed before throwing, so it is not left open.
            bRet = usbDeviceConnection.claimInterface(usbInterfaceFound, true);
            if (!bRet) {
                usbDeviceConnection.close();
                throw new Exception("ClaimInterface Failed");
            }

            // The fields are assigned only after every step has succeeded, so a failed Open leaves
            // the object closed.
            mUsbDevice = device;
            mUsbEndpointOut = usbEndpointOut;
            mUsbEndpointIn = usbEndpointIn;
            mUsbDeviceConnection = usbDeviceConnection;
            mUsbInterface = usbInterfaceFound;

            if (IsOpened() == true) {
                InitBroadcast(ctx);
            }

            if (IsOpened() == true) {
                Log.i(TAG, "Opened " + device.getDeviceName());
            }

        } catch (Throwable t) {
            Log.e(TAG, t.toString());
        }

        return IsOpened();
    }

    /**
     * Reads at most one packet per call, sized as the smaller of the max packet size and len; for
     * example, 64-byte packets with len 512 read 64 bytes. Returns the byte count; 0 on timeout or
     * a negative transfer result, after a 200 ms pause; or -1 when closed or on exception.
     */
    @Override
    public int Read(byte[] b, int off, int len, int timeout) {
        int iRecvLen = -1;

        if (IsOpened() == false) {
            return iRecvLen;
        }

        try {
            iRecvLen = 0;

            int needRead = mUsbEndpointIn.getMaxPacketSize();
            needRead = Math.min(needRead, len);
            byte[] tmp = new byte[needRead];

            // Short fixed poll timeout; the caller's timeout is not used here
            int ret = mUsbDeviceConnection.bulkTransfer(mUsbEndpointIn, tmp, tmp.length, 10);
            if (ret > 0) {
                System.arraycopy(tmp, 0, b, off, ret);
                iRecvLen = ret;
                // A short pause after data and a longer one after none keep a caller's polling
                // loop from spinning.
                Thread.sleep(1);
            } else if (ret < 0) {
                Thread.sleep(200);
            } else {
                iRecvLen = ret;
                Thread.sleep(200);
            }

        } catch (Throwable t) {
            Log.e(TAG, t.toString());
            iRecvLen = -1;
        }

        return iRecvLen;
    }

    /**
     * Sends len bytes starting at off in blocks of at most 16384, each copied into a new array.
     * For example, 40000 bytes go as 16384, 16384 and 7232, and 7232 is 113*64, so it needs no
     * padding. Returns the total sent, or -1 when the object is closed, a transfer fails, or the
     * device closes partway through.
     */
    @Override
    public int Write(byte[] b, int off, int len) {
        int iWrited = -1;

        if (IsOpened() == false) {
            return iWrited;
        }

        iWrited = 0;

        try {
            int iOffset = off;

            for (int iRemaining = len; iRemaining > 0; ) {
                // Checked for each block because the detach receiver can call Close from another
                // thread during a long write.
                if (!IsOpened()) {
                    throw new Exception("Write Failed... Closed");
                }

                final int blocklength = Math.min(16384, iRemaining);

                int iWriteReturn = 0;
                byte[] bTempBuffer = new byte[blocklength];
                System.arraycopy(b, iOffset, bTempBuffer, 0, blocklength);

                if (mUsbWriteAlignment > 0) {
                    iWriteReturn = WriteBulkWithAlignment(bTempBuffer, mUsbWriteAlignment);
                } else {
                    iWriteReturn = mUsbDeviceConnection.bulkTransfer(
                            mUsbEndpointOut,
                            bTempBuffer,
                            blocklength,
                            Integer.MAX_VALUE);
                }

                if (iWriteReturn < 0) {
                    throw new Exception("Write Failed... bulkTransfer " + iWriteReturn);
                }

                // Advancing by the count actually written means a short transfer leaves the rest
                // for the next pass.
                iWrited += iWriteReturn;
                iOffset += iWriteReturn;
                iRemaining -= iWriteReturn;
            }
        } catch (Throwable t) {
            Log.e(TAG, t.toString());
            iWrited = -1;
        }

        return iWrited;
    }

    /**
     * Opens the first device in getDeviceList iteration order whose vendor and product IDs both
     * match. Returns false without trying any other device when there is no match or that Open
     * fails.
     */
    public synchronized boolean
    Open(int __VID, int __PID, int __MI, Context ctx) {
        boolean bRet = false;
        Log.i(TAG, String.format(Locale.CHINA, "Open VID:0x%04X,PID:0x%04X,MI:%02d", __VID, __PID, __MI));

        try {
            UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> mapUsbDevice = usbManager.getDeviceList();
            for (UsbDevice device : mapUsbDevice.values()) {
                if (device.getVendorId() == __VID && device.getProductId() == __PID) {
                    bRet = Open(device, __MI, ctx);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * Null on either side becomes the string "null", so a null argument matches a device whose
     * product name or serial is null. Only the first device that matches both fields is tried.
     */
    public synchronized boolean Open(String ProductName, String Serial, int __MI, Context ctx) {
        boolean bRet = false;
        Log.i(TAG, String.format(Locale.CHINA, "Open %s/%s,MI:%02d", ProductName, Serial, __MI));

        try {
            UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> mapUsbDevice = usbManager.getDeviceList();
            for (UsbDevice device : mapUsbDevice.values()) {
                String strProductName = device.getProductName();
                String strSerial = device.getSerialNumber();
                if (ProductName == null) ProductName = "null";
                if (Serial == null) Serial = "null";
                if (strProductName == null) strProductName = "null";
                if (strSerial == null) strSerial = "null";

                if (strProductName.compareTo(ProductName) == 0
                        && strSerial.compareTo(Serial) == 0) {

                    bRet = Open(device, __MI, ctx);
                    break;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return bRet;
    }
}
