// Stand-in for the older vendor platform's grid view: the platform GridView.
package com.color.widget;

import android.content.Context;
import android.widget.GridView;

public class ColorGridView extends GridView {
    public ColorGridView(Context context) {
        super(context);
    }
}
