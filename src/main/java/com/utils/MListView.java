/*
 * A ListView with a public flag, inMeasure, that is set to true when measuring begins and back to
 * false when layout begins.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MListView extends ListView {

    public MListView(Context context) {
        super(context);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Set when measuring starts, cleared again when layout runs.
     */
    public boolean inMeasure = false;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        inMeasure = false;
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The flag is set before super.onMeasure, so anything run inside that call already reads
        // true.
        inMeasure = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
