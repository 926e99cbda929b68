package android.databinding;

/**
 * Normally generated: one getter per class holding instance @BindingAdapter methods.
 * The app's adapters (tv.branerex.util.ViewBindingAdapters) are all static, so it is empty.
 */
public interface DataBindingComponent {}
