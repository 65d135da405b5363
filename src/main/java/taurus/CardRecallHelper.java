package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.wukong.im.Message;

import java.util.Collections;

/**
 * Recall of card messages from the message menu: the style of the sheet row that recalls a whole
 * aggregated card, and the list update once a message is recalled.
 */
public class CardRecallHelper {

    private CardRecallHelper() {
    }

    /**
     * Shows the recalled message in its new state at once: the chat screen's list is told that
     * the message changed. Other screens are left alone.
     */
    public static void onRecalled(Message message, Activity activity) {
        if (message == null || !(activity instanceof ChatMsgActivity)) {
            return;
        }
        ((ChatMsgActivity) activity).getMessageListener().onChanged(Collections.singletonList(message));
    }

    /**
     * Row style of "recall the aggregated card": a headline title over a footnote that tells who
     * can no longer see the messages.
     */
    public static class AggregatedCardItem extends BaseTextStyle {
        @Override
        public int getContentTextColorRes() {
            return UiResource.Colors.ui_common_level1_base_color;
        }

        @Override
        public int getContentTextSizeRes() {
            return UiResource.Dimens.ui_common_headline2_text_size;
        }

        @Override
        public int getIconFontColorRes() {
            return UiResource.Colors.ui_common_level2_base_color;
        }
    }
}
