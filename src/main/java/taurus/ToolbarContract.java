/*
 * Defines the two-sided contract for the chat toolbar. The presenter decides visibility, loads
 * toolbar data and reports plugin interaction state. The view renders or hides the toolbar and
 * supplies the Activity that async callbacks are bound to.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.shortcut.object.ToolbarObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.PluginNumberObject;
import com.alibaba.android.dingtalkim.chat.toolbar.bean.ToolbarInteractStatusEnum;
import com.alibaba.wukong.im.Conversation;

import java.util.Map;

public class ToolbarContract {

    public interface View2 extends BaseView<Presenter> {
        /**
         * 隐藏工具栏
         */
        void hideToolbar();

        /**
         * 显示工具栏
         *
         * @param conversation 会话对象
         * @param toolbar      工具栏对象
         */
        void showToolbar(Conversation conversation, ToolbarObject toolbar, Map<String, PluginNumberObject> pluginNumbers);

        /**
         * 更新工具栏节点交互状态
         *
         * @param pluginId 插件Id
         * @param status   交互状态
         */
        void updatePluginStatus(long pluginId, ToolbarInteractStatusEnum status);

        /**
         * The presenter passes this Activity to CallbackProxy.wrap for every cache and network
         * callback it issues.
         */
        Activity getActivity();
    }

    /**
     * Implemented by ToolbarPresenter. loadToolbar must run before interaction broadcasts can
     * match, because it records the current conversation.
     */
    public interface Presenter extends BasePresenter2 {

        /**
         * 是否需要显示工具栏
         *
         * @param conversation 会话对象
         */
        boolean shouldShowToolbar(Conversation conversation);

        /**
         * 加载工具栏
         *
         * @param conversation 会话对象
         */
        void loadToolbar(Conversation conversation);

        /**
         * 我的会话初始点击打开工具栏,开启工具栏
         *
         * @param conversation 会话对象
         */
        void enableToolbar(Conversation conversation);

        /**
         * 是否有Items
         */
        boolean hasToolbarItems();
    }
}
