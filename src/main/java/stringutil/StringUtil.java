/*
 * Collects three static operations (appending, replacing and prefix testing), each forwarding its
 * arguments unchanged to a separate helper class and returning that helper's result.
 */
package stringutil;

import java.io.IOException;
import kotlin.jvm.functions.Function1;

public final class StringUtil extends CharSequenceOps {
    /**
     * Any IOException thrown while writing to the Appendable reaches the caller unchanged.
     */
    public static void appendTo(Appendable appendable, Object value, Function1 transform) throws IOException {
        Appender.appendTo(appendable, value, transform);
    }

    public static String replaceIgnoringCase(String input, String oldValue, String newValue, boolean ignoreCase, int mask, Object marker) {
        return StringReplacer.replaceIgnoringCase(input, oldValue, newValue, ignoreCase, mask, marker);
    }

    /**
     * No null or empty checks happen here, so CharSequenceMatcher.startsWith decides those cases.
     */
    public static boolean startsWith(CharSequence input, CharSequence prefix, boolean ignoreCase, int mask, Object marker) {
        return CharSequenceMatcher.startsWith(input, prefix, ignoreCase, mask, marker);
    }
}
