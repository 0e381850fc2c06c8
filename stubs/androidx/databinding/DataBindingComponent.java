// Stand-in for androidx.databinding:databinding-runtime (not served): DataBindingComponent.
// The generated component interface carries no members when the app declares no instance binding adapters.
package androidx.databinding;

public interface DataBindingComponent {
}
