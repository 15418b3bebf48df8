package stringops;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Every method here only forwards to StringOpsBase with its arguments in the same order, so
 * behaviour, null handling and exceptions are those of the base class.
 */
public final class StringOps extends StringOpsBase {
    public static String replace(Sequence options, CharSequence input, CharSequence source, CharSequence target, int min, CharSequence limit, Function1 transform, int startIndex, Object charPredicate) {
        return StringOpsBase.replace(options, input, source, target, min, limit, transform, startIndex, charPredicate);
    }

    public static Sequence withOptions(Sequence options, Function1 replacement) {
        return StringOpsBase.withOptions(options, replacement);
    }
}
