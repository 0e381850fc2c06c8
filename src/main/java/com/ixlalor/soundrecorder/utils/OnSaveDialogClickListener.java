/*
 * Callbacks for a save dialog: save with an entered name and return a boolean, or delete.
 */
package com.ixlalor.soundrecorder.utils;

public interface OnSaveDialogClickListener {
    public boolean onSave(String name);
    public void onDelete();
}
