package androidx.databinding;

/**
 * The component type every binding takes; this app declares no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
