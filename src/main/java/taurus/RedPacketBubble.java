/*
 * Base holder for red-packet reminder messages. It shows the title and content of the
 * LuckyTimeRedPacketsRemindDo carried as third-party data, and a click on the content area opens
 * that reminder's URL through the navigator. Subclasses add views in initExtraViews and bind more
 * in bindExtra2.
 */
package taurus;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.model.LuckyTimeRedPacketsRemindDo;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

public abstract class RedPacketBubble extends AbsUserMsgViewHolder {
    private View contentStub;
    private TextView contentText;
    private TextView titleText;

    RedPacketBubble(boolean isSelf) {
        super(isSelf);
    }

    @Override
    protected void bindViews(Activity activity, View rootView) {
        // Views come from the holder's rootView field, not from the parameter, which only goes to
        // initExtraViews.
        contentStub = this.rootView.findViewById(R.id.chatting_content_view_stub);
        contentText = (TextView) this.rootView.findViewById(R.id.chatting_content_tv);
        titleText = (TextView) this.rootView.findViewById(R.id.tv_title);
        initExtraViews(rootView);
    }

    @Override
    protected void bindExtra(Activity activity, Message message, int position) {
        // With no activity the row is left unbound and bindExtra2 is skipped.
        if (activity == null)
            return;

        final LuckyTimeRedPacketsRemindDo redPacket = getNameScheme(message);
        if (redPacket != null) {
            // A missing title or content shows as empty text, and a message without a reminder
            // clears both, so a reused row keeps no old text.
            String content = redPacket.content == null ? "" : redPacket.content;
            contentText.setText(content);
            titleText.setText(redPacket.title != null ? redPacket.title : "");
        } else {
            contentText.setText("");
            titleText.setText("");
        }
        contentStub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured reminder is checked at click time; no reminder or an empty URL
                // makes the click do nothing.
                if (redPacket == null || TextUtils.isEmpty(redPacket.url))
                    return;
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                // Navigation starts from the holder's activity field, and the rewritten intent
                // gets FLAG_ACTIVITY_CLEAR_TOP.
                navigator.from(RedPacketBubble.this.activity).to(redPacket.url, RedPacketBubble.this.activity.getPackageName(), new IntentRewriter() {

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        return intent;
                    }
                });
            }
        });
        contentStub.setOnLongClickListener(chatAnalytics);
        bindExtra2(activity ,message, position);
    }

    /**
     * Returns the third-party data only when the message and its content are non-null and the data
     * is a LuckyTimeRedPacketsRemindDo; otherwise returns null.
     */
    private LuckyTimeRedPacketsRemindDo getNameScheme(Message msg) {
        if (msg != null) {
            MessageContent content = msg.messageContent();
            if (content != null) {
                Object thridPartyDo = MessageExtras.getThirdPartyDo(msg);
                if (thridPartyDo instanceof LuckyTimeRedPacketsRemindDo) {
                    return (LuckyTimeRedPacketsRemindDo) thridPartyDo;
                }
            }
        }
        return null;
    }

    protected abstract void initExtraViews(View rootView);

    protected abstract void bindExtra2(final Activity activity ,Message message, int position);
}
