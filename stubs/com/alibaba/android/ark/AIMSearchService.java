/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * The local search service of one manager, over that manager's own state.
 */
public class AIMSearchService {
    final AIMStore store;

    AIMSearchService(AIMStore store) {
        this.store = store;
    }

    /**
     * Searches the stored messages for the keyword (case-insensitive, in the text and in a custom
     * message's title and summary) under the params' filters; an empty keyword matches every message
     * under them (a chat's Documents page lists its files so). Message kinds (bizTags) are not kept
     * by this stand-in, so that filter is not applied. Hits are ordered newest first and the page
     * [offset, maxNum) is returned with the total number of hits; each hit carries the ranges
     * where the keyword occurs in its text.
     */
    public void SearchChatContent(AIMSearchChatContentParams params, AIMSearchChatContentListener listener) {
        if (params == null) {
            if (listener != null) {
                listener.OnFailure(AIMError.of(400, "no params"));
            }
            return;
        }
        String keyword = params.keyword == null ? "" : params.keyword.toLowerCase(java.util.Locale.ROOT);
        java.util.ArrayList<AIMSearchChatResult> hits = new java.util.ArrayList<>();
        synchronized (store) {
            for (java.util.Map.Entry<String, java.util.List<AIMMessage>> entry : store.messages.entrySet()) {
                if (!isEmpty(params.conversationIds) && !params.conversationIds.contains(entry.getKey())) {
                    continue;
                }
                for (AIMMessage m : entry.getValue()) {
                    if (!matches(params, m)) {
                        continue;
                    }
                    String text = searchText(m);
                    String lower = text.toLowerCase(java.util.Locale.ROOT);
                    int at = lower.indexOf(keyword);
                    if (at < 0) {
                        continue;
                    }
                    java.util.ArrayList<AIMSearchHighlightRange> ranges = new java.util.ArrayList<>();
                    while (at >= 0 && !keyword.isEmpty()) {
                        ranges.add(new AIMSearchHighlightRange(at, keyword.length()));
                        at = lower.indexOf(keyword, at + keyword.length());
                    }
                    hits.add(new AIMSearchChatResult(m.copy(), ranges));
                }
            }
        }
        java.util.Collections.sort(hits, new java.util.Comparator<AIMSearchChatResult>() {
            @Override
            public int compare(AIMSearchChatResult a, AIMSearchChatResult b) {
                return Long.compare(b.message.createdAt, a.message.createdAt);
            }
        });
        int from = Math.max(0, params.offset);
        int to = params.maxNum > 0 ? Math.min(hits.size(), params.maxNum) : hits.size();
        java.util.ArrayList<AIMSearchChatResult> page = new java.util.ArrayList<>();
        for (int i = from; i < to; i++) {
            page.add(hits.get(i));
        }
        if (listener != null) {
            listener.OnSuccess(page, hits.size());
        }
    }

    private static boolean matches(AIMSearchChatContentParams params, AIMMessage m) {
        if (m.isRecall || m.content == null) {
            return false;
        }
        if (m.createdAt < params.startTime || (params.endTime > 0 && m.createdAt > params.endTime)) {
            return false;
        }
        if (!isEmpty(params.contentTypes) && !params.contentTypes.contains(m.content.contentType)) {
            return false;
        }
        if (!isEmpty(params.subTypes) && m.content.contentType == AIMMsgContentType.CONTENT_TYPE_CUSTOM
                && !params.subTypes.contains(m.content.customContent.type)) {
            return false;
        }
        if (!isEmpty(params.senders) && !params.senders.contains(m.sender)) {
            return false;
        }
        if (!isEmpty(params.receivers)) {
            if (m.receivers == null) {
                return false;
            }
            boolean any = false;
            for (AIMUserId receiver : params.receivers) {
                any |= m.receivers.contains(receiver);
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    private static String searchText(AIMMessage m) {
        StringBuilder text = new StringBuilder(m.content.plainText());
        AIMMsgCustomContent custom = m.content.customContent;
        if (custom != null) {
            if (custom.title != null) {
                text.append(' ').append(custom.title);
            }
            if (custom.summary != null) {
                text.append(' ').append(custom.summary);
            }
        }
        return text.toString();
    }

    private static boolean isEmpty(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }
}
