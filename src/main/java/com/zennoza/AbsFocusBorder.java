package com.zennoza;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Base of the focus borders: the subclass gives the view the border is drawn in and its corner
 * radius; onDraw strokes the border round that view's canvas.
 */
public abstract class AbsFocusBorder {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public AbsFocusBorder() {
        // Stroke only, so the view's content inside the border stays uncovered.
        paint.setStyle(Paint.Style.STROKE);
    }

    public abstract View getBorderView();

    public abstract float getRoundRadius();

    protected void onDraw(Canvas canvas) {
        // One rect is reused on every draw. It spans the whole canvas, so the stroke is centred on
        // the canvas edge.
        rect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        float radius = getRoundRadius();
        canvas.drawRoundRect(rect, radius, radius, paint);
    }

    /**
     * Border spec keeping the offset and stroke width of the border and the name of the factory
     * that chooses it (null for the default).
     */
    public static class Spec extends FocusBorderSpec {
        public final float offset;
        public final float strokeWidth;
        public final String borderFactoryName;

        Spec(float offset, float strokeWidth, String borderFactoryName) {
            this.offset = offset;
            this.strokeWidth = strokeWidth;
            this.borderFactoryName = borderFactoryName;
        }
    }

    public static class SpecFactory {
        /**
         * Returned as FocusBorderSpec, so callers see only the base type.
         */
        public static FocusBorderSpec create(float offset, float strokeWidth, String borderFactoryName) {
            return new Spec(offset, strokeWidth, borderFactoryName);
        }
    }
}
