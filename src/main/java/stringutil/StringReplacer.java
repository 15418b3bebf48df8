package stringutil;

import kotlin.text.StringsKt;

final class StringReplacer {
    /**
     * Kotlin's String.replace(oldValue, newValue, ignoreCase); mask bit 4 means ignoreCase takes
     * its default false, as in replace$default.
     */
    static String replaceIgnoringCase(String input, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        // Only bit 4 is read and overrides a passed true. Every occurrence of oldValue is
        // replaced.
        if ((mask & 4) != 0) ignoreCase = false;
        return StringsKt.replace(input, oldValue, newValue, ignoreCase);
    }
}
