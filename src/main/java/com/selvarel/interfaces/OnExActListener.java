/*
 * Adds one callback, onChalList, to the OnActListener contract.
 */
package com.selvarel.interfaces;

import com.rendara.interfaces.OnActListener;

public interface OnExActListener extends OnActListener
{
    void onChalList();
}
