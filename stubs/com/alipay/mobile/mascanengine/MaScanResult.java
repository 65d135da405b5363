// Stand-in for the mPaaS code-recognition engine's result types (not served by any registry).
package com.alipay.mobile.mascanengine;

/**
 * One code read from a picture: its kind and its text.
 */
public class MaScanResult extends MaResult {
    public MaScanType type;
    public String text;

    public MaScanResult(MaScanType type, String text) {
        this.type = type;
        this.text = text;
    }
}
