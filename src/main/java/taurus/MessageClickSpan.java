/*
 * A clickable span that, when tapped, toggles its linked emotion name on its message through
 * TopicEmotionUtils.toggleEmotion, leaving the span text's drawing style unchanged.
 */
package taurus;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.wukong.im.Message;

/**
 * 点击消息底部表情条的处理
 */
class MessageClickSpan extends ClickableSpan {
    private final Message message;
    private final String linkTarget;

    MessageClickSpan(Message message, String linkTarget) {
        this.message = message;
        this.linkTarget = linkTarget;
    }

    @Override
    public void onClick(View v) {
        TopicEmotionUtils.toggleEmotion(message, linkTarget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // 不修改文字样式
    }
}
