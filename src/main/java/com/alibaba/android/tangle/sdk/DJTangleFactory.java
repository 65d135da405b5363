/*
 * Provides static entry points into the native library: each static method of the outer class
 * forwards to a static native method on the nested CppProxy, to set platform dependencies, obtain
 * a DJLoader, read the version or apply a configuration. These calls need no instance or pointer;
 * the proxy's instance part only pairs a native pointer with a once-only destroy and a finalize
 * fallback.
 */
package com.alibaba.android.tangle.sdk;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.SdkDependencies;
import taurus.TypedValueMarker;

public abstract class DJTangleFactory {
    static final class CppProxy extends DJTangleFactory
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

        /**
         * Static natives run without a proxy object, so the destroyed flag never guards them.
         */
        public static native void initPlatformProvider(SdkDependencies dependencies);


        public static native DJLoader getLoader();

        private native void nativeDestroy(long nativePointer);

        public static native String getVersion();

        public static native String getVersionName();

        public static native void setTangleConfig(TypedValueMarker conf);
    }
    
    /**
     * Forwards unchanged; the outer class is abstract and gives this static wrapper as the public
     * route to the native call.
     */
    public static void initPlatformProvider2(SdkDependencies dependencies)
    {
        CppProxy.initPlatformProvider(dependencies);
    }

    public static DJLoader getLoader2()
    {
        return CppProxy.getLoader();
    }

    public static String getVersion2()
    {
        return CppProxy.getVersion();
    }

    public static void setTangleConfig2(TypedValueMarker conf)
    {
        CppProxy.setTangleConfig(conf);
    }
}
