// Stand-in for the mPaaS mini-app engine (Mriver): the host's source of a mini app's title-bar
// menu items, set with Mriver.setProxy.
package com.mpaas.mriver.base.view.proxy;

import com.mpaas.mriver.base.view.menu.MriverMenuItem;

import java.util.List;

public interface MenuItemDataSource {
    /** The menu items for the mini app id, in the order they show. */
    List<MriverMenuItem> getDataSource(String id);
}
