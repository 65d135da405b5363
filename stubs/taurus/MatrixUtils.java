// Stand-in for the OFD document engine (renderer) of the OFD viewer SDK: matrix helpers.
package taurus;

import android.graphics.Matrix;

public class MatrixUtils {

    /** The matrix as OFD CTM text "a b c d e f" (scale x, skew y, skew x, scale y, translate x, y). */
    public static String toCtm(Matrix matrix) {
        float[] v = new float[9];
        matrix.getValues(v);
        return v[Matrix.MSCALE_X] + " " + v[Matrix.MSKEW_Y] + " " + v[Matrix.MSKEW_X] + " " + v[Matrix.MSCALE_Y] + " "
                + v[Matrix.MTRANS_X] + " " + v[Matrix.MTRANS_Y];
    }
}
