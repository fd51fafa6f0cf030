/*
 * Tests CustomizePaperSizesActivity by filling its add dialog and reading the labels from the list
 * adapter. A valid 80 by 40 size is listed as "80 x 40 mm"; a width of 0 and a width of 301 are
 * both refused with the same limit toast and leave the list unchanged. A second size is then
 * added, and the first, checked in the list, is deleted.
 */
package com.bratatix.cpprintservice.PrintService;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.atp.atpprintservice.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Paper sizes: add a custom size, refuse one out of range, delete the selected one.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizePaperSizesActivityTest {
    private static void add(CustomizePaperSizesActivity a, String width, String height) {
        // Each click opens a new dialog, which getLatestAlertDialog returns.
        a.addPaperSizeButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.editTextPaperWidth)).setText(width);
        ((EditText) dialog.findViewById(R.id.editTextPaperHeight)).setText(height);
        // The positive button runs the screen's range check; idling lets any posted list refresh
        // or toast run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> listed(CustomizePaperSizesActivity a) {
        ListAdapter adapter = a.paperSizesListView.getAdapter();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Items are cast to String, so the adapter must hold the formatted labels themselves.
            labels.add((String) adapter.getItem(i));
        }
        return labels;
    }

    @Test
    public void addsRejectsAndDeletesSizes() {
        CustomizePaperSizesActivity a = Robolectric.buildActivity(CustomizePaperSizesActivity.class).setup().get();
        add(a, "80", "40");
        assertEquals(List.of("80 x 40 mm"), listed(a));

        add(a, "0", "40");
        add(a, "301", "10");
        // Two toasts for the two refused entries: 80 and 100 pass the range check, 0 and 301 do
        // not.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.print_service_input_paper_size_dialog_PaperSizeExceedLimit), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("80 x 40 mm"), listed(a));

        add(a, "100", "50");
        // Row 0 is the 80 x 40 entry; the delete acts on the checked row and leaves the newer one.
        a.paperSizesListView.setItemChecked(0, true);
        a.deletePaperSizeButton.performClick();
        assertEquals(List.of("100 x 50 mm"), listed(a));
    }
}
