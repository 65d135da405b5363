// Stand-in for the face liveness SDK's entry point (a camera-driven biometrics device; the SDK is
// not served by a registry). It inits at once; with no camera engine behind it, a detection or a
// verification starts, fails and stops, so callers hear a failure and never a made-up face.
package taurus;

import android.content.Context;

import com.alibaba.security.aligreenv2.model.BiometricsConfig;
import com.alibaba.security.biometrics.jni.face.FaceImage;

public class FaceLivenessManager {
    private static final FaceLivenessManager INSTANCE = new FaceLivenessManager();

    public static FaceLivenessManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, InitCallback callback) {
        if (callback != null) {
            callback.onInit(0, null);
        }
    }

    public void startDetect(Context context, BiometricsConfig config, DetectListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onError();
            listener.onStop();
        }
    }

    public void startVerify(Context context, BiometricsConfig config, VerifyListener listener, FaceImage reference) {
        if (listener != null) {
            listener.onStart();
            listener.onError();
            listener.onStop();
        }
    }
}
