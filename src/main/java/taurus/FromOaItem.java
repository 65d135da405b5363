/*
 * Renders an OA card row. After the base binding, it takes the OADo carried as the message's
 * third-party data and hands each part to OaBubble's bind methods: header, body, background
 * colour, form, file count, author, actions, media, thanks action, rich text and read count. A row
 * whose message or content is null, or whose third-party data is not an OADo, gets only the base
 * binding.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.wukong.im.Message;

public class FromOaItem extends OaBubble {
    public FromOaItem(boolean isSelf) {
        super(isSelf);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_from;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_from_third_party;
    }

    @Override
    protected void bindExtra(Activity activity, Message message, int position) {
        super.bindExtra(activity, message, position);
        // The do/while(false) block is a breakable scope: each break skips all card binding below
        // it.
        do {
            if (message == null || message.messageContent() == null) {
                break;
            }

            Object data = MessageExtras.getThirdPartyDo(message);
            if (!(data instanceof OADo)) {
                break;
            }

            OADo vieworkdo = (OADo)data;
            // The confidential extension is parsed as an int, and a missing or unparsable value
            // falls back to 0.
            bindHeader(vieworkdo.bodyTitle,
                    vieworkdo.headerTitle,
                    vieworkdo.headerBackground,
                    NumberUtils.parseIntOrDefault(message.extension("confidential"), 0));
            bindBody(vieworkdo.bodyContent);
            bindContentBackground(activity, ThemeManager.parseColor(vieworkdo.contentBackground));
            bindForm(vieworkdo.formList);
            bindFileCount(vieworkdo.fileCount);
            bindAuthor(vieworkdo.author, vieworkdo.dateTs);

            // The sender check compares the message's sender id with the current user id, and the
            // result goes to bindActions together with both action lists.
            boolean isSender = (message.senderId() ==
                    AppContext2.getInstance().getAppDelegate().getCurrentUserId());
            bindActions(isSender, message.messageId(), activity, message.localExtras(), vieworkdo.oaReceiverActionDos, vieworkdo.oaSenderActionDos);
            bindMedia(activity, message, vieworkdo.mediaId);
            bindThanksAction(vieworkdo.thanksAction);

            if (vieworkdo.oARichText != null)//忽略哪个地方为空的情况
                bindRichText(vieworkdo.oARichText.richText, vieworkdo.oARichText.richAppendText);
            setReadCount(ConversationFilter.getReactionCount(message, "reaction_read_count"));
            // The read count is set first; the read view is then shown or hidden according to
            // shouldShowReadCount.
            if (shouldShowReadCount(message)) {
                setReadViewVisibility(View.VISIBLE);
            } else {
                setReadViewVisibility(View.GONE);
            }
            return;
        } while (false);

    }

    @Override
    protected void initExtraViews(View rootView) {
    }

    @Override
    protected void bindExtra2(Activity activity, Message message, int position) {
    }
}
