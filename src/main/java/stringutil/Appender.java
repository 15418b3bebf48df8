/*
 * Forwards one call to Kotlin's appendElement, so Java code in this package can append a value to
 * any Appendable.
 */
package stringutil;

import java.io.IOException;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

final class Appender {
    /** Kotlin's Appendable.appendElement(element, transform); write failures pass through. */
    static void appendTo(Appendable appendable, Object value, Function1 transform) throws IOException {
        StringsKt.appendElement(appendable, value, transform);
    }
}
