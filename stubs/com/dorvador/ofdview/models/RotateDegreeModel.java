// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: RotateDegreeModel, the
// angle indicator shown while an annotation is rotated: the page, the rotation centre and the angle.
package com.dorvador.ofdview.models;

public class RotateDegreeModel {
    private final int page;
    private final float centerX;
    private final float centerY;
    private final double theta;

    public RotateDegreeModel(int page, float centerX, float centerY, double theta) {
        this.page = page;
        this.centerX = centerX;
        this.centerY = centerY;
        this.theta = theta;
    }
}
