package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;

/**
 * The page a {@link MiniappPluginManager} serves: its activity and context, its address, and the
 * containers' own parts (console, Nuva context) where it has them.
 */
public interface IPluginManagerContext {

    Activity getActivity();

    Context getContext();

    /** Loads the page again. */
    void reload();

    /** The address that url stands for on this page. */
    String getRealUrl(String url);

    /** The page's current address; null when it has none. */
    String getCurrentUrl();

    /** The page's Nuva context; null outside the Nuva container. */
    INuvaContext getNuvaContext();

    /** The page's debug console; null when it has none. */
    IConsole console();

    /** A page's debug console. */
    interface IConsole {
    }
}
