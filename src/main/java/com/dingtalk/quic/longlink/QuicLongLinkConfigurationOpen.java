/*
 * Java handle around a native long-link configuration object: the proxy keeps the native pointer,
 * and its private native accessors take that reference explicitly for host, port, channel type and
 * identifier.
 */
package com.dingtalk.quic.longlink;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class QuicLongLinkConfigurationOpen {

    static final class CppProxy extends QuicLongLinkConfigurationOpen {

        private long nativePtr;
        private AtomicBoolean destroyed = new AtomicBoolean(false);

        public static native QuicLongLinkConfigurationOpen getQuicLongLinkConfiguration();

        // Destroys the native object at most once.
        public void release() {
            // getAndSet makes destruction happen at most once even if release and the finalizer,
            // or two threads, race; later calls do nothing.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativePtr);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            // Frees the native object if the owner never called release.
            release();
            super.finalize();
        }

        private native void nativeDestroy(long nativePtr);

        private native String calcIdentiferNative(long _nativeRef);

        private native String hostNative(long _nativeRef);

        private native void setHostNative(long _nativeRef, String host);

        private native int portNative(long _nativeRef);

        private native void setPortNative(long _nativeRef, int port);

        private native MultiChannelTypeOpen channelTypeNative(long _nativeRef);

        private native void setChannelTypeNative(long _nativeRef, MultiChannelTypeOpen channelType);
    }
}
