package com.obravex.patternlock.session;

import android.content.Context;
import android.text.TextUtils;

import com.obravex.patternlock.session.db.SessionStorageHelper;

/**
 * The stored gesture lock: the pattern, the count of failed tries and whether verification is on,
 * kept in SessionStorageHelper.
 */
public class Session {

    private final SessionStorageHelper storage;

    public Session(Context context) {
        this.storage = new SessionStorageHelper(context.getApplicationContext());
    }

    public boolean isVerifyEnabled() {
        return storage.isVerifyEnabled();
    }

    public void setVerifyEnabled(boolean enabled) {
        storage.saveVerifyEnabled(enabled);
    }

    public boolean hasPattern() {
        return !TextUtils.isEmpty(storage.loadPassword());
    }

    public boolean hasGesture() {
        return hasPattern();
    }

    /**
     * A match resets the failure count, a mismatch adds one to it.
     */
    public boolean checkPattern(String input) {
        String saved = storage.loadPassword();
        if (!TextUtils.isEmpty(saved) && saved.equals(input)) {
            storage.saveErrorCount(0);
            return true;
        }
        onVerifyFailed();
        return false;
    }

    public void onVerifyFailed() {
        storage.saveErrorCount(storage.loadErrorCount() + 1);
    }

    public void savePattern(String pattern) {
        storage.savePassword(pattern);
        storage.saveErrorCount(0);
    }

    public int getFailedTimes() {
        return storage.loadErrorCount();
    }

    /**
     * Drops the pattern and the failure count.
     */
    public void clear() {
        storage.clearLockData();
    }

    /**
     * Starts the failure count again; the pattern stays.
     */
    public void reset() {
        storage.saveErrorCount(0);
    }
}
