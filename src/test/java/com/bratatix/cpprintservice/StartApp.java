/*
 * Drives the app's launch path under Robolectric and leaves two results for a person to inspect,
 * the title on standard output and a PNG of the screen. It asserts nothing, so it fails only on an
 * exception, such as a missing title view or a missing target folder.
 */
package com.bratatix.cpprintservice;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.atp.atpprintservice.R;
import com.bratatix.cpprintservice.MainUI.NavigationActivity;
import com.bratatix.cpprintservice.PrintActivity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would (mvn -q test -Dtest=StartApp): grants the permissions asked for at
 * the first launch, launches MainActivity, follows it into NavigationActivity, prints the title and
 * saves the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Granting these before launch makes Robolectric report them as held, so permission checks
        // pass and no request dialog stops the start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Robolectric records the intent MainActivity started during setup but does not launch it,
        // so the test replays it into a fresh NavigationActivity.
        Intent next = shadowOf(main).getNextStartedActivity();
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, next).setup().get();
        // Runs tasks posted to the main thread, so work queued during setup is done before the
        // title is read and the screen drawn.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(((TextView) nav.findViewById(R.id.textViewTitle)).getText());

        View screen = nav.getWindow().getDecorView();
        // Lays the window out at exactly the bitmap's 480 x 800 pixels, so the drawing fills the
        // image.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
