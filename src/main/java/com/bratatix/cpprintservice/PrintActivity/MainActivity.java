/*
 * Starts the app. It logs the incoming intent, tries to switch on Bluetooth and Wi-Fi, and shows a
 * toast when no location provider is on. If the permissions checked by hasRequiredPermissions are
 * already granted, it opens NavigationActivity at once. Otherwise it requests them with request
 * code 1 and opens NavigationActivity from the result callback, whether or not they were granted.
 * Each path that opens NavigationActivity also finishes this activity, so it is not left on the
 * back stack.
 */
package com.bratatix.cpprintservice.PrintActivity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bratatix.cpprintservice.MainUI.NavigationActivity;

import printutil.PrintUtils;

public class MainActivity extends AppCompatActivity {

    /**
     * Only logs the action, type and URI; a null intent is ignored.
     */
    public final void handleIntent(@Nullable Intent intent){
        if(intent!=null) {
            Log.i("MainActivity", "action: " + intent.getAction() + " type: " + intent.getType() + " uri:" + PrintUtils.getIntentUri(intent));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handleIntent(getIntent());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // adapter is null on devices without Bluetooth; enabling is attempted only once
        // BLUETOOTH_CONNECT is granted, so on a first launch before the grant it is skipped
        // without a message.
        if (adapter != null && !adapter.isEnabled()) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                if (!adapter.enable()) {
                    Toast.makeText(this, "Failed to enable bluetooth adapter", Toast.LENGTH_LONG).show();
                }
            }
        }
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A false return from setWifiEnabled is reported with a toast.
        if (wm != null && !wm.isWifiEnabled()) {
            if (!wm.setWifiEnabled(true)) {
                Toast.makeText(this, "Failed to enable wifi", Toast.LENGTH_LONG).show();
            }
        }

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if(locationManager!=null){
            boolean isGpsProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProviderEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            // Warns only when both the GPS and the network provider are off; one of them is enough
            // to stay silent.
            if (!isGpsProviderEnabled && !isNetworkProviderEnabled) {
                Toast.makeText(this, "Please enable location else will not search ble printer", Toast.LENGTH_SHORT).show();
            }
        }

        // Below Android M hasRequiredPermissions returns true, so the request branch below runs
        // only on M and above.
        if (hasRequiredPermissions()) {
            Log.i("MainActivity", "onPermissionGranted");
            startActivity(new Intent(MainActivity.this, NavigationActivity.class));
            finish();
        } else {
            // Android S and above also need the Bluetooth runtime permissions; M up to R asks only
            // for location, camera and storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                requestPermissions(new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,

                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,

                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, 1);
            }
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so handleIntent logs it instead of the
        // launch intent.
        setIntent(intent);
        handleIntent(getIntent());
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Code 1 matches both requestPermissions calls; granted and denied lead to the same
        // NavigationActivity start and differ only in the log line.
        if (requestCode == 1) {
            if (hasRequiredPermissions()) {
                Log.i("MainActivity", "onPermissionGranted");
                startActivity(new Intent(MainActivity.this, NavigationActivity.class));
                finish();
            } else {
                Log.i("MainActivity", "onPermissionDenied");
                startActivity(new Intent(MainActivity.this, NavigationActivity.class));
                finish();
            }
        }
    }

    /**
     * Checks fewer permissions than onCreate requests: on S and above, fine location, camera,
     * write storage and Bluetooth scan; on M up to R, the first three. Below M it returns true.
     */
    public final boolean hasRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean access_fine_location = (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
            boolean camera = (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.CAMERA));
            boolean write_external = (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            boolean bluetooth_scan = (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN));
            return access_fine_location && camera && write_external && bluetooth_scan;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean access_fine_location = (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION));
            boolean camera = (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.CAMERA));
            boolean write_external = (PackageManager.PERMISSION_GRANTED == checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
            return access_fine_location && camera && write_external;
        } else {
            return true;
        }
    }
}
