// Stand-in for the mPaaS code-recognition engine's result types (not served by any registry).
package com.alipay.mobile.mascanengine;

/**
 * What a picture scan returns for one region: a single code (MaScanResult) or several
 * (MultiMaScanResult).
 */
public class MaResult {
}
