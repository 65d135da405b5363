package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Conversation;

public class ToolbarSettingContract {
    /**
     * Implemented by the toolbar settings screen.
     */
    public interface View2 {
        /**
         * 展示工具栏设置界面
         *
         * @param conversation 会话对象
         * @param settings     工具栏设置
         */
        void showToolbarSetting(Conversation conversation, SceneSettings settings);

        /**
         * 更新工具栏状态的显示
         */
        void onToolbarStatusUpdated(boolean status);

        Activity getActivity3();
    }

    /**
     * Loads and changes the toolbar switch for one conversation.
     */
    public interface Presenter {
        /**
         * 获取工具栏设置
         *
         * @param conversation 会话对象
         */
        void loadToolbarSetting(Conversation conversation);

        /**
         * 更新工具栏状态
         *
         * @param conversation 会话对象
         * @param status       工具栏状态
         */
        void updateToolbarStatus(Conversation conversation, boolean status);
    }
}
