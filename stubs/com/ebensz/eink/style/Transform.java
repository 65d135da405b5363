// Stand-in for the e-ink pen SDK's transform attribute of a node.
package com.ebensz.eink.style;

import android.graphics.Matrix;

public class Transform {
    private final Matrix matrix;

    public Transform(Matrix matrix) {
        this.matrix = matrix;
    }

    public Matrix getMatrix() {
        return matrix;
    }
}
