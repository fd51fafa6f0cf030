package com.bratatix.editprint.common.dslabel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Label editor items at 203 dots per inch.
 */
@RunWith(RobolectricTestRunner.class)
public class DSItemTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A 10 mm box with a 1 mm frame and no colour set draws its frame in black on white stock. */
    @Test
    public void boxDrawsItsFrameInBlackByDefault() {
        DSItemBox box = new DSItemBox(ctx);
        box.pixelsPerUnit = 203;
        box.widthMm = 10;
        box.heightMm = 10;
        box.borderWidthMm = 1;
        // 80 px is about 10 mm at 203 dpi: 10 / 25.4 * 203 ≈ 79.9.
        Bitmap label = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        label.eraseColor(Color.WHITE);
        box.drawContent(new Canvas(label), 1);
        // The 1 mm frame is about 8 px wide, so x = 3 falls on it and the centre does not.
        assertEquals(Color.BLACK, label.getPixel(3, 40));
        assertEquals(Color.WHITE, label.getPixel(40, 40));
    }

    /** Both text items build their layout on a resize; the fixed-width one takes the item's width. */
    @Test
    public void textItemsBuildTheirLayout() {
        DSItemText text = new DSItemText(ctx);
        text.pixelsPerUnit = 203;
        text.updateSize();
        assertNotNull(text.layout);

        DSItemTextV1 textV1 = new DSItemTextV1(ctx);
        textV1.pixelsPerUnit = 203;
        textV1.widthMm = 20;
        textV1.updateSize();
        // 20 mm at 203 dpi is 20 / 25.4 * 203 ≈ 159.8 px, and 160 is expected.
        assertEquals(160, textV1.layout.getWidth());
    }
}
