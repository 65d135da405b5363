/*
 * Declares a callback for sending a message: the nested CppProxy holds a native pointer and JNI
 * methods that report success with the SendMessageRequest and SendMessageResponse, or failure with
 * the request and an ErrorModel.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ErrorModel;
import taurus.SendMessageRequest;
import taurus.SendMessageResponse;

public abstract class SendMessageCallback
{
    static final class CppProxy extends SendMessageCallback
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
        
        /**
         * Starts false and becomes true at the first destroy, after which nativeDestroy is
         * skipped.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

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
            // If the owner never called destroy, finalization still frees the native object.
            destroy();
            super.finalize();
        }

        private native void onSuccessNative(long _nativeObj, SendMessageRequest request, SendMessageResponse response)
            ;

        private native void onFailureNative(long _nativeObj, SendMessageRequest request, ErrorModel error)
            ;


        private native void nativeDestroy(long nativePointer);
    }
}
