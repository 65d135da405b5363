// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: SealImage, the picture of
// a seal and its size on the page.
package com.dorvador.ofdview.document.models;

public class SealImage {
    private float imageWidth;
    private float imageHeight;

    public float getImageWidth() {
        return imageWidth;
    }

    public float getImageHeight() {
        return imageHeight;
    }
}
