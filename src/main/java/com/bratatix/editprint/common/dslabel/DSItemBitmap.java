/*
 * Image label item created with type 7. Its size update and drawing do no work, so only the base
 * class's selection frame is painted.
 */
package com.bratatix.editprint.common.dslabel;

import android.content.Context;
import android.graphics.Canvas;

/**
 * 图片模型类
 */
public class DSItemBitmap extends DSItemView {

    public DSItemBitmap(Context context) {
        super(context, 7);
    }

    @Override
    public final void updateSize() {
    }

    @Override
    public final void drawContent(Canvas canvas, double zoom) {

    }
}
