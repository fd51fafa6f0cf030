/*
 * Checks that the main menu's title and the Settings screen's printer line both follow the
 * connection held in PrinterConnectorHolder.connector. The sequence is: not connected at start,
 * connected after a synchronous connect, an added out-of-paper note after a simulated printer
 * error, and not connected again after disconnect. The title changes arrive asynchronously, so
 * each step polls with PrinterRecord.waitFor for up to 10 seconds before moving on.
 */
package com.bratatix.cpprintservice.MainUI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.TextView;

import com.bratatix.autoreplyprint.AutoReplyPrint;
import com.bratatix.cpprintservice.PrintActivity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import printservice.connector.PrinterConnectorHolder;
import testutil.PrinterRecord;

/**
 * The main menu's title and the Settings screen follow the shared printer connection.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<NavigationActivity> navigation;
    /**
     * Built only partway through the test, so tearDown checks it for null.
     */
    private ActivityController<SettingsActivity> settings;

    @Before
    public void setUp() {
        PrinterRecord.reset();
        // Bluetooth is enabled before the test connects to the selected printer.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        if (settings != null) {
            // Settings is destroyed before the menu it was started from.
            settings.pause().destroy();
        }
        navigation.pause().destroy();
        PrinterRecord.reset();
    }

    @Test
    public void titleAndSettingsFollowPrinter() {
        navigation = Robolectric.buildActivity(NavigationActivity.class).setup();
        NavigationActivity nav = navigation.get();
        TextView title = nav.titleTextView;
        assertEquals("Printer not connected", title.getText().toString());

        PrinterConnectorHolder.connector.connectPrinterSync(PrinterRecord.select(app));
        PrinterRecord.waitFor(() -> title.getText().toString().equals("Printer connected"), 10000);
        // Sets the library's simulated error; the title is then expected to keep "Printer
        // connected" and add the out-of-paper note.
        AutoReplyPrint.setSimulatedError(0x04);
        PrinterRecord.waitFor(() -> title.getText().toString().equals("Printer connected Out of paper"), 10000);

        nav.settingsLayout.performClick();
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingsActivity.class, next).setup();
        TextView printer = settings.get().printerText;
        // Settings names the selected printer with PrinterRecord.ADDRESS in parentheses.
        assertEquals("BT Printer (" + PrinterRecord.ADDRESS + ")", printer.getText().toString());

        PrinterConnectorHolder.connector.disconnectPrinter();
        PrinterRecord.waitFor(() -> title.getText().toString().equals("Printer not connected"), 10000);
        // The Settings screen stays open across the disconnect, so its text is shown to follow the
        // connection live, not only when the screen starts.
        assertEquals("Not connected", printer.getText().toString());
    }
}
