// Stand-in for the vendor UI library: the list preference row with an end-side "assignment" text
// (the current value, e.g. "AAC").
package com.garberex.appcompat.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class COUIPreference extends Preference {
    private static final Object ASSIGNMENT_TAG = "COUIPreference.assignment";

    private CharSequence assignment;

    public COUIPreference(Context context) {
        super(context);
    }

    public COUIPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setAssignment(CharSequence assignment) {
        if (!TextUtils.equals(this.assignment, assignment)) {
            this.assignment = assignment;
            notifyChanged();
        }
    }

    public CharSequence getAssignment() {
        return assignment;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // the end views are added to a row another preference type could reuse, so the row is kept to this one
        holder.setIsRecyclable(false);
        ViewGroup widgetFrame = getWidgetFrame(holder);
        if (widgetFrame == null) {
            return;
        }
        TextView assignmentView = widgetFrame.findViewWithTag(ASSIGNMENT_TAG);
        if (assignmentView == null) {
            assignmentView = new TextView(getContext());
            assignmentView.setTag(ASSIGNMENT_TAG);
            widgetFrame.addView(assignmentView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        assignmentView.setText(assignment);
        assignmentView.setVisibility(TextUtils.isEmpty(assignment) ? View.GONE : View.VISIBLE);
        widgetFrame.setVisibility(View.VISIBLE);
    }

    /** The row's end-side container (android.R.id.widget_frame), or null if the layout has none. */
    protected ViewGroup getWidgetFrame(PreferenceViewHolder holder) {
        View frame = holder.findViewById(android.R.id.widget_frame);
        return frame instanceof ViewGroup ? (ViewGroup) frame : null;
    }
}
