// Stand-in for the taopai camera SDK's (tixel) characteristics of the active camera; the app names the type only.
package com.taobao.tixel.android.camera;

public interface CameraCharacteristicSet {
}
