/*
 * Interposes on the clipboard service binder so that the sandbox keeps its own clipboard in files
 * through SandboxConfigManager, apart from the system clipboard. Listener registrations are
 * recorded in a static list and forwarded. When getShareCut() returns 2, every other call goes
 * straight to the system. Otherwise, writes are saved to sandbox storage and announced to the
 * recorded listeners instead of reaching the system, and reads return the sandbox copy unless the
 * system clip has changed since the last saved snapshot of it. invoke wraps handleCall and turns
 * any exception into a default value for the method's return type.
 */
package com.nq.sandbox.jni;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.IBinder;

import app.coral.control.CoralController;
import taurus.Reflector;
import app.watermark.SandboxConfigManager;
import sandbox.core.util.common.Logger2;
import com.nq.sandboxImpl.jni.H;
import com.samsung.android.content.clipboard.data.SemClipData;
import com.samsung.android.content.clipboard.data.SemTextClipData;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClipboardProxyHandler implements InvocationHandler{
    private Object target = null;
    public ClipboardProxyHandler(IBinder binder, Class stubClassObject) {
        try {
            Method m = stubClassObject.getDeclaredMethod("asInterface", new Class[]{IBinder.class});
            target = m.invoke(null, new Object[]{binder});
        } catch (Exception e) {
            throw new RuntimeException("hooked failed!");
        }
    }

    @Override
    public Object invoke(Object receiver, Method method, Object[] args) {
        // A null method yields Integer 0 rather than reaching handleCall.
        if (method == null ){
            return 0;
        }
        try {
            return handleCall(receiver,method,args);
        } catch (Exception e) {
            e.printStackTrace();

            // 上面的逻辑出现exception时，按返回类型返回默认值
            if (method.getReturnType().equals(int.class)) {
                return 0;
            } else if (method.getReturnType().equals(long.class)) {
                return 0L;
            } else if (method.getReturnType().equals(byte.class)) {
                return (byte) 0;
            } else if (method.getReturnType().equals(short.class)) {
                return (short) 0;
            } else if (method.getReturnType().equals(char.class)) {
                return (char) 0;
            } else if (method.getReturnType().equals(float.class)) {
                return 0f;
            } else if (method.getReturnType().equals(double.class)) {
                return 0d;
            }
            // Object and void return types fall through to null.
            if (method.getReturnType().equals(boolean.class)) {
                return false;
            }
            return null;
        }
    }

    /**
     * Stays null until setClipboardManager is called, and until then syncPrimaryClip records no
     * snapshot.
     */
    private static ClipboardManager clipboardManager;
    public static void setClipboardManager(ClipboardManager c) {
        clipboardManager = c;
    }

    /**
     * Static, so it is shared by every handler instance. CopyOnWriteArrayList lets the notify
     * loops iterate while other threads add or remove listeners.
     */
    private static List listeners = new CopyOnWriteArrayList();
    private Object handleCall(Object receiver, Method method, Object[] args) throws Exception {
        String iName = method.getName();
        Logger2.info("CpbHandler", "method: " + iName);
        if (iName.equals("addPrimaryClipChangedListener")) {
            Logger2.info("CpbHandler", "addPrimaryClipChangedListener = " + args.length);
            // args[0] is taken as the listener. It is recorded here because sandbox writes never
            // reach the system, so the handler must notify listeners itself.
            listeners.add(args[0]);
            return method.invoke(target, args);
        }
        if (iName.equals("removePrimaryClipChangedListener")) {
            Logger2.info("CpbHandler", "removePrimaryClipChangedListener = " + args.length);
            // Removal matches by equals, so it must be the same listener object that was added.
            listeners.remove(args[0]);
            return method.invoke(target, args);
        }

        boolean isTypeS = CoralController.getShareCut() != 2;
        if (!isTypeS) {
            return method.invoke(target, args);
        }

        // These two calls are swallowed and return null while the sandbox clipboard is active.
        if (iName.equals("showDialogWithType") || iName.equals("ShowUIClipboardData")) {
            return null;
        }

        if (iName.equals("setPrimaryClip")) {
            try {
                // The snapshot is taken before saving, so the next getPrimaryClip finds the system
                // clip equal to the snapshot and returns the sandbox copy.
                syncPrimaryClip();
                ClipData data = (ClipData) args[0];
                int ret = SandboxConfigManager.saveClipData(H.getContext(), data);
                SemTextClipData s = new SemTextClipData();
                // Only the text of the first item goes into the Samsung-form copy, which
                // getClipData reads.
                s.setText(data.getItemAt(0).getText());
                SandboxConfigManager.saveSumClipData(H.getContext(), s);

                Logger2.info("CpbHandler", "setPrimaryClip listeners = " + listeners);
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    Object listener = it.next();
                    Logger2.info("CpbHandler", "setPrimaryClip listener = " + listener);
                    // Each listener's dispatchPrimaryClipChanged is called by reflection with no
                    // arguments.
                    Reflector.with(listener).call("dispatchPrimaryClipChanged");
                }
                // On success the system service is never called, and the caller gets the result of
                // saveClipData.
                return ret;
            } catch (Exception e) {
                Logger2.error("CpbHandler", "setPrimaryClip e: " + e.getMessage());
                // If saving fails, the clip goes to the real system clipboard instead.
                return method.invoke(target, args);
            }
        }
        if (iName.equals("hasPrimaryClip")) {
            Boolean sys = (Boolean) method.invoke(target, args);
            // A system clip counts as present. Only when the system reports none does the sandbox
            // clip file decide the answer.
            if (sys != null && sys) {
                return true;
            }

            return SandboxConfigManager.hasClipDataFile(H.getContext());
        }
        if (iName.equals("getPrimaryClip") || iName.equals("getUserPrimaryClip")) {

            ClipData sys = null;
            sys = (ClipData) method.invoke(target, args);
            ClipData l_sys = SandboxConfigManager.loadSysClipData(H.getContext());
            ClipData l = SandboxConfigManager.loadClipData(H.getContext());
            Logger2.info("CpbHandler", "sys: " + sys + " l_sys: " + l_sys + " l: " + l);
            // The system clip counts as new when it is non-null and either no snapshot exists or
            // its toString differs from the snapshot's. Example: snapshot X, sandbox clip B, user
            // copies A outside, so A differs from X; the snapshot becomes A, B is cleared and A is
            // returned. On the next call A equals the snapshot, so the sandbox clip is returned if
            // one exists, otherwise A.
            if (sys != null && ((l_sys != null)?(!sys.toString().equals(l_sys.toString())) : true)) {
                SandboxConfigManager.saveSysClipData(H.getContext(), sys);
                SandboxConfigManager.saveClipData(H.getContext(), (ClipData) null);
                Logger2.info("CpbHandler", "rm l, ret sys: " + sys);
            } else {
                ClipData ret = SandboxConfigManager.loadClipData(H.getContext());
                Logger2.info("CpbHandler", "ret: " + ret);
                if (ret != null)
                    return ret;
            }
            return sys;
        }
        if (iName.equals("getPrimaryClipDescription")) {
            ClipDescription ret = null;
            try {
                // Prefers the description of the clip from the context's ClipboardManager;
                // failures here are only logged.
                ClipData sys = ((ClipboardManager) H.getContext().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
                if (sys != null)
                    ret = sys.getDescription();
            } catch (Exception e1) {
                Logger2.error("CpbHandler", "getPCDescription e: " + e1.getMessage());
            }

            // Falls back to the service's own answer, then to an empty plain-text clip's
            // description, so null is not returned.
            if (ret == null) {
                ret = (ClipDescription) method.invoke(target, args);
                if (ret == null) {
                    ClipData manual = ClipData.newPlainText(null, "");
                    ret = manual.getDescription();
                }
            }
            return ret;
        }
        if (iName.equals("hasClipboardText")) {
            boolean ret = false;
            // Answered from sandbox files alone: the clip data file or sum_cdata.cfg in the files
            // directory. The system clipboard is not consulted.
            boolean sumTest = SandboxConfigManager.hasClipDataFile(H.getContext());
            if (sumTest) {
                ret = true;
            } else {
                File initFile = H.getContext().getFilesDir();
                File sumClip = new File(initFile, "sum_cdata.cfg");
                if (sumClip.exists()) {
                    ret = true;
                }
            }
            return ret;
        }
        if (iName.equals("getCount")) {
            // Count is 1 or 0 by the same file test as hasClipboardText.
            boolean sumTest = SandboxConfigManager.hasClipDataFile(H.getContext());
            if (sumTest) {
                return 1;
            } else {
                File initFile = H.getContext().getFilesDir();
                File sumClip = new File(initFile, "sum_cdata.cfg");
                if (sumClip.exists()) {
                    return 1;
                }
                else {
                    return 0;
                }
            }
        }
        if (iName.equals("setClipData")) {
            try {
                syncPrimaryClip();
                // The clip is taken from args[1]. It is saved in Samsung form and as a plain-text
                // ClipData labelled "sandbox", so getPrimaryClip and getClipData both see it.
                SemTextClipData s = (SemTextClipData) args[1];

                int ret = SandboxConfigManager.saveSumClipData(H.getContext(), s);
                ClipData data = ClipData.newPlainText("sandbox", s.getText());
                SandboxConfigManager.saveClipData(H.getContext(), data);
                // 通知已注册的监听者剪贴板已变化
                Iterator it = listeners.iterator();
                while (it.hasNext()) {
                    Object listener = it.next();
                    Reflector.with(listener).call("dispatchPrimaryClipChanged");
                }

                // The caller gets the result of saveSumClipData rather than the system's result.
                return ret;
            } catch (Exception e) {
                e.printStackTrace();
                return method.invoke(target, args);
            }

        }
        if (iName.equals("getClipData")) {
            // Mirrors getPrimaryClip using equals. Any type of system clip is accepted here.
            SemClipData sys = (SemClipData) method.invoke(target, args);
            SemClipData l_sys = SandboxConfigManager.loadSumSysClipData(H.getContext());
            SemClipData l = SandboxConfigManager.loadSumClipData(H.getContext());
            if (sys != null) {
                // No Samsung snapshot, or a system clip different from it, means the system side
                // may have changed.
                if (l_sys == null || !sys.equals(l_sys)) {

                    // If that system clip equals the sandbox clip it is returned at once and the
                    // snapshot is left alone.
                    if (l != null && sys.equals(l)) {
                        return sys;
                    }
                    else {
                        // Otherwise the snapshot is updated. The sandbox clip is cleared only when
                        // an earlier snapshot existed, so a first call keeps any sandbox clip.
                        SandboxConfigManager.saveSumSysClipData(H.getContext(), sys);
                        if (l_sys != null) {
                            SandboxConfigManager.saveSumClipData(H.getContext(), (SemClipData) null);
                        }
                    }


                }
            }

            // The sandbox clip wins when present, otherwise the system clip (possibly null) is
            // returned.
            SemClipData ret = SandboxConfigManager.loadSumClipData(H.getContext());
            if (ret != null)
                return ret;
            else
                return sys;

        }
        // Every method not handled above is forwarded unchanged to the real service.
        return method.invoke(target, args);
    }

    /**
     * Records the current system clip as the snapshot that getPrimaryClip compares against.
     */
    private static void syncPrimaryClip() {
        if (clipboardManager == null) {
            return;
        }
        ClipData clip = clipboardManager.getPrimaryClip();
        Logger2.info("CpbHandler", "up sys: " + clip);
        SandboxConfigManager.saveSysClipData(H.getContext(), clip);
    }
}
