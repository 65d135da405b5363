package com.alibaba.android.tangle.sdk.platform.storage;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.DeltaMetasWrap;

public abstract class OnGetPendingDeltasAndAckDeltasCallback {
    /**
     * Java side of a native callback. nativeHandle refers to the native object, which only
     * nativeDestroy frees.
     */
    static final class CppProxy extends OnGetPendingDeltasAndAckDeltasCallback {
        private long nativeHandle;
        private AtomicBoolean released = new AtomicBoolean(false);

        /**
         * Destroy.
         */
        public void destroy() {
            // getAndSet makes nativeDestroy run at most once, even when destroy is called directly
            // and again from finalize, or from two threads at once.
            if (!released.getAndSet(true)) {
                nativeDestroy(nativeHandle);
            }
        }

        /**
         * Release.
         */
        @Override
        protected void finalize() throws Throwable {
            // Frees the handle if destroy was never called; once the flag is set, this call does
            // nothing.
            destroy();
            super.finalize();
        }

        /**
         * Native destroy.
         *
         * @param nativeHandle the native handle
         */
        private native void nativeDestroy(long nativeHandle);

        /**
         * On failure native.
         *
         * @param nativeHandle the native handle
         * @param errorCode    the error code
         * @param errorMessage the error message
         */
        private native void onFailureNative(long nativeHandle, String errorCode,
                String errorMessage);

        /**
         * On success native.
         *
         * @param nativeHandle the native handle
         * @param resultList   the result list
         */
        private native void onSuccessNative(long nativeHandle,
                DeltaMetasWrap resultList);
    }
}
