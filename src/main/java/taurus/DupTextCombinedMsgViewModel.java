/*
 * Implements the view model by keeping its state in the combined model's extras, plus one property
 * on the chat activity. The grid animation plays only for the first model that claims that
 * activity property, and only until it is marked done. Sender info is loaded asynchronously and
 * cached on the model only when the result is complete.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * 同句消息合并 ViewModel
 */
public class DupTextCombinedMsgViewModel implements CombinedMsgViewModel {
    /**
     * Stays null outside ChatMsgActivity, and then no model can claim the grid animation.
     */
    private ChatMsgActivity chatActivity;

    public DupTextCombinedMsgViewModel(Activity activity) {
        if (activity instanceof ChatMsgActivity) {
            chatActivity = (ChatMsgActivity) activity;
        }
    }

    @Override
    public SenderInfoResult buildSenderModel(CombinedMsgModel combinedModel, List<Message> combinedMessages) {
        List<SenderInfo> senderInfos = CombinedMsgUtils.getSenderList(combinedModel, false);
        List<Message> msgOfSenderList = CombinedMsgUtils.getMsgOfSenderList(combinedModel);
        SenderInfoResult result = new SenderInfoResult();
        result.senderInfos = senderInfos;
        // Complete when the given messages equal the list the cached senders were built from.
        result.complete = CollectionUtils7.listEquals(combinedMessages, msgOfSenderList);
        return result;
    }

    @Override
    public void loadSenderInfo(final CombinedMsgModel combinedModel, final List<Message> combinedMessages, final Callback<SenderInfoResult> loaderCallback) {
        ConversationUtils.fetchSenderInfo(combinedMessages, new Callback<SenderInfoResult>() {
            @Override
            public void onSuccess(SenderInfoResult data) {
                // Only complete results are cached on the model, but the caller's callback gets
                // the data either way.
                if (data != null && data.senderInfos != null && data.complete) {
                    List<SenderInfo> senderList = data.senderInfos;
                    CombinedMsgUtils.setSenderList(combinedModel, combinedMessages, senderList);
                }
                CallbackUtils.onSuccess(loaderCallback, data);
            }

            @Override
            public void onProgress(SenderInfoResult data, int progress) {
            }

            @Override
            public void onException(String errorCode, String reason) {
                Logger3.log("DupTextCombinedMsgViewModel", new String[]{"getSenderInfoOfMsgList exception, code=", errorCode, ",reason=", reason});
                CallbackUtils.onException(loaderCallback, errorCode, reason);
            }
        });
    }

    @Override
    public boolean shouldShowGridAnimator(CombinedMsgModel model) {
        if (model == null) {
            return false;
        }
        // The claim is checked first, so a model that loses the claim never animates, even if it
        // has not been marked done.
        if (!tryClaimAnimator(model)) {
            return false;
        }
        // This is an identity check, which holds because markGridAnimatorDone stores Boolean.TRUE
        // itself.
        return model.getExtra("show_grid_animator_msg_done") != Boolean.TRUE;
    }

    @Override
    public void markGridAnimatorDone(CombinedMsgModel model) {
        if (model == null) {
            return;
        }
        model.putExtra("show_grid_animator_msg_done", Boolean.TRUE);
    }

    /**
     * The first model asked about stores itself in the activity property. After that, only the
     * same instance gets true, so at most one model per activity animates. Nothing here clears the
     * property.
     */
    private boolean tryClaimAnimator(CombinedMsgModel model) {
        if (chatActivity == null) {
            return false;
        }
        Object markPlusOneAnimPlay = chatActivity.getProperty("k_show_dup_text_animator");
        if (markPlusOneAnimPlay == null) {
            chatActivity.setProperty("k_show_dup_text_animator", model);
        } else if (model != markPlusOneAnimPlay) {
            return false;
        }
        return true;
    }

    @Override
    public int getCurrentViewLines(CombinedMsgModel model) {
        if (model == null) {
            return 0;
        }
        // Reads the line count stored by setCurrentViewLines.
        return NumberUtils.intValue((Integer)model.getExtra("current_view_lines"));
    }

    @Override
    public void setCurrentViewLines(CombinedMsgModel model, int lines) {
        if (model != null) {
            model.putExtra("current_view_lines", Integer.valueOf(lines));
        }
    }
}
