/*
 * Preloads chat-page message layouts for one conversation and lets a caller put an already built
 * view in place of a ViewStub. preload stores the conversation id before starting the base
 * preload, because getLayoutIds reads that id to ask the cache which layouts to build. replaceStub
 * then puts a prepared view into the stub's slot in its parent, keeping the stub's inflated id and
 * layout params.
 */
package com.alibaba.android.dingtalkim.chat.preload;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;

import com.alibaba.android.dingtalkbase.performance.preload.BaseLayoutPreload;

import java.util.List;

import taurus.Logger3;
import taurus.OneBoxCache;

/**
 * 聊天页布局预加载管理器
 *
 */

public class ChatMsgLayoutPreloadManager extends BaseLayoutPreload {
    private String chatId;

    public ChatMsgLayoutPreloadManager(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public List<Integer> getLayoutIds() {
        // Reads the id stored by preload, so preload must set chatId before the base asks for the
        // ids.
        return OneBoxCache.getLayoutIds(this.chatId);
    }

    public void preload(String chatId) {
        this.chatId = chatId;
        Logger3.log("ChatMsgLayoutPreloadManager", new String[]{"preload cid=", chatId});
        super.startPreload();
    }

    public View replaceStub(ViewStub viewStub, View view) {
        // -1 is View.NO_ID, so the new view keeps its own id unless the stub names an id for its
        // inflated content.
        int inflatedId = viewStub.getInflatedId();
        if (inflatedId != -1) {
            view.setId(inflatedId);
        }
        ViewParent parent = viewStub.getParent();
        // A null parent also fails this check, so a stub that is detached or already replaced
        // throws here.
        if (!(parent instanceof ViewGroup)) {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }
        replaceViewInGroup(viewStub, view, (ViewGroup) parent);
        return view;
    }

    private void replaceViewInGroup(ViewStub viewStub, View view, ViewGroup viewGroup) {
        // The index is read before removal so the view lands in the stub's slot; a stub at index 2
        // of 4 children puts the view at index 2.
        int indexOfChild = viewGroup.indexOfChild(viewStub);
        viewGroup.removeViewInLayout(viewStub);
        // Reusing the stub's params carries over the size and margins set on the stub; without
        // them addView falls back to the group's default params.
        ViewGroup.LayoutParams layoutParams = viewStub.getLayoutParams();
        if (layoutParams != null) {
            viewGroup.addView(view, indexOfChild, layoutParams);
        } else {
            viewGroup.addView(view, indexOfChild);
        }
    }

    @Override
    public String getPageName() {
        return "ChatMsgLayoutPreloadManager";
    }
}
