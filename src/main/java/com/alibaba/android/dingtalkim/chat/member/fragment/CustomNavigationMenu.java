package com.alibaba.android.dingtalkim.chat.member.fragment;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;

/**
 * A menu that is not attached to an action bar: the member sheets let the member page fill it,
 * then place the items' action views in their own header.
 */
public class CustomNavigationMenu extends MenuBuilder {

    public CustomNavigationMenu(Context context) {
        super(context);
    }
}
