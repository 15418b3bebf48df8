/*
 * A focus border with square corners: getRoundRadius is fixed at zero, and onDraw leaves all
 * drawing to AbsFocusBorder.
 */
package com.zennoza;

import android.graphics.Canvas;
import android.view.View;

public class DrawableFocusBorder extends AbsFocusBorder{
    private View borderView;

    @Override
    public View getBorderView() {
        return this.borderView;
    }

    @Override
    public float getRoundRadius() {
        return 0.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
