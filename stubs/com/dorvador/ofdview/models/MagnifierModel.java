// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: MagnifierModel, the
// magnifier shown over a page while text is selected: the page, its bitmap and where to show it.
package com.dorvador.ofdview.models;

import android.graphics.Bitmap;

public class MagnifierModel {
    private final int page;
    private final Bitmap bitmap;
    private final float x;
    private final float y;

    public MagnifierModel(int page, Bitmap bitmap, float x, float y) {
        this.page = page;
        this.bitmap = bitmap;
        this.x = x;
        this.y = y;
    }
}
