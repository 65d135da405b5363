package com.alibaba.taurus.components.chatsearch;

import android.app.Activity;

import com.alibaba.dinggov.ui.components.BaseComponent;

/**
 * 按照会话 Id 搜索聊天记录: joins the search view and its presenter; the page that hosts it mounts it
 * with the conversation id and keyword in the extras.
 */
public class SearchChatMsgListByCidComponent extends BaseComponent<SearchChatMsgListByCidView, SearchChatMsgListByCidPresenter> {

    private final SearchChatMsgListByCidView view;
    private final SearchChatMsgListByCidPresenter presenter;

    public SearchChatMsgListByCidComponent(Activity activity) {
        view = new SearchChatMsgListByCidView(activity);
        presenter = new SearchChatMsgListByCidPresenter();
    }

    @Override
    public SearchChatMsgListByCidView getView() {
        return view;
    }

    @Override
    public SearchChatMsgListByCidPresenter getPresenter() {
        return presenter;
    }
}
