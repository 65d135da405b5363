/*
 * Declares a counter type backed by a native object through the nested CppProxy, whose JNI methods
 * read the unique key, value, payload and handle, increment by a long amount, and add or remove
 * listeners. The proxy owns the native object: destroy releases it once and finalize calls destroy
 * as a fallback.
 */
package com.alibaba.android.tangle.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ApiBridgeMarker;
import taurus.CdsHandle;

// CoCounter.
public abstract class DJCoCounter
{
    static final class CppProxy extends DJCoCounter
    {
        private final long nativePointer;

        private CppProxy(long nativePointer)
        {
            // A zero pointer is refused here, so every constructed proxy holds a nonzero address.
            if (nativePointer == 0) {
                throw new RuntimeException("nativePointer is zero");
            }
            this.nativePointer = nativePointer;
            destroyed.set(false);
        }
        
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        public void destroy()
        {
            // getAndSet(true) returns false only for the first call, so nativeDestroy runs once
            // even when both destroy and finalize run.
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

        private native String getUniqueKeyNative(long _nativeObj) 
            ;

        private native void incrementNative(long _nativeObj, long inc) 
            ;

        private native long getValueNative(long _nativeObj) 
            ;

        private native void addEventListenerNative(long _nativeObj, ApiBridgeMarker listener) 
            ;

        private native void removeEventListenerNative(long _nativeObj, ApiBridgeMarker listener) 
            ;

        private native String getPayloadNative(long _nativeObj) 
            ;

        private native CdsHandle getHandleNative(long _nativeObj) 
            ;

        private native void nativeDestroy(long nativePointer);
    }
}
