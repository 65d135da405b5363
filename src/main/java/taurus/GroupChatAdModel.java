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

/**
 * Ad read from a type 300/301 message in a type 2 conversation that carries a blackboardId.
 * Content comes from the "blackboard" JSON of a custom sub-content.
 */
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
     * parseGroupChatAd always passes null params and headers.
     */
    static class ImageInfoImpl implements ImageInfo {
        private final Map<String, String> headers;
        private final Map<String, String> params;
        private final String url;

        ImageInfoImpl(String str, Map<String, String> map, Map<String, String> map2) {
            this.url = str;
            this.params = map;
            this.headers = map2;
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
     * All of these must hold: the message has content, its conversation has type 2, its content
     * type is 300 or 301, and its extension has a non-empty blackboardId.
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
     * Requires only a blackboardId, not the other isGroupChatAd checks. Returns the summary from
     * the first custom sub-content whose "blackboard" parses; a missing "summary" gives "".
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
                Iterator it = contents.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    MessageContent messageContent2 = (MessageContent) it.next();
                    if (messageContent2 != null && (messageContent2 instanceof CustomMessageContent)) {
                        Map extension = ((CustomMessageContent) messageContent2).extension();
                        if (extension != null) {
                            String str = (String) extension.get("blackboard");
                            if (!TextUtils.isEmpty(str)) {
                                try {
                                    return new JSONObject(str).optString("summary");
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
     * Anything that is not a group ad counts as not sticky. An ad is sticky only when
     * isBlackboardStick parses to 1; missing or unparseable gives 0.
     */
    public static boolean isNotSticky(Message message) {
        if (!isGroupChatAd(message)) {
            return true;
        }
        Map extension = message.extension();
        // isGroupChatAd passed, so extension is non-null here.
        return NumberUtils.parseInt((String) extension.get("isBlackboardStick"), 0) != 1;
    }

    /**
     * Returns null for non-sticky messages or when no sub-content has parseable blackboard JSON.
     * Missing fields become "" through optString.
     */
    public static GroupChatAd parseGroupChatAd(Message message) {
        if (isNotSticky(message)) {
            return null;
        }
        Map extension = message.extension();
        String str = (String) extension.get("blackboardId");
        GroupChatAdModel groupChatAdModel = new GroupChatAdModel();
        groupChatAdModel.blackboardId = str;
        groupChatAdModel.createdAt = message.createdAt();
        groupChatAdModel.cid = (String) extension.get("blackboardCid");
        // Always true, since non-sticky messages were rejected above.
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
        Iterator it = contents.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            MessageContent messageContent2 = (MessageContent) it.next();
            if (messageContent2 != null && (messageContent2 instanceof CustomMessageContent)) {
                Map extension2 = ((CustomMessageContent) messageContent2).extension();
                if (extension2 != null) {
                    String str2 = (String) extension2.get("blackboard");
                    if (!TextUtils.isEmpty(str2)) {
                        try {
                            JSONObject jSONObject = new JSONObject(str2);
                            String optString = jSONObject.optString("title");
                            String optString2 = jSONObject.optString("summary");
                            String optString3 = jSONObject.optString("imgUrl");
                            String optString4 = jSONObject.optString("linkUrl");
                            groupChatAdModel.title = optString;
                            groupChatAdModel.summary = optString2;
                            // The image URL may be "" when imgUrl is absent.
                            groupChatAdModel.image = new ImageInfoImpl(optString3, null, null);
                            groupChatAdModel.linkUrl = optString4;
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
