package stringutil;

import kotlin.text.StringsKt;

final class CharSequenceMatcher {
    /**
     * Kotlin's CharSequence.startsWith(prefix, ignoreCase); mask bit 2 means ignoreCase takes its
     * default false, as in startsWith$default.
     */
    static boolean startsWith(CharSequence input, CharSequence prefix, boolean ignoreCase, int mask, Object marker) {
        // Only bit 2 is read; it turns a passed true into false. marker is not used.
        if ((mask & 2) != 0) ignoreCase = false;
        return StringsKt.startsWith(input, prefix, ignoreCase);
    }
}
