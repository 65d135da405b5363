package taurus;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the session list of the focus tab: the conversations of the users the user specially
 * follows, newest first, a page at a time (pages counted from 0). The request names no uids, so
 * the list is the one the server holds for the user.
 */
public class FocusSessionTabLoader extends PagedSessionTabLoader {

    private long page;

    /** The value shown in the focus tab's empty tip: the tab's own label. */
    public static String getEmptyTipsValue() {
        return TaurusManager.getApplication().getString(R.string.conv_tab_item_focus);
    }

    /** Follows the app_config switch special_focus that also shows the focus tab ("true" unless set). */
    @Override
    public boolean isEnabled() {
        ConfigService configService = TaurusSdk.getService(ConfigService.class);
        return configService == null || Boolean.parseBoolean(configService.readString("app_config", "special_focus", "true"));
    }

    @Override
    public void loadConversations(final Callback<List<Conversation>> callback) {
        IMEngine.getIMService(ConversationService.class).listSpecialFocusUserConversations(page, PAGE_SIZE, new ArrayList<String>(), pageCallback(callback));
    }

    @Override
    void onPageLoaded(List<Conversation> conversations) {
        page++;
    }
}
