package stringops;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

/**
 * Forwards to Kotlin's sequence functions. The trailing int, Object pair of replace is Kotlin's
 * default-argument mask: each set bit takes the default for that parameter, as the $default
 * synthetic method (not visible to javac) does.
 */
public class StringOpsBase {
    /** Sequence.joinToString(separator, prefix, postfix, limit, truncated, transform). */
    public static String replace(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix, int limit, CharSequence truncated, Function1 transform, int mask, Object marker) {
        // Each set mask bit swaps in one default. Example: mask 3 gives separator ", " and prefix
        // "", and the other arguments are used as passed. marker is not read.
        if ((mask & 1) != 0) separator = ", ";
        if ((mask & 2) != 0) prefix = "";
        if ((mask & 4) != 0) postfix = "";
        // A limit of -1 means no limit, so truncated is never appended.
        if ((mask & 8) != 0) limit = -1;
        if ((mask & 16) != 0) truncated = "...";
        // A null transform appends each element as it is or through its toString.
        if ((mask & 32) != 0) transform = null;
        return SequencesKt.joinToString(sequence, separator, prefix, postfix, limit, truncated, transform);
    }

    /** Sequence.map(transform). */
    public static Sequence withOptions(Sequence sequence, Function1 transform) {
        // map is lazy: transform runs only as the result is iterated.
        return SequencesKt.map(sequence, transform);
    }
}
