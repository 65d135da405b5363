// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: a drawn object of a page.
package com.dorvador.ofdview.document.models.graphic;

import android.graphics.RectF;

public class GraphicUnit {
    private RectF boundary;
    private String ctm;
    private int alpha = 255;

    public void setBoundary(RectF boundary) {
        this.boundary = boundary;
    }

    /** The transform, as the OFD "a b c d e f" matrix text. */
    public void setCTM(String ctm) {
        this.ctm = ctm;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
