/*
 * Paints a rounded dark grey rectangle with alpha 175 of 255 over the whole layout before the
 * children are drawn, so the children appear on top of it.
 */
package com.fenvonex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout drawn on a half transparent dark rounded background, to keep its texts
 * readable over the map
 */
public class TransparentPanel extends LinearLayout {

    private final Paint innerPaint = new Paint();

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        innerPaint.setARGB(175, 50, 50, 50);
        innerPaint.setAntiAlias(true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A ViewGroup by default skips onDraw but always runs dispatchDraw, so the background is
        // drawn here, before super draws the children.
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 5, 5, innerPaint);
        super.dispatchDraw(canvas);
    }
}
