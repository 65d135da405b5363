// Stand-in for the PDF engine's touch callback (no registry serves the engine).
package com.istyle.pdf.viewer;

import android.view.MotionEvent;

public interface OnPDFViewTouchListener {
    void onPDFViewTouch(MotionEvent e);
}
