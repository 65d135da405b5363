/*
 * Declares a container backed by a native object that hands out DJCoMap, DJCoText and DJCoString
 * instances by key, keeps a member list with change listeners and per-member info, accepts an
 * exception callback and reports its uri. The nested CppProxy implements the one public operation,
 * forceDestroy, by forwarding its pointer to native code. Teardown has two separate paths:
 * forceDestroy is a native call on the container itself, while destroy frees the native object the
 * proxy points to.
 */
package com.alibaba.android.tangle.sdk;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import taurus.ConfigMarker2;
import taurus.SubjectMarker;

public abstract class DJContainer
{
    public abstract void forceDestroy();

    static final class CppProxy extends DJContainer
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
         * Tracks only whether this proxy freed its native object; forceDestroy does not set it.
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
            destroy();
            super.finalize();
        }

        private native ArrayList<String> getMemberListNative(long _nativeObj) 
            ;

        private native void addMemberListChangedListenerNative(long _nativeObj, SubjectMarker listener) 
            ;

        private native void updateMemberInfoNative(long _nativeObj, String memberInfo) 
            ;

        private native void removeMemberInfoNative(long _nativeObj) 
            ;

        private native DJCoMap getCoMapNative(long _nativeObj, String key) 
            ;

        private native DJCoText getCoTextNative(long _nativeObj, String key) 
            ;

        private native DJCoString getCoStringNative(long _nativeObj, String key) 
            ;

        private native void removeMemberListChangedListenerNative(long _nativeObj, SubjectMarker listener) 
            ;

        private native void setOnExceptionCallbackNative(long _nativeObj, ConfigMarker2 callback) 
            ;

        private native String getUriNative(long _nativeObj) 
            ;

        private native void nativeDestroy(long nativePointer);

        private native boolean isDestroyedNative(long _nativeObj) 
            ;

        @Override
        public void forceDestroy()
        {
            // Checked only when assertions are enabled. Because forceDestroy leaves destroyed
            // false, destroy or finalize still runs nativeDestroy on the same pointer afterwards.
            assert !destroyed.get() : "trying to use a destroyed object";
            forceDestroyNative(nativePointer);
        }

        private native void forceDestroyNative(long _nativeObj) 
            ;
    }
}
