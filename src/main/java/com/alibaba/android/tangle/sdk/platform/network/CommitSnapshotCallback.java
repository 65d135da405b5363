/*
 * Declares a callback for committing a snapshot; its nested CppProxy wraps a native object with
 * JNI methods that report success with the CommitSnapshotRequest and its response, or failure with
 * the request and an ErrorModel. Both outcomes hand back the original request with the result.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CommitSnapshotRequest;
import taurus.CommitSnapshotResponse;
import taurus.ErrorModel;

public abstract class CommitSnapshotCallback
{
    static final class CppProxy extends CommitSnapshotCallback
    {
        private final long nativePointer;

        private CppProxy(long nativePointer)
        {
            if (nativePointer == 0) {
                throw new RuntimeException("nativePointer is zero");
            }
            this.nativePointer = nativePointer;
            destroyed.set(false);
        }
        
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * Releases the native callback once; the atomic flag lets destroy and finalize both run
         * without a second nativeDestroy.
         */
        public void destroy()
        {
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativePointer);
            }
        }

        @Override
        protected void finalize()
            throws Throwable
        {
            destroy();
            super.finalize();
        }

        private native void onSuccessNative(long _nativeObj, CommitSnapshotRequest request, CommitSnapshotResponse response)
            ;

        private native void onFailureNative(long _nativeObj, CommitSnapshotRequest request, ErrorModel error)
            ;


        private native void nativeDestroy(long nativePointer);
    }
}
