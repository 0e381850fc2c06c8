// Stand-in for the vendor UI library: the search bar shown as a toolbar menu item's action view
// (a search field and a "cancel" button).
package com.garberex.appcompat.searchview;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

public class COUISearchBar extends LinearLayout {
    private final EditText searchEditText;
    private final TextView functionalButton;
    private MenuItem menuItem;

    public COUISearchBar(Context context) {
        this(context, null);
    }

    public COUISearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUISearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        searchEditText = new AppCompatEditText(context);
        searchEditText.setSingleLine(true);
        searchEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(searchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        functionalButton = new AppCompatTextView(context);
        functionalButton.setText(android.R.string.cancel);
        functionalButton.setClickable(true);
        functionalButton.setFocusable(true);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        functionalButton.setPadding(padding, 0, padding, 0);
        addView(functionalButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getSearchEditText() {
        return searchEditText;
    }

    /** The button at the end of the bar ("cancel"). */
    public TextView getFunctionalButton() {
        return functionalButton;
    }

    /**
     * Ties the bar to the toolbar menu item whose action view it is; expanding that item lays the bar over
     * the toolbar, so {@code toolbar} and {@code gravity} need no further handling here.
     */
    public void setAtBehindToolBar(Toolbar toolbar, int gravity, MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /** Shows the bar in place of the toolbar's content and puts the cursor in the search field. */
    public void showInToolBar() {
        if (menuItem != null && !menuItem.isActionViewExpanded()) {
            menuItem.expandActionView();
        }
        setVisibility(VISIBLE);
        searchEditText.requestFocus();
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.showSoftInput(searchEditText, 0);
        }
    }

    /** Hides the bar and gives the toolbar its content back. */
    public void hideInToolBar() {
        InputMethodManager imm = getContext().getSystemService(InputMethodManager.class);
        if (imm != null) {
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
        searchEditText.clearFocus();
        if (menuItem != null && menuItem.isActionViewExpanded()) {
            menuItem.collapseActionView();
        }
    }
}
