/*
 * Supplies two per-user security values, the passcode and the hide-boss-mode setting, to
 * asynchronous callers through a lazily created singleton. Each getter tries the local
 * cloud-setting cache first, then a remote CloudSettingService fetch, then the local
 * UserSecurityDataSource table on a worker thread, where it seeds an encoded default row if no
 * value exists. A non-empty remote value goes to the caller at once and is then copied into the
 * table by a private save method. Database results are posted back through a Handler bound to the
 * thread that received the remote response.
 */
package taurus;

import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.navigator.pwd.UserSecurityEntry;
import com.alibaba.android.dingtalk.userbase.PwdManageInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSettingService;

public class PwdManager implements PwdManageInterface {
    private static PwdManager instance;

    /**
     * The instance is created under a class lock, and the second null check inside the lock stops
     * concurrent first calls from creating two instances.
     */
    public static PwdManager getInstance() {
        if (instance == null) {
            synchronized (PwdManager.class) {
                if (instance == null) {
                    instance = new PwdManager();
                }
            }
        }
        return instance;
    }

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private PwdManager() {
    }

    /**
     * Reports the passcode through onSuccess, or forwards a remote error through onException. The
     * cache path calls back synchronously before this method returns, while the remote and
     * database paths call back later, so callers must handle either timing.
     */
    public void getPasscode(final Callback<String> callback) {
        // The cache is used only when its default status for this key equals 2 and the cached
        // value is non-empty; otherwise the method falls through to the remote fetch.
        if (CloudSettingStore.getInstance().getDefaultStatus("dt_safe", "passcode") == 2) {
            String cachedPasscode = CloudSettingStore.getInstance().getValue("dt_safe", "passcode");
            if (!TextUtils.isEmpty(cachedPasscode)) {
                TraceUtil.recordTrace("pwd", "PwdManager", "get passcode from cache");
                if (callback != null) {
                    callback.onSuccess(cachedPasscode);
                }
                return;
            }
        }
        TraceUtil.recordTrace("pwd", "PwdManager", "try get passcode async");
        IMEngine.INSTANCE.getIMService(CloudSettingService.class).getString("dt_safe", "passcode", new Callback() {
            // Progress updates go to the empty two-argument onResult, so only success and
            // exception reach the caller.
            public void onProgress(Object data, int progress) {
                onResult((String) data, progress);
            }

            public void onSuccess(Object data) {
                onResult((String) data);
            }

            public void onException(String code, String reason) {
                TraceUtil.recordTrace("pwd", "PwdManager", "get passcode async error");
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            public void onResult(String value) {
                TraceUtil.recordTrace("pwd", "PwdManager", "get passcode async success");
                if (TextUtils.isEmpty(value)) {
                    TraceUtil.recordTrace("pwd", "PwdManager", "get passcode async is empty");
                    // The Handler is created on the thread running this callback, so values found
                    // on the worker thread are posted back to that thread; the thread must have a
                    // Looper, or the Handler constructor throws.
                    final Handler handler = new Handler();
                    // The uid is read once here, before the worker starts, so the database work
                    // uses the user who was current when the response arrived.
                    final long uid = AppContext2.getInstance().getAppDelegate().getUid();
                    ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
                        public void run() {
                            UserSecurityDataSource userSecurityDataSource = new UserSecurityDataSource();
                            // queryByUid returns null for a uid of 0 or less, and in that case a
                            // fresh entry is built and saved on every call.
                            UserSecurityEntry entry = userSecurityDataSource.queryByUid(uid);
                            if (entry == null || TextUtils.isEmpty(entry.passcode)) {
                                TraceUtil.recordTrace("pwd", "PwdManager", "database passcode is empty");
                                if (entry == null) {
                                    entry = new UserSecurityEntry();
                                    entry.uid = uid;
                                }
                                try {
                                    // With no usable row, the passcode is seeded from an encoded
                                    // empty string, saved and delivered; for example, uid 42 with
                                    // no row yields a new row whose passcode is
                                    // PwdValueUtils.encode("", 42). If encoding throws, an empty
                                    // string is stored and delivered instead.
                                    entry.passcode = PwdValueUtils.encode("", uid);
                                } catch (Exception e) {
                                    entry.passcode = "";
                                    e.printStackTrace();
                                }
                                final String newPasscode = entry.passcode;
                                userSecurityDataSource.save(entry);
                                handler.post(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(newPasscode);
                                        }
                                    }
                                });
                                return;
                            }
                            TraceUtil.recordTrace("pwd", "PwdManager", "use database passcode");
                            // A non-empty stored passcode is returned as it is, and the row is not
                            // rewritten.
                            final String storedPasscode = entry.passcode;
                            handler.post(new Runnable() {
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(storedPasscode);
                                    }
                                }
                            });
                        }
                    });
                    return;
                }
                TraceUtil.recordTrace("pwd", "PwdManager", "get passcode async not empty");
                if (callback != null) {
                    // The caller receives a non-empty remote value before the database copy is
                    // written, so a later database fallback sees the value only after the
                    // background save completes.
                    callback.onSuccess(value);
                }
                PwdManager.this.savePasscodeToDatabase(value);
            }

            public void onResult(String value, int progress) {
            }
        });
    }

    /**
     * Writes the passcode into the current uid's row on a worker thread and reports nothing back;
     * the row is read first so its other fields, such as hideBossMode, survive the replace
     * performed by save.
     */
    private void savePasscodeToDatabase(final String passcode) {
        TraceUtil.recordTrace("pwd", "PwdManager", "savePasscodeToDatabase");
        final long uid = AppContext2.getInstance().getAppDelegate().getUid();
        ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
            public void run() {
                UserSecurityDataSource userSecurityDataSource = new UserSecurityDataSource();
                UserSecurityEntry entry = userSecurityDataSource.queryByUid(uid);
                if (entry == null) {
                    entry = new UserSecurityEntry();
                    entry.uid = uid;
                }
                entry.passcode = passcode;
                userSecurityDataSource.save(entry);
                TraceUtil.recordTrace("pwd", "PwdManager", "savePasscodeToDatabase success");
            }
        });
    }

    /**
     * Mirrors getPasscode for the hide_bossmode key, with the same cache, remote and database
     * order, the same threading and the same callback timing.
     */
    public void getHideBossMode(final Callback<String> callback) {
        if (CloudSettingStore.getInstance().getDefaultStatus("dt_safe", "hide_bossmode") == 2) {
            String value = CloudSettingStore.getInstance().getValue("dt_safe", "hide_bossmode");
            if (!TextUtils.isEmpty(value)) {
                TraceUtil.recordTrace("pwd", "PwdManager", "get boss mode from cache");
                if (callback != null) {
                    callback.onSuccess(value);
                }
                return;
            }
        }
        TraceUtil.recordTrace("pwd", "PwdManager", "try get boss mode async");
        IMEngine.INSTANCE.getIMService(CloudSettingService.class).getString("dt_safe", "hide_bossmode", new Callback() {
            public void onProgress(Object data, int progress) {
                onResult((String) data, progress);
            }

            public void onSuccess(Object data) {
                onResult((String) data);
            }

            public void onException(String code, String reason) {
                TraceUtil.recordTrace("pwd", "PwdManager", "get boss mode async error");
                if (callback != null) {
                    callback.onException(code, reason);
                }
            }

            public void onResult(String value) {
                TraceUtil.recordTrace("pwd", "PwdManager", "get boss mode async success");
                if (TextUtils.isEmpty(value)) {
                    TraceUtil.recordTrace("pwd", "PwdManager", "get boss mode async is empty");
                    final Handler handler = new Handler();
                    final long uid = AppContext2.getInstance().getAppDelegate().getUid();
                    ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
                        public void run() {
                            UserSecurityDataSource userSecurityDataSource = new UserSecurityDataSource();
                            UserSecurityEntry entry = userSecurityDataSource.queryByUid(uid);
                            if (entry == null || TextUtils.isEmpty(entry.hideBossMode)) {
                                TraceUtil.recordTrace("pwd", "PwdManager", "database boss mode is empty");
                                if (entry == null) {
                                    entry = new UserSecurityEntry();
                                    entry.uid = uid;
                                }
                                try {
                                    // The default used for a missing value here is the encoding of
                                    // "1" rather than of an empty string; if encoding fails, an
                                    // empty string is stored and delivered.
                                    entry.hideBossMode = PwdValueUtils.encode("1", uid);
                                } catch (Exception e) {
                                    entry.hideBossMode = "";
                                    e.printStackTrace();
                                }
                                final String newHideBossMode = entry.hideBossMode;
                                userSecurityDataSource.save(entry);
                                handler.post(new Runnable() {
                                    public void run() {
                                        if (callback != null) {
                                            callback.onSuccess(newHideBossMode);
                                        }
                                    }
                                });
                                return;
                            }
                            TraceUtil.recordTrace("pwd", "PwdManager", "use database boss mode");
                            final String storedHideBossMode = entry.hideBossMode;
                            handler.post(new Runnable() {
                                public void run() {
                                    if (callback != null) {
                                        callback.onSuccess(storedHideBossMode);
                                    }
                                }
                            });
                        }
                    });
                    return;
                }
                TraceUtil.recordTrace("pwd", "PwdManager", "get boss mode async not empty");
                if (callback != null) {
                    callback.onSuccess(value);
                }
                // The remote value is stored locally after the callback runs, as getPasscode also
                // does.
                PwdManager.this.saveHideBossModeToDatabase(value);
            }

            public void onResult(String value, int progress) {
            }
        });
    }

    /**
     * Uses the same read-then-replace write as savePasscodeToDatabase but changes only
     * hideBossMode, so the stored passcode is kept.
     */
    private void saveHideBossModeToDatabase(final String hideBossMode) {
        TraceUtil.recordTrace("pwd", "PwdManager", "saveHideBossModeToDatabase");
        final long uid = AppContext2.getInstance().getAppDelegate().getUid();
        ((com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD")).start(new Runnable() {
            public void run() {
                UserSecurityDataSource userSecurityDataSource = new UserSecurityDataSource();
                UserSecurityEntry entry = userSecurityDataSource.queryByUid(uid);
                if (entry == null) {
                    entry = new UserSecurityEntry();
                    entry.uid = uid;
                }
                entry.hideBossMode = hideBossMode;
                userSecurityDataSource.save(entry);
                TraceUtil.recordTrace("pwd", "PwdManager", "saveHideBossModeToDatabase success");
            }
        });
    }
}
