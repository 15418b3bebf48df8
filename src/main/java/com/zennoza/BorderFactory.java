/*
 * Produces a FocusBorderSpec for a focus move from oldFocus to newFocus.
 */
package com.zennoza;

import android.view.View;

public interface BorderFactory {
    FocusBorderSpec createBorder(View oldFocus, View newFocus);
}
