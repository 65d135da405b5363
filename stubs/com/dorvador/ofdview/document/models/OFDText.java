// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: OFDText, a piece of a
// page's text and the box it is drawn in.
package com.dorvador.ofdview.document.models;

import android.graphics.RectF;

public class OFDText {
    private String text;
    private RectF boundary;

    public String getText() {
        return text;
    }

    public RectF getBoundary() {
        return boundary;
    }
}
