// STAND-IN for the class the data-binding compiler generates: with no binding adapters it is empty.
package androidx.databinding;

public interface DataBindingComponent {
}
