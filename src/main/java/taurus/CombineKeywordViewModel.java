/*
 * Supplies the sender-grouping text for keyword boxes: each message's text content with @-mentions
 * resolved, turned into emoji spans at 15f, with at most three distinct groups. A null message
 * gives an empty string.
 */
package taurus;

import android.app.Activity;

import com.alibaba.wukong.im.Message;

public class CombineKeywordViewModel extends CombinedCategoryViewModel {
    private Activity activity;

    public CombineKeywordViewModel(Activity activity) {
        this.activity = activity;
    }

    @Override
    public CharSequence getDisplayText(Message message) {
        if (message == null) {
            return "";
        }
        String content = MessageUtils2.getTextContent(message);
        content = StringUtils3.resolveAtText(content, message.atOpenIds());
        return EmotionUtils.toSpannable(activity, content, 15f, true);
    }

    @Override
    public int getMaxGroupCount() {
        // 展示3类信息：如：xxx及其他2人
        return 3;
    }
}
