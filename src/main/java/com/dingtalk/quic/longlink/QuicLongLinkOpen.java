/*
 * Java handle around a native long-link connection: a static native factory returns a
 * QuicLongLinkOpen, whose proxy's private native methods take the native reference to connect with
 * a configuration, write requests and acks, read status and link details, and reset or close the
 * link.
 */
package com.dingtalk.quic.longlink;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.LongLinkDelegate;

public abstract class QuicLongLinkOpen {

    static final class CppProxy extends QuicLongLinkOpen {

        private long nativePtr;
        private AtomicBoolean destroyed = new AtomicBoolean(false);

        public static native QuicLongLinkOpen getQuicLongLink();

        // Destroys the native object at most once.
        public void release() {
            // Only the first caller sees false from getAndSet, so the native object is destroyed
            // once even when release and finalize both run.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativePtr);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            release();
            super.finalize();
        }

        private native void nativeDestroy(long nativePtr);

        private native String linkIdNative(long _nativeRef);

        private native String linkInfoNative(long _nativeRef);

        private native QuicLongLinkConfigurationOpen connectionConfigNative(long _nativeRef);

        private native QuicConnectionStatusOpen statusNative(long _nativeRef);

        private native void setDelegateNative(long _nativeRef, LongLinkDelegate delegate);

        private native void connectNative(long _nativeRef, QuicLongLinkConfigurationOpen config);

        /**
         * Same as writeRequestNative but with a priority; acks, unlike requests, take the message
         * id as a String.
         */
        private native void writeRequest1Native(long _nativeRef, byte[] msgBase64, long messageId,
                RequestPriorityOpen priority);

        private native void writeRequestNative(long _nativeRef, byte[] msgBase64, long messageId);

        private native void writeAckNative(long _nativeRef, String messageId, byte[] ackBase64, long appData);

        private native void resetNative(long _nativeRef);

        private native void closeNative(long _nativeRef);
    }
}
