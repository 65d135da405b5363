// Stand-in for the mPaaS code-recognition engine's result types (not served by any registry).
package com.alipay.mobile.mascanengine;

/**
 * Everything a picture scan found.
 */
public class MaPictureResult {
    public MaResult[] maScanResults;

    public MaPictureResult(MaResult[] maScanResults) {
        this.maScanResults = maScanResults;
    }
}
