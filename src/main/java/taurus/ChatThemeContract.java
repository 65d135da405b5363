package taurus;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.chat.theme.idl.object.ChatThemeItemObject;

/**
 * 聊天背景设置页相关参数和方法回调代理
 *
 */
public interface ChatThemeContract {

    /**
     * 聊天背景设置页面回调
     */
    interface ChatThemePresenter extends BaseView<ChatThemeView> {

        /**
         * init view widget data
         */
        void start();

        /**
         * 获取页面对应的activity
         *
         * @return activity
         */
        Activity getActivity();

        /**
         * 获取设置会话背景对应的标题
         *
         * @return title text
         */
        String getTitleText();

        /**
         * 处理关闭动作
         */
        void finish();

        /**
         * Redraws the page from the presenter's current theme data.
         */
        void refreshView();
    }

    /**
     * 聊天背景设置代理回调
     */
    interface ChatThemeView extends BasePresenter2 {

        /**
         * 处理结果
         *
         * @param requestCode request code
         * @param data        data
         */
        void handleResult(int requestCode, Intent data);

        /**
         * Puts the page into its loading state.
         */
        void showLoading();

        /**
         * 返回当前数据
         *
         * @return data object
         */
        ChatThemeIndex getIndexData();

        /**
         * 返回基础主题数据
         *
         * @return group theme data
         */
        ChatThemeItemObject getGroupTheme();

        /**
         * 返回高级对应的主题数据
         *
         * @return self theme item object
         */
        ChatThemeItemObject getSelfTheme();

        /**
         * 返回热门对应的主题数据
         *
         * @return hot theme object
         */
        ChatThemeItemObject getHotTheme();

        /**
         * 展示指定的内容
         *
         * @param pageId page id
         */
        void showPage(int pageId);
    }
}
