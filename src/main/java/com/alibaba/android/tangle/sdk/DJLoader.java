/*
 * Declares a loader whose getSharedContainer takes a uri, a DJContainerPolicy and a CoMapMarker
 * callback, and the nested CppProxy forwards that call with its native pointer. The method returns
 * nothing, so any result can only come back through the callback. destroy frees the native loader
 * once and finalize calls destroy.
 */
package com.alibaba.android.tangle.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.CoMapMarker;

public abstract class DJLoader {
    public abstract void getSharedContainer(String uri, DJContainerPolicy policy, CoMapMarker callback);

    static final class CppProxy extends DJLoader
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

        @Override
        public void getSharedContainer(String uri, DJContainerPolicy policy, CoMapMarker callback)
        {
            // Assert-only guard: with assertions disabled, a destroyed proxy still passes its
            // pointer to native code.
            assert !destroyed.get() : "trying to use a destroyed object";
            getSharedContainerNative(nativePointer, uri, policy, callback);
        }

        private native void getSharedContainerNative(long _nativeObj, String uri, DJContainerPolicy policy, CoMapMarker callback)
            ;

        private native void nativeDestroy(long nativePointer);
    }}
