// Stand-in for the DinamicX template renderer's root view: the view a rendered template is shown
// in.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.widget.FrameLayout;

public class DXRootView extends FrameLayout {
    public DXRootView(Context context) {
        super(context);
    }
}
