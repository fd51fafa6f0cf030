/*
 * Launches MainActivity as a launcher would and checks both outcomes of its permission check. With
 * the four REQUIRED permissions granted beforehand, it must start NavigationActivity and finish,
 * and that screen, built from the captured intent, shows the not-connected title. Without them it
 * must stay open and request a set holding all four with request code 1.
 */
package com.bratatix.cpprintservice.PrintActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.atp.atpprintservice.R;
import com.bratatix.cpprintservice.MainUI.NavigationActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Start: MainActivity moves on to the main menu once the permissions are granted, else asks for them.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The request may hold more than these, since only containsAll is checked against it.
     */
    private static final String[] REQUIRED = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN};

    private static MainActivity launch() {
        // MAIN with the LAUNCHER category matches a start from the home screen.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void withPermissionsOpensNavigationShowingNotConnected() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(REQUIRED);
        MainActivity main = launch();
        // Robolectric records started activities without running them; this is the intent
        // MainActivity sent.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Built from the captured intent, so any extras MainActivity put in it reach the
        // navigation screen.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        TextView title = nav.findViewById(R.id.textViewTitle);
        // No printer was connected in this test, so the title must be the not-connected string.
        assertEquals(nav.getString(R.string.titlebar_PrinterNotConnected), title.getText().toString());
    }

    @Test
    public void withoutPermissionsAsksForThem() {
        // No permission is granted in this test, so the launch sees all of them missing.
        MainActivity main = launch();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(List.of(REQUIRED)));
        assertFalse(main.isFinishing());
    }
}
