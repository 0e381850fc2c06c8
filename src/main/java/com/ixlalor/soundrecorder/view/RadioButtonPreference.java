package com.ixlalor.soundrecorder.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;

import com.ixlalor.lib.preference.Preference;
import com.ixlalor.soundrecorder.R;

/**
 * A preference row with a radio button at its end. The checked state is held here and set by the
 * screen (AudioFormatChooseActivity keeps its pair exclusive); it is not persisted by the row.
 */
public class RadioButtonPreference extends Preference {

    private boolean mChecked = false;

    public RadioButtonPreference(Context context) {
        this(context, null);
    }

    public RadioButtonPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.op_radio_preference_widget);
    }

    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            notifyChanged();
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        RadioButton radioButton = view.findViewById(R.id.id_radio);
        if (radioButton != null) {
            radioButton.setChecked(mChecked);
        }
    }
}
