// Stand-in for the vendor platform's grid view: the platform GridView.
package com.oplus.widget;

import android.content.Context;
import android.widget.GridView;

public class OplusGridView extends GridView {
    public OplusGridView(Context context) {
        super(context);
    }
}
