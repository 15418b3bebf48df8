/*
 * Checks that the StringOps and StringUtil forwarders read their mask as Kotlin default arguments
 * do: bit n set means the n-th parameter after the receiver takes its default, whatever value was
 * passed.
 */
package stringutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import org.junit.Test;
import stringops.StringOps;

public class StringForwardsTest {
    @Test
    public void joinAndMapHonourDefaultMask() {
        Sequence<Integer> numbers = SequencesKt.sequenceOf(1, 2, 3);
        // mask 62: every parameter but the separator takes its default
        assertEquals("1-2-3", StringOps.replace(numbers, "-", null, null, 0, null, null, 62, null));
        // mask 1: only the separator defaults to ", "
        Function1<Integer, String> name = n -> "n" + n;
        // Limit 2 keeps n1 and n2 and puts "~" for the rest, all inside "[" and "]".
        assertEquals("[n1, n2, ~]", StringOps.replace(numbers, null, "[", "]", 2, "~", name, 1, null));
        Function1<Integer, Integer> twice = n -> n * 2;
        // Mask 63 defaults all six options, so only the withOptions mapping shows: 1, 2, 3
        // doubled, then joined with ", ".
        assertEquals("2, 4, 6", StringOps.replace(StringOps.withOptions(numbers, twice), null, null, null, 0, null, null, 63, null));
    }

    @Test
    public void stringHelpersHonourDefaultMask() throws Exception {
        StringBuilder out = new StringBuilder();
        Function1<Integer, String> bracket = n -> "<" + n + ">";
        StringUtil.appendTo(out, 5, bracket);
        StringUtil.appendTo(out, "s", null);
        assertEquals("<5>s", out.toString());
        assertEquals("aba", StringUtil.replaceIgnoringCase("aXa", "x", "b", true, 0, null));
        // Mask 4 defaults ignoreCase, the third parameter, and the unchanged "aXa" shows that
        // default is case-sensitive; mask 2 below does the same for startsWith.
        assertEquals("aXa", StringUtil.replaceIgnoringCase("aXa", "x", "b", true, 4, null));
        assertTrue(StringUtil.startsWith("Hello", "he", true, 0, null));
        assertFalse(StringUtil.startsWith("Hello", "he", true, 2, null));
    }
}
