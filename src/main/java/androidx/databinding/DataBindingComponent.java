package androidx.databinding;

/**
 * What the data binding compiler generates for an app whose layouts declare no binding adapters:
 * an empty interface.
 */
public interface DataBindingComponent {
}
