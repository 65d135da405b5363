package taurus;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds what a chat row shows of a message besides its content (its media duration and whether
 * I have read it) and keeps the latest build of each message, so a row rebound after the message
 * changed (for example played, so read) shows the new state.
 */
public class ChatMessageBuilder2 {
    private static final int MAX_CACHED = 500;

    /** One build of a message's row data. */
    public static class BuildInfo {
        public final Message message;
        public final long messageId;
        public final long chatType;
        /** Length of the voice or video, in ms; 0 for other content. */
        public final long durationMillis;
        public final boolean read;

        protected BuildInfo(Message message, long chatType) {
            this.message = message;
            this.messageId = message.messageId();
            this.chatType = chatType;
            this.durationMillis = durationOf(message.messageContent());
            this.read = message.iHaveRead();
        }
    }

    /** The build returned by build(). */
    public static class ChatMessageResult extends BuildInfo {
        ChatMessageResult(Message message, long chatType) {
            super(message, chatType);
        }
    }

    /** The build a displayed row is updated with. */
    public static class DisplayInfo extends BuildInfo {
        DisplayInfo(Message message, long chatType) {
            super(message, chatType);
        }
    }

    private static final ChatMessageBuilder2 INSTANCE = new ChatMessageBuilder2();

    private final Map<Long, BuildInfo> builds = new LinkedHashMap<Long, BuildInfo>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Long, BuildInfo> eldest) {
            return size() > MAX_CACHED;
        }
    };

    public static ChatMessageBuilder2 getInstance() {
        return INSTANCE;
    }

    /** Builds the message's row data and keeps it; null for a null message. */
    public ChatMessageResult build(Message message, long chatType) {
        if (message == null) {
            return null;
        }
        ChatMessageResult result = new ChatMessageResult(message, chatType);
        keep(result);
        return result;
    }

    /** As build, for updating a row that is shown. */
    public DisplayInfo buildDisplayData(Message message, long chatType) {
        if (message == null) {
            return null;
        }
        DisplayInfo info = new DisplayInfo(message, chatType);
        keep(info);
        return info;
    }

    /** The latest build of the message, or null when none is kept. */
    public synchronized BuildInfo getBuildInfo(long messageId) {
        return builds.get(messageId);
    }

    private synchronized void keep(BuildInfo info) {
        builds.put(info.messageId, info);
    }

    private static long durationOf(MessageContent content) {
        if (content instanceof MessageContent.AudioContent) {
            return ((MessageContent.AudioContent) content).duration();
        }
        if (content instanceof MessageContent.CommonVideoContent) {
            return ((MessageContent.CommonVideoContent) content).duration();
        }
        return 0L;
    }
}
