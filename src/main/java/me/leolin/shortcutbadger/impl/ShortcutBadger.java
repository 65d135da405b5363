package me.leolin.shortcutbadger.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The base of this app's own launcher badgers (Honor, Meizu, Smartisan, EEBBK), beside the served
 * ShortcutBadger library whose me.leolin.shortcutbadger.ShortcutBadger is final: a badger holds
 * the context (a), sets the badge count on its launcher (a(int)), tells which home packages it
 * serves, and names the app's launcher activity (c()).
 */
public abstract class ShortcutBadger {

    protected final Context a;

    protected ShortcutBadger(Context context) {
        this.a = context;
    }

    /** Shows badgeCount on the app's launcher icon. */
    public abstract void a(int badgeCount);

    /** Whether this badger serves the launcher of the given home package. */
    public abstract boolean isSupportLaunchers(String homePackage);

    /** The class name of the app's launcher activity; null when the app has none. */
    protected String c() {
        Intent intent = a.getPackageManager().getLaunchIntentForPackage(a.getPackageName());
        ComponentName component = intent == null ? null : intent.getComponent();
        return component == null ? null : component.getClassName();
    }
}
