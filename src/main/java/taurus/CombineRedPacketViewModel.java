/*
 * Supplies the sender-grouping text for quoted-reply boxes: each message's raw content turned into
 * emoji spans at 15f, with at most three distinct groups. A null message gives an empty string.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Message;

public class CombineRedPacketViewModel extends CombinedCategoryViewModel {
    private Activity activity;

    public CombineRedPacketViewModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence getDisplayText(Message message) {
        if (message == null) {
            return "";
        }
        String content = MessageUtils2.getRawContent(message);
        return EmotionUtils.toSpannable(activity, content, 15f, true);
    }

    @Override
    public int getMaxGroupCount() {
        // 展示3类信息：如：xxx及其他2人
        return 3;
    }
}
