/*
 * Declares a text type backed by a native object through the nested CppProxy, whose JNI methods
 * read the text, insert a string at a position, delete a length starting at an offset, read the
 * handle, payload and unique key, and add, remove or clear listeners. destroy frees the native
 * object once and finalize calls it as a fallback.
 */
package com.alibaba.android.tangle.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CdsHandle;
import taurus.PluginMarker2;

public abstract class DJCoText
{
    static final class CppProxy extends DJCoText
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
         * Flipped once by destroy; later calls see true and skip nativeDestroy, so the native text
         * is never freed twice.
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
            // Releases the native text at collection time if its owner never called destroy.
            destroy();
            super.finalize();
        }

        private native CdsHandle getHandleNative(long _nativeObj) 
            ;

        private native String getPayloadNative(long _nativeObj) 
            ;

        private native String getUniqueKeyNative(long _nativeObj) 
            ;

        private native String getTextNative(long _nativeObj) 
            ;

        private native void insertNative(long _nativeObj, int pos, String str) 
            ;

        private native void deleteNative(long _nativeObj, int off, int len) 
            ;

        private native void addEventListenerNative(long _nativeObj, PluginMarker2 listener) 
            ;

        private native void removeEventListenerNative(long _nativeObj, PluginMarker2 listener) 
            ;

        private native void nativeDestroy(long nativePointer);

        private native void clearAllListenersNative(long _nativeObj) 
            ;
    }
}
