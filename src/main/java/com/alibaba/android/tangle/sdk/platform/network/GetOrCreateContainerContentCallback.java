/*
 * Declares a callback for the get-or-create container content call: the nested CppProxy holds a
 * native pointer and JNI methods receiving the GetOrCreateContainerContentRequest with either its
 * response on success or an ErrorModel on failure.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ErrorModel;
import taurus.GetOrCreateContainerContentRequest;
import taurus.GetOrCreateContainerContentResponse;

public abstract class GetOrCreateContainerContentCallback
{
    static final class CppProxy extends GetOrCreateContainerContentCallback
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
         * Shared by destroy and finalize so that whichever runs first frees the native object and
         * the other skips it.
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
            // Fallback release for a proxy that was collected without an explicit destroy.
            destroy();
            super.finalize();
        }

        private native void onSuccessNative(long _nativeObj, GetOrCreateContainerContentRequest request, GetOrCreateContainerContentResponse response)
            ;

        private native void onFailureNative(long _nativeObj, GetOrCreateContainerContentRequest request, ErrorModel error)
            ;


        private native void nativeDestroy(long nativePointer);
    }
}
