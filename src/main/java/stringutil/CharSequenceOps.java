package stringutil;

/**
 * Base of StringUtil, as Kotlin's StringsKt facade extends its parts; the helpers sit beside it.
 */
public class CharSequenceOps {
}
