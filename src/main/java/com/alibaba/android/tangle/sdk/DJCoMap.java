/*
 * Defines a string-keyed map of TypedValue2 entries backed by native code. The public put, remove
 * and removeEventListener are abstract here, and the nested CppProxy implements them by passing
 * its stored pointer to the matching JNI method; further native entry points cover get, keys,
 * adding listeners, clearing, emptiness, handle, unique key and first-level payload. The proxy
 * must not be used after destroy, since the same pointer would then reach native code again.
 */
package com.alibaba.android.tangle.sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CdsHandle;
import taurus.CoMapListener;
import taurus.TypedValue2;

public abstract class DJCoMap
{
    public abstract void put(String key, TypedValue2 value);

    public abstract void remove(String key);

    public abstract void removeEventListener(CoMapListener listener);

    static final class CppProxy extends DJCoMap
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
         * Set to true by the first destroy; the use checks in put, remove and removeEventListener
         * read it.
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
            // Finalization calls destroy, so a proxy that was never explicitly destroyed still has
            // its native map released when collected; after an explicit destroy this does nothing
            // more.
            destroy();
            super.finalize();
        }

        private native TypedValue2 getNative(long _nativeObj, String key) 
            ;

        private native ArrayList<String> keysNative(long _nativeObj) 
            ;

        @Override
        public void put(String key, TypedValue2 value)
        {
            // This guard is a Java assert, so it only throws when assertions are enabled;
            // otherwise the call goes on to native code regardless.
            assert !destroyed.get() : "trying to use a destroyed object";
            putNative(nativePointer, key, value);
        }

        private native void putNative(long _nativeObj, String key, TypedValue2 value) 
            ;

        @Override
        public void remove(String key)
        {
            assert !destroyed.get() : "trying to use a destroyed object";
            removeNative(nativePointer, key);
        }

        private native void removeNative(long _nativeObj, String key) 
            ;

        private native void addEventListenerNative(long _nativeObj, CoMapListener listener) 
            ;

        @Override
        public void removeEventListener(CoMapListener listener)
        {
            assert !destroyed.get() : "trying to use a destroyed object";
            removeEventListenerNative(nativePointer, listener);
        }

        private native void removeEventListenerNative(long _nativeObj, CoMapListener listener) 
            ;

        private native void clearNative(long _nativeObj) 
            ;

        private native CdsHandle getHandleNative(long _nativeObj) 
            ;

        private native String getUniqueKeyNative(long _nativeObj) 
            ;

        private native boolean isEmptyNative(long _nativeObj) 
            ;

        private native String getFirstLevelPayloadNative(long _nativeObj) 
            ;

        private native void nativeDestroy(long nativePointer);

        private native void clearAllListenersNative(long _nativeObj) 
            ;
    }
}
