// Stand-in for the vendor UI library: the alert-dialog builder. Its dialogs' buttons are COUIButtons, as
// callers cast them so; the other widgets are inflated as AppCompat inflates them.
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatViewInflater;
import androidx.appcompat.widget.AppCompatButton;

import com.garberex.appcompat.button.COUIButton;

/**
 * Wraps the context so that each dialog inflates through a DialogContext whose one LayoutInflater
 * carries DialogViewFactory; the setters call super and return this for chaining. The dialog's
 * theme wrapper clones that inflater, the clone keeps the factory, and so Button tags become
 * COUIButtons. With a factory already set, AppCompat installs none of its own, so
 * DialogViewFactory runs AppCompatViewInflater itself.
 */
public class COUIAlertDialogBuilder extends AlertDialog.Builder {

    public COUIAlertDialogBuilder(Context context) {
        super(DialogContext.wrap(context));
    }

    public COUIAlertDialogBuilder(Context context, int themeResId) {
        super(DialogContext.wrap(context), themeResId);
    }

    @Override
    public COUIAlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        super.setOnCancelListener(onCancelListener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
        super.setAdapter(adapter, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    /**
     * The builder's context: its LayoutInflater (and the clones the dialog makes of it) inflates the
     * way AppCompat does, except that buttons become COUIButtons.
     */
    private static final class DialogContext extends ContextWrapper {
        private LayoutInflater inflater;

        static Context wrap(Context context) {
            return context instanceof DialogContext ? context : new DialogContext(context);
        }

        private DialogContext(Context base) {
            super(base);
        }

        @Override
        public Object getSystemService(String name) {
            if (LAYOUT_INFLATER_SERVICE.equals(name)) {
                if (inflater == null) {
                    inflater = new DialogLayoutInflater(this);
                    inflater.setFactory2(new DialogViewFactory());
                }
                return inflater;
            }
            return super.getSystemService(name);
        }
    }

    /** The platform inflater's class-name look-up, without the factories of the wrapped context. */
    private static final class DialogLayoutInflater extends LayoutInflater {
        private static final String[] PREFIXES = {"android.widget.", "android.webkit.", "android.app."};

        DialogLayoutInflater(Context context) {
            super(context);
        }

        DialogLayoutInflater(LayoutInflater original, Context newContext) {
            super(original, newContext);
        }

        @Override
        public LayoutInflater cloneInContext(Context newContext) {
            return new DialogLayoutInflater(this, newContext);
        }

        /**
         * The base LayoutInflater tries only android.view.; unqualified tags such as TextView are
         * tried under each prefix in turn, and a name found under none falls back to super.
         */
        @Override
        protected View onCreateView(String name, AttributeSet attrs) throws ClassNotFoundException {
            for (String prefix : PREFIXES) {
                try {
                    View view = createView(name, prefix, attrs);
                    if (view != null) {
                        return view;
                    }
                } catch (ClassNotFoundException ignored) {
                    // try the next package
                }
            }
            return super.onCreateView(name, attrs);
        }
    }

    private static final class DialogViewFactory implements LayoutInflater.Factory2 {
        private final AppCompatViewInflater viewInflater = new AppCompatViewInflater() {
            @Override
            protected AppCompatButton createButton(Context context, AttributeSet attrs) {
                return new COUIButton(context, attrs);
            }
        };

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            return viewInflater.createView(parent, name, context, attrs, false, false, true, false);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    }
}
