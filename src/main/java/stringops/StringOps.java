/*
 * Gives two static entry points that pass every argument, in the same order, to the same-named
 * static methods of StringOpsBase and return their results unchanged, with no checks of their own.
 */
package stringops;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class StringOps extends StringOpsBase {
    public static String replace(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        return StringOpsBase.replace(sequence, separator, prefix, postfix, limit, truncated, transform, mask, marker);
    }

    public static Sequence withOptions(Sequence sequence, Function1 transform) {
        return StringOpsBase.withOptions(sequence, transform);
    }
}
