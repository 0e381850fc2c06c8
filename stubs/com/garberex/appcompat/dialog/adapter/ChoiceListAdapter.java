// Stand-in for the vendor UI library: the adapter of single/multiple-choice dialog lists (title, summary,
// checked and disabled state per row). The row layout is the caller's: android.R.id.text1 holds the title,
// android.R.id.text2 the summary, and the checked state goes to the row if it is Checkable, else to a
// Checkable child with id android.R.id.checkbox.
package com.garberex.appcompat.dialog.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * Shows one row per item in the caller's layout, setting title, summary, checked and enabled state
 * by position. Null items give an empty list; null or short summary, checked and disabled arrays
 * leave the missing positions without summary, unchecked and enabled.
 */
public class ChoiceListAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutResId;
    private final CharSequence[] items;
    private final CharSequence[] summaries;
    private final boolean[] checkboxStates;
    private final boolean[] disableStatus;
    private final boolean isMultiple;

    public ChoiceListAdapter(Context context, int layoutResId, CharSequence[] items, CharSequence[] summaries,
            boolean[] checkboxStates, boolean[] disableStatus, boolean isMultiple) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = items != null ? items : new CharSequence[0];
        this.summaries = summaries;
        this.checkboxStates = checkboxStates != null ? checkboxStates : new boolean[this.items.length];
        this.disableStatus = disableStatus;
        this.isMultiple = isMultiple;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public CharSequence getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isDisabled(position);
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public boolean[] getCheckboxStates() {
        return checkboxStates;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layoutResId, parent, false);
        TextView title = row.findViewById(android.R.id.text1);
        if (title != null) {
            title.setText(items[position]);
        }
        TextView summary = row.findViewById(android.R.id.text2);
        if (summary != null) {
            CharSequence text = summaries != null && position < summaries.length ? summaries[position] : null;
            summary.setText(text);
            summary.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
        boolean checked = position < checkboxStates.length && checkboxStates[position];
        if (row instanceof Checkable) {
            ((Checkable) row).setChecked(checked);
        } else {
            View box = row.findViewById(android.R.id.checkbox);
            if (box instanceof Checkable) {
                ((Checkable) box).setChecked(checked);
            }
        }
        row.setEnabled(!isDisabled(position));
        return row;
    }

    private boolean isDisabled(int position) {
        return disableStatus != null && position < disableStatus.length && disableStatus[position];
    }
}
