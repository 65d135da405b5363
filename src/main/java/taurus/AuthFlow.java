package taurus;

import android.app.Activity;

/**
 * The app's lock verification (fingerprint, gesture, password), registered by VerifyActivator.
 */
public interface AuthFlow {

    void verify(Activity activity, AuthResultCallback callback);

    void verifyMultiple(Activity activity, AuthResultCallback callback);

    void showGuide(Activity activity);
}
