package androidx.databinding;

/**
 * Written by hand in place of the one the data-binding compiler generates (no artifact holds it).
 * Every binding adapter the project's layouts use is static, so the component has no getters.
 */
public interface DataBindingComponent {
}
