/*
 * Menu type for navigation bar entries, which subclasses configure from a NavBarParams bundle.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.chat.template.configs.NavBarConfigObj;
import com.alibaba.wukong.im.Conversation;

public abstract class NavBarEntry extends ChatMenu{

    public abstract void bindNavBar(NavBarParams params);

    /**
     * Plain holder passed to bindNavBar, carrying the chat context, host plugin, activity,
     * conversation, bar config, title and mode.
     */
    public static class NavBarParams {

        public CryptoKeyHolder chatContext;

        public ChatPlugin host;

        public Activity activity;

        public long timestamp;

        public Conversation conversation;

        public NavBarConfigObj navBarConfig;

        public String title;

        public int mode;

    }
}
