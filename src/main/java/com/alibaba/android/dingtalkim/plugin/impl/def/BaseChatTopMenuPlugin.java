/*
 * Builds a chat screen's top interaction area. setupTopMenu asks the handler registered for
 * ChatContextType.TOP_INTERACTION for base data. fillAndShowMenu then lays over it the box list,
 * menu and guide that subclasses return from the three abstract getters. A null result or an error
 * is replaced by an empty TopInteractionObject, so the subclass content can still show. The merged
 * object is either bound to the TopMenuManager or the manager is reset when no part is present.
 */
package com.alibaba.android.dingtalkim.plugin.impl.def;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.dingtalkim.chat.BaseLifecycleObserverWrapper;
import com.alibaba.android.dingtalkim.chatcontext.handler.ChatContextType;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionBoxObject;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionGuideObject;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionMenuObject;
import com.alibaba.android.dingtalkim.chatcontext.object.TopInteractionObject;
import com.alibaba.android.dingtalkim.chatcontext.ui.TopMenuManager;
import com.alibaba.wukong.im.Conversation;

import java.util.Collection;

import taurus.ActivityUtils;
import taurus.ChatContextFactory;
import taurus.ChatContextHandlerRegistry;
import taurus.ResultCallback2;
import taurus.TopInteractionPlugin;

/**
 * Plugin基类
 */
public abstract class BaseChatTopMenuPlugin extends BaseLifecycleObserverWrapper implements TopInteractionPlugin {

    @Override
    public void setupTopMenu(Conversation conversation, FragmentActivity activity, TopMenuManager topMenuManager) {
        loadTopInteraction(activity, conversation, topMenuManager);
    }

    /**
     * 加载TopInteraction数据
     */
    private void loadTopInteraction(final FragmentActivity activity, final Conversation conversation, final TopMenuManager topMenuManager) {
        // Each request gets a fresh context from ChatContextFactory. The activity is checked only
        // when the result arrives, in fillAndShowMenu, not before the request is sent.
        ChatContextHandlerRegistry.getInstance().getHandler(ChatContextType.TOP_INTERACTION).handle(activity, conversation, ChatContextFactory.create(), new ResultCallback2() {
            @Override
            public void onSuccess(Object result) {
                // The handler result is cast to TopInteractionObject; a null result is swapped for
                // an empty object below.
                handleResult((TopInteractionObject) result);
            }

            public void handleResult(TopInteractionObject topInteractionObject) {
                if (topInteractionObject == null) {
                    topInteractionObject = new TopInteractionObject();
                }
                fillAndShowMenu(activity, conversation, topInteractionObject, topMenuManager);
            }

            @Override
            public void onException(String code, String reason) {
                // On any error the area is still built from subclass data alone, so a handler
                // failure does not hide locally supplied entries.
                fillAndShowMenu(activity, conversation, new TopInteractionObject(), topMenuManager);
            }
        });
    }

    private void fillAndShowMenu(FragmentActivity activity, Conversation conversation, TopInteractionObject object, TopMenuManager topMenuManager) {
        // Stops before any subclass getter is called once the activity is no longer valid or there
        // is no manager.
        if (!ActivityUtils.isActivityValid(activity) || topMenuManager == null) {
            return;
        }
        //填充BoxList
        Collection<TopInteractionBoxObject> boxObjects = getBoxObjects(activity, conversation);
        // A subclass value replaces the handler's value only when it is non-null. For example, if
        // the handler supplied a menu and getMenuObject returns null, the handler's menu stays.
        if (boxObjects != null) {
            object.boxObjectList = boxObjects;
        }
        //填充Menu
        TopInteractionMenuObject tim = getMenuObject(activity, conversation);
        if (tim != null) {
            object.menuObject = tim;
        }
        //设置Guide
        TopInteractionGuideObject tig = getGuideObject(activity, conversation);
        if (tig != null) {
            object.guideObject = tig;
        }
        // Binds when at least one of the three parts is set. When the handler result is empty and
        // all three getters return null, reset clears the area.
        if (object != null && (object.boxObjectList != null || object.menuObject != null || object.guideObject != null)) {
            topMenuManager.bindData(object);
        } else {
            topMenuManager.reset();
        }
    }

    /**
     * Return null to keep the box list from the handler result; the same null rule applies to the
     * menu and guide getters below.
     */
    protected abstract Collection<TopInteractionBoxObject> getBoxObjects(Activity activity, Conversation conversation);

    protected abstract TopInteractionMenuObject getMenuObject(Activity activity, Conversation conversation);

    protected abstract TopInteractionGuideObject getGuideObject(Activity activity, Conversation conversation);
}
