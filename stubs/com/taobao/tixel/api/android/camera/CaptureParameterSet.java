// Stand-in for the taopai camera SDK's (tixel) capture parameters of a camera device; the app names the type only.
package com.taobao.tixel.api.android.camera;

public interface CaptureParameterSet {
}
