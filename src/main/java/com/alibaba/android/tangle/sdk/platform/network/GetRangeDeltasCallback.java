/*
 * Declares a callback for requesting a range of deltas: the nested CppProxy holds a native pointer
 * and JNI methods that report success with the GetRangeDeltasRequest and its response, or failure
 * with the request and an ErrorModel.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ErrorModel;
import taurus.GetRangeDeltasRequest;
import taurus.GetRangeDeltasResponse;

public abstract class GetRangeDeltasCallback
{
    static final class CppProxy extends GetRangeDeltasCallback
    {
        private final long nativePointer;

        private CppProxy(long nativePointer)
        {
            // Rejects zero so the stored pointer is never zero.
            if (nativePointer == 0) {
                throw new RuntimeException("nativePointer is zero");
            }
            this.nativePointer = nativePointer;
            destroyed.set(false);
        }
        
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        public void destroy()
        {
            // getAndSet(true) returns the old value, so only the first call reaches nativeDestroy
            // and repeated calls are harmless.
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

        private native void onSuccessNative(long _nativeObj, GetRangeDeltasRequest request, GetRangeDeltasResponse response)
            ;

        private native void onFailureNative(long _nativeObj, GetRangeDeltasRequest request, ErrorModel error)
            ;


        private native void nativeDestroy(long nativePointer);
    }
}
