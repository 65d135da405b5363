// Stand-in for the mPaaS code-recognition engine's result types (not served by any registry).
package com.alipay.mobile.mascanengine;

/**
 * Several codes read from one region of a picture.
 */
public class MultiMaScanResult extends MaResult {
    public MaScanResult[] maScanResults;

    public MultiMaScanResult(MaScanResult[] maScanResults) {
        this.maScanResults = maScanResults;
    }
}
