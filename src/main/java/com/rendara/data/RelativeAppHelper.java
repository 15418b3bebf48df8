/*
 * Lazily builds one shared instance with double-checked locking; release() only clears the static
 * reference, so the next Ins() builds a fresh one.
 */
package com.rendara.data;

/**
 * Process-wide holder for the sibling apps (R.array.relative_apps); release() drops it.
 */
public class RelativeAppHelper {
    private static RelativeAppHelper ins;

    public static RelativeAppHelper Ins() {
        if (ins == null) {
            synchronized (RelativeAppHelper.class) {
                if (ins == null) {
                    ins = new RelativeAppHelper();
                }
            }
        }
        return ins;
    }

    private RelativeAppHelper() {
    }

    public void release() {
        ins = null;
    }
}
