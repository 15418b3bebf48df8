/*
 * A focus border that keeps its own corner radius. Changing the radius asks for the border view to
 * be redrawn on the next animation frame.
 */
package com.zennoza;

import androidx.core.view.ViewCompat;

import android.view.View;

public class ColorFocusBorder extends AbsFocusBorder {
    private View borderView;

    protected void setRoundRadius(float roundRadius) {
        // An equal value skips the redraw request.
        if(this.roundRadius!=roundRadius) {
            this.roundRadius = roundRadius;
            ViewCompat.postInvalidateOnAnimation(borderView);
        }
    }

    private float roundRadius;

    @Override
    public View getBorderView() {
        return this.borderView;
    }

    @Override
    public float getRoundRadius() {
        return this.roundRadius;
    }
}
