package me.leolin.shortcutbadger.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The base of this app's own launcher badgers (Honor, Meizu, Smartisan, EEBBK), beside the served
 * ShortcutBadger library whose me.leolin.shortcutbadger.ShortcutBadger is final: a badger holds
 * the context (mContext), sets the badge count on its launcher (executeBadge), tells which home
 * packages it serves, and names the app's launcher activity (getEntryActivityName).
 */
public abstract class ShortcutBadger {

    protected final Context mContext;

    protected ShortcutBadger(Context context) {
        this.mContext = context;
    }

    /** Shows badgeCount on the app's launcher icon. */
    public abstract void executeBadge(int badgeCount);

    /** Whether this badger serves the launcher of the given home package. */
    public abstract boolean isSupportLaunchers(String homePackage);

    /** The class name of the app's launcher activity; null when the app has none. */
    protected String getEntryActivityName() {
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}
