/*
 * OA card row with the to layouts that binds the same OADo parts as FromOaItem after the base
 * binding, and keeps a send status binder refreshed in bindExtra2. It calls bindThanksAction only
 * when a thanks action exists, and binds media after it. A row whose message or content is null,
 * or whose third-party data is not an OADo, gets only the base binding.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.oa.OADo;
import com.alibaba.wukong.im.Message;

public class ToOaItem extends OaBubble {
    private MessageStatusBinder contentHolder;

    public ToOaItem(boolean isSelf) {
        super(isSelf);
    }

    @Override
    protected void initExtraViews(View rootView) {
        // The status binder wraps the read-status view; bindExtra2 refreshes it with the burn-chat
        // mode.
        contentHolder = MessageStatusBinder.create(rootView, readStatusView);
    }

    @Override
    protected void bindExtra2(Activity activity, Message message, int position) {
        contentHolder.updateStatus(activity, message, burnChatMode);
    }

    @Override
    protected int getBubbleLayoutRes() {
        return R.layout.chatting_item_to;
    }

    @Override
    protected int getContentLayoutRes() {
        return R.layout.chatting_item_to_third_party;
    }

    @Override
    protected void bindExtra(Activity activity, Message message, int position) {
        super.bindExtra(activity, message, position);
        // The do/while(false) lets each break skip all card binding below it.
        do {
            if (message == null || message.messageContent() == null) {
                break;
            }


            Object data = MessageExtras.getThirdPartyDo(message);
            if (!(data instanceof OADo)) {
                break;
            }

            OADo vieworkdo = (OADo)data;
            // The confidential flag comes from the message extension, parsed as an int with 0 for
            // a missing or unparsable value.
            bindHeader(vieworkdo.bodyTitle,
                    vieworkdo.headerTitle,
                    vieworkdo.headerBackground,
                    NumberUtils.parseIntOrDefault(message.extension("confidential"), 0));
            bindBody(vieworkdo.bodyContent);
            bindContentBackground(activity, ThemeManager.parseColor(vieworkdo.contentBackground));
            bindForm(vieworkdo.formList);
            bindFileCount(vieworkdo.fileCount);

            bindAuthor(vieworkdo.author, vieworkdo.dateTs);

            // Sender status compares the message's sender id with the current user's id, and goes
            // to bindActions with both action lists.
            boolean isSender = (message.senderId() ==
                    AppContext2.getInstance().getAppDelegate().getCurrentUserId());
            bindActions(isSender, message.messageId(), activity, message.localExtras(), vieworkdo.oaReceiverActionDos, vieworkdo.oaSenderActionDos);
            if (vieworkdo.thanksAction != null) {
                bindThanksAction(vieworkdo.thanksAction);
            }

            bindMedia(activity, message, vieworkdo.mediaId);

            if (vieworkdo.oARichText != null)//忽略哪个地方为空的情况
                bindRichText(vieworkdo.oARichText.richText, vieworkdo.oARichText.richAppendText);
            // The read count is set, then the read view is shown only when shouldShowReadCount
            // allows it.
            setReadCount(ConversationFilter.getReactionCount(message, "reaction_read_count"));
            if (shouldShowReadCount(message)) {
                setReadViewVisibility(View.VISIBLE);
            } else {
                setReadViewVisibility(View.GONE);
            }

        } while (false);

    }
}
