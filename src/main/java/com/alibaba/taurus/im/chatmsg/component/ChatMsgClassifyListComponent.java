/*
 * Pairs a ChatMsgClassifyView built for the given activity with a new
 * ChatMsgClassifyListComponentPresenter, and returns both through the base component's getters.
 */
package com.alibaba.taurus.im.chatmsg.component;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

import taurus.ChatMsgClassifyView;

public class ChatMsgClassifyListComponent extends BaseComponent<ChatMsgClassifyView, ChatMsgClassifyListComponentPresenter> {

    private ChatMsgClassifyView mComponentView;
    private ChatMsgClassifyListComponentPresenter mComponentPresenter;

    /**
     * Both objects are created once here, so every getter call returns the same view and presenter
     * instances.
     */
    public ChatMsgClassifyListComponent(Activity activity) {
        mComponentView = new ChatMsgClassifyView(activity);
        mComponentPresenter = new ChatMsgClassifyListComponentPresenter();
    }

    @Override
    public ChatMsgClassifyView getView() {
        return mComponentView;
    }

    @Override
    public ChatMsgClassifyListComponentPresenter getPresenter() {
        return mComponentPresenter;
    }
}
