package com.alibaba.android.arouter.facade;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import taurus.Router;

/**
 * A navigation in the making: the path, its group, the extras and flags for the target. The
 * router fills in what the path leads to when it navigates. A postcard built from a link keeps
 * the link as its uri (null when built from a path).
 */
public final class Postcard {
    private final String path;
    private final String group;
    private Uri uri;
    private String action;
    private final Bundle extras = new Bundle();
    private int flags = 0;
    private int enterAnim = -1;
    private int exitAnim = -1;

    public Postcard(String path, String group) {
        this(path, group, null);
    }

    public Postcard(String path, String group, Uri uri) {
        this.path = path;
        this.group = group;
        this.uri = uri;
    }

    public String getPath() {
        return path;
    }

    public String getGroup() {
        return group;
    }

    public Uri getUri() {
        return uri;
    }

    /** The link the navigation came from. */
    public Postcard setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public String getAction() {
        return action;
    }

    /** The action the target is opened with, handed on as the intent's action. */
    public Postcard withAction(String action) {
        this.action = action;
        return this;
    }

    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public Postcard with(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
        return this;
    }

    public Postcard withBundle(String key, Bundle value) {
        extras.putBundle(key, value);
        return this;
    }

    public Postcard withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        extras.putBoolean(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        extras.putInt(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        extras.putLong(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        extras.putSerializable(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        extras.putParcelable(key, value);
        return this;
    }

    public Postcard withStringArrayList(String key, ArrayList<String> value) {
        extras.putStringArrayList(key, value);
        return this;
    }

    public Postcard withFlags(int flag) {
        this.flags = flag;
        return this;
    }

    public Postcard addFlags(int flag) {
        this.flags |= flag;
        return this;
    }

    public Postcard withTransition(int enterAnim, int exitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        return this;
    }

    /**
     * Goes to the target from the application context.
     */
    public Object navigation() {
        return navigation(null);
    }

    public Object navigation(Context context) {
        return Router.getInstance().navigation(context, this);
    }

    /**
     * Starts the target activity for a result; requestCode comes back to the activity's
     * onActivityResult.
     */
    public Object navigation(Activity activity, int requestCode) {
        return Router.getInstance().navigation(activity, this, requestCode);
    }
}
