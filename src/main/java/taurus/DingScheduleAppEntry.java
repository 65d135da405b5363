/*
 * Meeting-scheduling entry of the add-app panel: when a conversation exists, a click records a
 * statistics event, opens scheduling for it and turns off the schedule guide preference.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.ding.base.interfaces.DingInterface;
import com.alibaba.android.dingtalkim.base.config.ConversationPlusConfig;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.wukong.im.Conversation;

/**
 * 键盘更多菜单: 钉钉会议
 */
public class DingScheduleAppEntry extends ChatAddEntry {

    public DingScheduleAppEntry(Activity activity, ChatContext chatContext) {
        super(activity, chatContext, ConversationPlusConfig.EntryType.DingSchedule);
        setup(BaseResourceIds.StringIds.icon_calendar_fill,
                BaseResourceIds.StringIds.dt_ding_filter_new_calendar, false);
    }

    @Override
    public void onClick(View v) {
        // Without a conversation the click does nothing, not even the statistics event.
        Conversation conversation = getConversation();
        if (conversation != null) {
            Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            statistics.ctrlClicked("chat_sendding_button_click_meeting");
            CompanionGate.openSchedule(activity, conversation);
            PreferenceStore.setBoolean("pref_key_ding_schedule_guide", false);
        }
    }

    @Override
    public boolean isEnabled() {
        // Needs Ding enabled for the conversation, schedule creation allowed, and no role checker
        // or one allowing code 7; evaluation stops at the first false.
        return ConversationUtils2.isDingEnabled(getConversation())
                && DingInterface.getInterfaceImpl().isEScheduleCreateEnable()
                && (roleChecker == null || roleChecker.allows(7));
    }

}
