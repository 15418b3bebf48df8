/*
 * Checks two things under Robolectric: that DrawableFocusBorder outlines the whole canvas with a
 * square-cornered stroke, and that the FocusBorders factories fill a Spec with the given offset,
 * stroke width and factory name, or with 1, 1 and null by default.
 */
package com.zennoza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FocusBorderTest {
    @Test
    public void drawsSquareStrokeRoundCanvas() {
        // One-slot arrays let the anonymous Canvas hand back what it received; if onDraw never
        // calls drawRoundRect, both slots stay null and the asserts below fail.
        final RectF[] drawn = new RectF[1];
        final Paint[] paint = new Paint[1];
        Canvas canvas = new Canvas() {
            @Override public int getWidth() { return 40; }
            @Override public int getHeight() { return 20; }
            @Override public void drawRoundRect(RectF rect, float rx, float ry, Paint p) {
                assertEquals(0f, rx, 0f);
                // A copy, so the check sees the rectangle as it was drawn even if the caller
                // changes that object afterwards.
                drawn[0] = new RectF(rect);
                paint[0] = p;
            }
        };
        new DrawableFocusBorder().onDraw(canvas);
        assertEquals(new RectF(0, 0, 40, 20), drawn[0]);
        assertEquals(Paint.Style.STROKE, paint[0].getStyle());
    }

    @Test
    public void specKeepsOffsetStrokeAndFactoryName() {
        AbsFocusBorder.Spec spec = (AbsFocusBorder.Spec) FocusBorders.createDefault();
        assertEquals(1f, spec.offset, 0f);
        assertEquals(1f, spec.strokeWidth, 0f);
        assertNull(spec.borderFactoryName);
        spec = (AbsFocusBorder.Spec) FocusBorders.createNamed(2f, 3f, "grid");
        assertEquals(2f, spec.offset, 0f);
        assertEquals(3f, spec.strokeWidth, 0f);
        assertEquals("grid", spec.borderFactoryName);
    }
}
