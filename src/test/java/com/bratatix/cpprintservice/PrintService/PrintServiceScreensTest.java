/*
 * Builds each of the two print-service activities through Robolectric's full lifecycle and checks
 * that its window shows its title string exactly once, which holds only if the activity's layout
 * was inflated into that window.
 */
package com.bratatix.cpprintservice.PrintService;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.atp.atpprintservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * Print-service screens: the settings and add-printers screens open with their layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintServiceScreensTest {
    /**
     * Counts views under the decor view whose text contains the string resource, ignoring case, so
     * a second label that merely contains the title would also raise the count above 1.
     */
    private static int shownTimes(Activity a, int text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, a.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void screensShowTheirLayouts() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(1, shownTimes(settings, R.string.print_activity_settings_activity_Settings));
        Activity addPrinters = Robolectric.buildActivity(AddPrintersActivity.class).setup().get();
        assertEquals(1, shownTimes(addPrinters, R.string.print_service_add_printers_activity_Title));
    }
}
