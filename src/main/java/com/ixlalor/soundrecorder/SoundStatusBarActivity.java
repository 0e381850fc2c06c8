/*
 * Creates a new SoundStatusBarView for the given context on every call.
 */
package com.ixlalor.soundrecorder;

import android.content.Context;
import android.view.View;

import com.ixlalor.soundrecorder.widget.SoundStatusBarView;

public class SoundStatusBarActivity {
    public View getSoundStatusBarView(Context context) {
        return new SoundStatusBarView(context);
    }
}
