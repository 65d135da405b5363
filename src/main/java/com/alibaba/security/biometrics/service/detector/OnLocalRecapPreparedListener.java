package com.alibaba.security.biometrics.service.detector;

/**
 * Hears whether an {@link ILocalFaceRecap} became ready.
 */
public interface OnLocalRecapPreparedListener {

    void onSucceeded(ILocalFaceRecap<?> recap);

    void onFailed(Throwable error);
}
