/*
 * Loads and groups the senders of a merged box for display. Subclasses supply the display text and
 * the group cap. loadSenderInfo reads the sender list stored on the box, and loadSenderInfoAsync
 * fetches it and writes complete results back onto the box. groupSenders then buckets the senders
 * by their display text, up to the cap.
 */
package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CombinedCategoryViewModel implements CombinedCategoryContract {
    @Override
    public SenderInfoResult loadSenderInfo(CombineBox combinedModel, List<Message> messages) {
        // Reads the sender list already stored on the box, so this can run synchronously. The
        // complete flag below tells the caller whether that list matches the messages passed in.
        List<SenderInfo> senderInfoList = CombinedMsgUtils.getSenderList(combinedModel, false);
        List<Message> msgOfSenderList = CombinedMsgUtils.getMsgOfSenderList(combinedModel);
        SenderInfoResult senderInfoResult = new SenderInfoResult();
        senderInfoResult.senderInfos = senderInfoList;
        // complete is true when the given messages equal the message list stored with the box's
        // senders.
        senderInfoResult.complete = CollectionUtils7.listEquals(messages, msgOfSenderList);
        return senderInfoResult;
    }

    @Override
    public void loadSenderInfoAsync(final CombineBox combinedModel, final List<Message> messages, final Callback<SenderInfoResult> callback) {
        // The fetch works on the messages passed in. Any failure is logged and passed to the
        // caller unchanged.
        ConversationUtils.fetchSenderInfo(messages, new Callback<SenderInfoResult>() {
            @Override
            public void onSuccess(SenderInfoResult senderInfoResult) {
                handleSenderInfo(senderInfoResult);
            }

            private void handleSenderInfo(SenderInfoResult senderInfoResult) {
                // Results are written back to the box only when the list is non-null and
                // complete is set. The callback gets success either way, even with a null
                // result.
                if (senderInfoResult != null && senderInfoResult.senderInfos != null && senderInfoResult.complete) {
                    List<SenderInfo> senderInfoList = senderInfoResult.senderInfos;
                    CombinedMsgUtils.setSenderList(combinedModel, messages, senderInfoList);
                }
                CallbackUtils.onSuccess(callback, senderInfoResult);
            }

            @Override
            public void onProgress(SenderInfoResult data, int progress) {
            }

            @Override
            public void onException(String code, String reason) {
                Logger3.log("CombinedCategoryViewModel", "getSenderInfoOfMsgList exception, code=", code, ",reason=", reason);
                CallbackUtils.onException(callback, code, reason);
            }
        });
    }

    @Override
    public CombinedCategoryResult groupSenders(SenderInfoResult senderInfoResult) {
        if (senderInfoResult == null || CollectionUtils4.isNullOrEmpty(senderInfoResult.senderInfos)) {
            return null;
        }

        boolean hasOverflow = false;
        int maxGroupCount = getMaxGroupCount();
        // LinkedHashMap keeps the groups in the order their text is first seen, and that order
        // becomes the order of the returned list.
        Map<String, SenderGroup> groupMap = new LinkedHashMap<String, SenderGroup>(maxGroupCount);
        for (SenderInfo senderInfo : senderInfoResult.senderInfos) {
            if (senderInfo != null) {
                CharSequence text = getDisplayText(senderInfo.message);
                if (text != null) {
                    // Senders are matched on the plain string, so two texts with different spans
                    // but the same characters fall into one group. The group keeps the spanned
                    // text of its first sender.
                    String key = text.toString();
                    SenderGroup senderGroup = groupMap.get(key);
                    if (senderGroup == null) {
                        // Example with a cap of 3 and texts A, B, A, C, D: this gives A with two
                        // senders, then B and C; D is dropped and hasOverflow is true. A sender
                        // whose text already has a group is still added after the cap is reached.
                        if (groupMap.size() < maxGroupCount) {
                            senderGroup = new SenderGroup(text);
                            groupMap.put(key, senderGroup);
                        } else {
                            hasOverflow = true;
                        }
                    }

                    if (senderGroup != null) {
                        senderGroup.addSender(senderInfo);
                    }
                }
            }
        }

        CombinedCategoryResult categoryResult = new CombinedCategoryResult();
        categoryResult.hasOverflow = hasOverflow;
        categoryResult.groups = new ArrayList<SenderGroup>(groupMap.values());
        return categoryResult;
    }

    public abstract CharSequence getDisplayText(Message message);
}
