// Stand-in for the R class of androidx.databinding:databinding-runtime (not served): the view-tag key under which
// a binding is stored on its root view. The id itself is declared in the app's resources (values/browse_ids.xml).
package androidx.databinding.library;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int dataBinding = com.renlano.browsefile.R.id.dataBinding;

        private id() {
        }
    }
}
