// Stand-in for the mPaaS mini-app engine (Mriver): one item of a mini app's title-bar menu, with
// the engine's built-in share and back-to-home items.
package com.mpaas.mriver.base.view.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class MriverMenuItem {

    public static final String ID_SHARE = "share";
    public static final String ID_BACK_TO_HOME = "backToHome";

    /** Runs when the item is tapped; data carries the mini app's "appId". */
    public interface OnItemClickListener {
        void onClick(Context context, Bundle data);
    }

    public final String id;
    public final String name;
    public final String iconUrl;
    public final Drawable icon;
    public final OnItemClickListener listener;

    MriverMenuItem(String id, String name, String iconUrl, Drawable icon, OnItemClickListener listener) {
        this.id = id;
        this.name = name;
        this.iconUrl = iconUrl;
        this.icon = icon;
        this.listener = listener;
    }

    public static MriverMenuItem createShareMenu(String name, String iconUrl, OnItemClickListener listener) {
        return new MriverMenuItem(ID_SHARE, name, iconUrl, null, listener);
    }

    public static MriverMenuItem createBack2HomeMenu(String name, String iconUrl, OnItemClickListener listener) {
        return new MriverMenuItem(ID_BACK_TO_HOME, name, iconUrl, null, listener);
    }

    public static class Builder {
        private String id;
        private String name;
        private Drawable icon;
        private OnItemClickListener listener;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public MriverMenuItem build() {
            return new MriverMenuItem(id, name, null, icon, listener);
        }
    }
}
