/*
 * Declares a string value type backed by a native object through the nested CppProxy, whose JNI
 * methods get and set the value, read the handle, unique key and payload, and add, remove or clear
 * listeners. The proxy releases the native object through destroy, with finalize as a fallback.
 */
package com.alibaba.android.tangle.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CdsHandle;
import taurus.ServiceMarker2;

public abstract class DJCoString
{
    static final class CppProxy extends DJCoString
    {
        private final long nativePointer;

        private CppProxy(long nativePointer)
        {
            // Refusing zero here means nativePointer is never zero in any constructed proxy.
            if (nativePointer == 0) {
                throw new RuntimeException("nativePointer is zero");
            }
            this.nativePointer = nativePointer;
            // destroyed already holds false from its initializer, which runs before this body even
            // though the field is declared below.
            destroyed.set(false);
        }
        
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
            destroy();
            super.finalize();
        }

        private native CdsHandle getHandleNative(long _nativeObj) 
            ;

        private native String getUniqueKeyNative(long _nativeObj) 
            ;

        private native String getValueNative(long _nativeObj) 
            ;

        private native void setValueNative(long _nativeObj, String value) 
            ;

        private native void addEventListenerNative(long _nativeObj, ServiceMarker2 listener) 
            ;

        private native void removeEventListenerNative(long _nativeObj, ServiceMarker2 listener) 
            ;

        private native String getPayloadNative(long _nativeObj) 
            ;

        private native void nativeDestroy(long nativePointer);

        private native void clearAllListenersNative(long _nativeObj) 
            ;
    }
}
