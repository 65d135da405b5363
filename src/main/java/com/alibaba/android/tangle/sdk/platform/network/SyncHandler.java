/*
 * Passes incoming sync messages to native code: the static receiveMessage forwards a
 * ReceiveMessageData and a MessageListener2 to the static native onReceiveMessage on the nested
 * CppProxy, which also declares a native entry for too-long messages with its own data and handler
 * types. The proxy's instance part wraps a native pointer that destroy or finalize releases once.
 */
package com.alibaba.android.tangle.sdk.platform.network;

import java.util.concurrent.atomic.AtomicBoolean;

import taurus.MessageListener2;
import taurus.ReceiveMessageData;
import taurus.ReceiveMessageHandler;
import taurus.ReceiveMessageToolong2Data;

public abstract class SyncHandler {
    /**
     * Needs no instance; it delegates straight to the static native call, so no destroyed check
     * applies.
     */
    public static void receiveMessage(ReceiveMessageData message, MessageListener2 listener)
    {
        CppProxy.onReceiveMessage(message, listener);
    }

    static final class CppProxy extends SyncHandler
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

        public static native void onReceiveMessage(ReceiveMessageData message, MessageListener2 listener);
        /**
         * Callers outside this package cannot name it, because CppProxy is package-private;
         * receiveMessage does not route here.
         */
        public static native void onReceiveMessageToolong2(ReceiveMessageToolong2Data message, ReceiveMessageHandler listener);


        private native void nativeDestroy(long nativePointer);
    }}
