package stringops;

import u0.Transform;

/**
 * Every method here only forwards to StringOpsBase with its arguments in the same order, so
 * behaviour, null handling and exceptions are those of the base class.
 */
public final class StringOps extends StringOpsBase {
    public static String replace(MatchOptions options, CharSequence input, CharSequence source, CharSequence target, int min, CharSequence limit, Transform transform, int startIndex, Object charPredicate) {
        return StringOpsBase.replace(options, input, source, target, min, limit, transform, startIndex, charPredicate);
    }

    public static MatchOptions withOptions(MatchOptions options, Transform replacement) {
        return StringOpsBase.withOptions(options, replacement);
    }
}
