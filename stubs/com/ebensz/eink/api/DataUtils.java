// Stand-in for the e-ink pen SDK's data helpers.
package com.ebensz.eink.api;

import android.graphics.Matrix;

import com.ebensz.widget.ExportData;

public class DataUtils {

    /** Applies the matrix to the paths of the items. */
    public static void transform(ExportData[] data, Matrix matrix) {
        for (ExportData item : data) {
            ((android.graphics.Path) item.getRenderer()).transform(matrix);
        }
    }
}
