package androidx.databinding;

/**
 * The data-binding compiler writes this interface with one getter per binding adapter; the app
 * declares no binding adapters, so it is empty.
 */
public interface DataBindingComponent {
}
