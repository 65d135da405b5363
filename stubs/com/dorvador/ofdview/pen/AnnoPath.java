// Stand-in for the OFD viewer SDK's handwriting path: one stroke with its colour and width.
package com.dorvador.ofdview.pen;

import android.graphics.Path;

public class AnnoPath {
    private final Path path;
    private final int color;
    private final float width;

    public AnnoPath(Path path, int color, float width) {
        this.path = path;
        this.color = color;
        this.width = width;
    }
}
