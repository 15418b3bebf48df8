/*
 * Declares a dialog base whose constructors only pass through to Dialog; subclasses supply
 * loadLogDetail to show a given log text.
 */
package com.rendara.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class LogDetailDialog extends Dialog {
    public LogDetailDialog(Context context) {
        super(context);
    }

    public LogDetailDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected LogDetailDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Receives the log text to show; the way it is displayed is set by each subclass.
     */
    public abstract void loadLogDetail(String text);
}
