package android.databinding;

/**
 * The app's binding component, as the data binding compiler generates it. The app has no
 * instance binding adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
