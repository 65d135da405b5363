// Stand-in for the security guard SDK's risk-control callback (the SDK is not served by a registry).
package com.alibaba.wireless.security.open.middletier.fc;

import java.util.HashMap;

/**
 * Outcome of a risk-control step that the user was shown.
 */
public interface IFCActionCallback {

    void onSubmit(HashMap<String, String> result);

    void onCancel();

    void onFailed();
}
