package com.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * A one-line notice that runs from the right edge to the left, again and again, while shown.
 */
public class ScrollTextView extends TextView {
    /** Scrolling pace: milliseconds per pixel. */
    private static final int MS_PER_PIXEL = 10;
    private Scroller scroller;
    private final Runnable stopper = this::stopScroll;

    public ScrollTextView(Context context) {
        this(context, null);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine(true);
    }

    /**
     * Shows the text and scrolls it for durationMs, then hides it; 0 or less scrolls until
     * stopScroll.
     */
    public void startScroll(CharSequence text, long durationMs) {
        // Drops a pending stop from an earlier call, so the new text is not cut short by the old
        // timer.
        removeCallbacks(stopper);
        setText(text);
        setVisibility(View.VISIBLE);
        // A fresh Scroller each time; LinearInterpolator keeps the pace even across the whole
        // pass.
        scroller = new Scroller(getContext(), new LinearInterpolator());
        setScroller(scroller);
        // Posted so the view has been laid out by then; before layout getWidth() is 0.
        post(this::scrollOnce);
        if (durationMs > 0) {
            postDelayed(stopper, durationMs);
        }
    }

    public boolean isScrolling() {
        return scroller != null;
    }

    public void stopScroll() {
        removeCallbacks(stopper);
        scroller = null;
        setScroller(null);
        // Back to the start position and hidden; isScrolling() is now false.
        scrollTo(0, 0);
        setVisibility(View.GONE);
    }

    /** One pass: from just past the right edge until the text's end leaves on the left. */
    private void scrollOnce() {
        if (scroller == null) return;
        // Example: text 300 px wide in a 500 px view starts at -500 and moves 800 px over 8000 ms.
        int distance = (int) getPaint().measureText(getText().toString()) + getWidth();
        // Nothing to scroll when the text is empty and the view has no width yet.
        if (distance <= 0) return;
        scroller.startScroll(-getWidth(), 0, distance, 0, distance * MS_PER_PIXEL);
        invalidate();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each finished pass starts the next one, which keeps it repeating until stopScroll.
        if (scroller != null && scroller.isFinished()) {
            scrollOnce();
        }
    }
}
