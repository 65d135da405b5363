/*
 * Recognizes messages that carry a group chat ad ("blackboard") and turns the sticky ones into
 * GroupChatAd values. isGroupChatAd filters on conversation type, content type and a non-empty
 * blackboardId. isNotSticky builds on it, and parseGroupChatAd accepts only sticky messages before
 * reading the ad fields from a JSON string inside a custom sub-content. extractSummary runs the
 * same sub-content scan but only requires a non-empty blackboardId. Each parsed model is filled
 * once by parseGroupChatAd and then only read through its getters.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.MessageContent.CustomMessageContent;
import com.alibaba.wukong.im.MessageContent.MultiMessageContent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupChatAdModel implements GroupChatAd {
    private String cid;
    private long createdAt;
    private ImageInfo image;
    private String linkUrl;
    private boolean sticky;
    private String summary;
    private String title;
    private String blackboardId;

    /**
     * Holds image request data; parseGroupChatAd passes null params and headers.
     */
    static class ImageInfoImpl implements ImageInfo {
        private final Map<String, String> headers;
        private final Map<String, String> params;
        private final String url;

        ImageInfoImpl(String url, Map<String, String> params, Map<String, String> headers) {
            this.url = url;
            this.params = params;
            this.headers = headers;
        }

        @Override
        public String getUrl() {
            return this.url;
        }

        @Override
        public Map<String, String> getParams() {
            return this.params;
        }

        @Override
        public Map<String, String> getHeaders() {
            return this.headers;
        }
    }

    /**
     * Requires a conversation of type 2, a content type of 300 or 301, and a non-empty
     * blackboardId in the message extension; a null at any step gives false.
     */
    public static boolean isGroupChatAd(Message message) {
        boolean z = false;
        if (message == null) {
            return false;
        }
        MessageContent messageContent = message.messageContent();
        if (messageContent == null) {
            return false;
        }
        Conversation singleConversation = message.conversation();
        if (singleConversation == null || singleConversation.type() != 2) {
            return false;
        }
        int type = messageContent.type();
        if (type != 300 && type != 301) {
            return false;
        }
        Map extension = message.extension();
        if (extension != null && !TextUtils.isEmpty((CharSequence) extension.get("blackboardId"))) {
            z = true;
        }
        return z;
    }

    /**
     * Unlike parseGroupChatAd, it checks neither conversation type, content type nor stickiness.
     */
    public static String extractSummary(Message message) {
        if (!(message == null || message.extension() == null)) {
            if (TextUtils.isEmpty((CharSequence) message.extension().get("blackboardId"))) {
                return null;
            }
            MessageContent messageContent = message.messageContent();
            if (!(messageContent instanceof MultiMessageContent)) {
                TraceUtil.trace("im", null, "[getGrpChatAdModel] messageContent is not MultiMessageContent");
                return null;
            }
            List contents = ((MultiMessageContent) messageContent).contents();
            if (contents == null) {
                TraceUtil.trace("im", null, "[getGrpChatAdModel] messageContentLists is null");
                return null;
            } else if (contents.isEmpty()) {
                TraceUtil.trace("im", null, "[getGrpChatAdModel] messageContentLists is empty");
                return null;
            } else {
                // The first custom sub-content with a non-empty "blackboard" string decides;
                // invalid JSON is logged and the scan moves on to the next sub-content instead of
                // returning.
                Iterator it = contents.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    MessageContent subContent = (MessageContent) it.next();
                    if (subContent != null && (subContent instanceof CustomMessageContent)) {
                        Map extension = ((CustomMessageContent) subContent).extension();
                        if (extension != null) {
                            String blackboardJson = (String) extension.get("blackboard");
                            if (!TextUtils.isEmpty(blackboardJson)) {
                                try {
                                    // optString yields an empty string, not null, when "summary"
                                    // is missing.
                                    return new JSONObject(blackboardJson).optString("summary");
                                } catch (JSONException e) {
                                    TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"[getGrpChatAdModel] jsonError: ", e.getMessage()}));
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                }
                TraceUtil.trace("im", null, "[getGrpChatAdModel] has no real content.");
                return null;
            }
        }
        return null;
    }

    /**
     * Non-ads count as not sticky. Only a value that parses to exactly 1 is sticky: "1" is sticky,
     * while "0", "2" or text that falls back to the parse default of 0 is not.
     */
    public static boolean isNotSticky(Message message) {
        if (!isGroupChatAd(message)) {
            return true;
        }
        Map extension = message.extension();
        // extension is non-null here because isGroupChatAd already required it.
        return NumberUtils.parseInt((String) extension.get("isBlackboardStick"), 0) != 1;
    }

    /**
     * Returns null for non-sticky messages, content that is not MultiMessageContent, a null or
     * empty list, or no custom sub-content with parseable blackboard JSON. createdAt comes from
     * the message, not from the JSON.
     */
    public static GroupChatAd parseGroupChatAd(Message message) {
        if (isNotSticky(message)) {
            return null;
        }
        Map extension = message.extension();
        String blackboardId = (String) extension.get("blackboardId");
        GroupChatAdModel groupChatAdModel = new GroupChatAdModel();
        groupChatAdModel.blackboardId = blackboardId;
        groupChatAdModel.createdAt = message.createdAt();
        groupChatAdModel.cid = (String) extension.get("blackboardCid");
        groupChatAdModel.sticky = true;
        MessageContent messageContent = message.messageContent();
        if (!(messageContent instanceof MultiMessageContent)) {
            TraceUtil.trace("im", null, "[getGrpChatAdModel] messageContent is not MultiMessageContent");
            return null;
        }
        List contents = ((MultiMessageContent) messageContent).contents();
        if (contents == null) {
            TraceUtil.trace("im", null, "[getGrpChatAdModel] messageContentLists is null");
            return null;
        }
        if (contents.isEmpty()) {
            TraceUtil.trace("im", null, "[getGrpChatAdModel] messageContentLists is empty");
            return null;
        }
        // Same scan as extractSummary: a JSON error skips to the next sub-content.
        Iterator it = contents.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            MessageContent subContent = (MessageContent) it.next();
            if (subContent != null && (subContent instanceof CustomMessageContent)) {
                Map subExtension = ((CustomMessageContent) subContent).extension();
                if (subExtension != null) {
                    String blackboardJson = (String) subExtension.get("blackboard");
                    if (!TextUtils.isEmpty(blackboardJson)) {
                        try {
                            // optString turns missing keys into empty strings, so a returned ad
                            // never has a null title, summary, image URL or link.
                            JSONObject blackboard = new JSONObject(blackboardJson);
                            String title = blackboard.optString("title");
                            String summary = blackboard.optString("summary");
                            String imageUrl = blackboard.optString("imgUrl");
                            String linkUrl = blackboard.optString("linkUrl");
                            groupChatAdModel.title = title;
                            groupChatAdModel.summary = summary;
                            groupChatAdModel.image = new ImageInfoImpl(imageUrl, null, null);
                            groupChatAdModel.linkUrl = linkUrl;
                            return groupChatAdModel;
                        } catch (JSONException e) {
                            TraceUtil.trace("im", null, StringUtils3.concat(new String[]{"[getGrpChatAdModel] jsonError: ", e.getMessage()}));
                        }
                    }
                }
            }
        }
        TraceUtil.trace("im", null, "[getGrpChatAdModel] has no real content.");
        return null;
    }

    @Override
    public ImageInfo getImage() {
        return this.image;
    }

    @Override
    public String getSummary() {
        return this.summary;
    }

    @Override
    public long getCreatedAt() {
        return this.createdAt;
    }

    @Override
    public String getLinkUrl() {
        return this.linkUrl;
    }
}
