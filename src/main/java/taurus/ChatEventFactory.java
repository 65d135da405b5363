/*
 * Builds chat events, one create method per module type. Each method makes one concrete event and,
 * where it takes one, attaches the message the event concerns. It then passes the event through
 * fillEvent, which sets the context, module type, sub-type data and extras in one place. The
 * module type is fixed inside each method, so callers pick the module only by picking the method.
 * Only the phone, ding and file builders take an extras map; all others pass null. No builder sets
 * a callback, so a caller that wants results must attach an EventDataSink afterwards with
 * setCallback.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkim.base.chat.event.CmailEvent;
import com.alibaba.android.dingtalkim.base.chat.event.DingEvent;
import com.alibaba.android.dingtalkim.base.chat.event.FileEvent;
import com.alibaba.android.dingtalkim.base.chat.event.GeoEvent;
import com.alibaba.android.dingtalkim.base.chat.event.ImageEvent;
import com.alibaba.android.dingtalkim.base.chat.event.LiveEvent;
import com.alibaba.android.dingtalkim.base.chat.event.MessageActionEvent;
import com.alibaba.android.dingtalkim.base.chat.event.MiniAppEvent;
import com.alibaba.android.dingtalkim.base.chat.event.ModuleType;
import com.alibaba.android.dingtalkim.base.chat.event.NameCardEvent;
import com.alibaba.android.dingtalkim.base.chat.event.OAEvent;
import com.alibaba.android.dingtalkim.base.chat.event.PhoneEvent;
import com.alibaba.android.dingtalkim.base.chat.event.RedPacketsEvent;
import com.alibaba.android.dingtalkim.base.chat.event.SpaceEvent;
import com.alibaba.android.dingtalkim.base.chat.event.VideoEvent;
import com.alibaba.wukong.im.Message;

import java.util.Map;

public class ChatEventFactory {
    /**
     * Takes the raw ChatEvent type so that one helper serves every event class. The Object
     * parameter is handed straight to setData, so each caller must pass the sub-type enum that
     * belongs to its own event class.
     */
    private static void fillEvent(ChatEvent event, Context context, ModuleType moduleType, Object type, Map<String, String> extras) {
        event.setContext(context);
        event.setModuleType(moduleType);
        event.setData(type);
        event.setExtras(extras);
    }

    /**
     * The red-packet event carries both its sub-type and the message it was raised on; its extras
     * stay null.
     */
    public static RedPacketsEvent createRedPacketsEvent(Context context, RedPacketsEvent.RedPaperPacketsType type, Message message) {
        // 红包
        RedPacketsEvent event = new RedPacketsEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.REDPACKETS, type, null);

        return event;
    }

    /**
     * Image events carry no message and no extras, only the context, the IMAGE module and the
     * sub-type.
     */
    public static ImageEvent createImageEvent(Context context, ImageEvent.ImageEventType type) {
        // 图片
        ImageEvent event = new ImageEvent();
        fillEvent(event, context, ModuleType.IMAGE, type, null);

        return event;
    }

    /**
     * Video events are built like image events: no message and null extras.
     */
    public static VideoEvent createVideoEvent(Context context, VideoEvent.VideoEventType type) {
        // 视频
        VideoEvent event = new VideoEvent();
        fillEvent(event, context, ModuleType.VIDEO, type, null);

        return event;
    }

    /**
     * Targets one message, for example the message whose copy or delete action was chosen. The
     * message is set before fillEvent, which never touches it.
     */
    public static MessageActionEvent createMessageActionEvent(Context context,
                                                              MessageActionEvent.MessageActionEventType type,
                                                              Message message) {
        MessageActionEvent event = new MessageActionEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.MESSAGE_ACTION, type, null);
        return event;
    }

    /**
     * Create a MessageActionEvent without message target
     */
    public static MessageActionEvent createMessageActionEvent(Context context,
                                                              MessageActionEvent.MessageActionEventType type) {
        // Same as the overload above except that no message is set, so the event's message stays
        // unset.
        MessageActionEvent event = new MessageActionEvent();
        fillEvent(event, context, ModuleType.MESSAGE_ACTION, type, null);
        return event;
    }

    /**
     * OA events, like every message-bound builder below, attach the message and pass null extras.
     */
    public static OAEvent createOaEvent(Context context, OAEvent.OAEventType type,
                                        Message message) {
        // oa event
        OAEvent event = new OAEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.OA, type, null);

        return event;
    }

    /**
     * The cmail event follows the same message-bound pattern under the CMAIL module.
     */
    public static CmailEvent createCmailEvent(Context context, CmailEvent.CmailEventType type,
                                              Message message) {
        // cmail chat app event
        CmailEvent event = new CmailEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.CMAIL, type, null);

        return event;
    }

    /**
     * The space event is bound to the message that holds the space content.
     */
    public static SpaceEvent createSpaceEvent(Context context, SpaceEvent.SpaceEventType type,
                                              Message message) {
        SpaceEvent event = new SpaceEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.SPACE, type, null);

        return event;
    }

    /**
     * The name-card event is bound to the message carrying the card.
     */
    public static NameCardEvent createNameCardEvent(Context context, NameCardEvent.NameCardEventType type,
                                                    Message message) {
        NameCardEvent event = new NameCardEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.NAMECARD, type, null);

        return event;
    }

    /**
     * The geo event is bound to the message carrying the location.
     */
    public static GeoEvent createGeoEvent(Context context, GeoEvent.GeoEventType type,
                                          Message message) {
        GeoEvent event = new GeoEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.GEO, type, null);

        return event;
    }

    /**
     * The mini-app event attaches its message under the MINIAPP module.
     */
    public static MiniAppEvent createMiniAppEvent(Context context, MiniAppEvent.MiniAppEventType type,
                                                  Message message) {
        // miniapp chat app event
        MiniAppEvent event = new MiniAppEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.MINIAPP, type, null);

        return event;
    }

    /**
     * The live event attaches its message under the LIVE module.
     */
    public static LiveEvent createLiveEvent(Context context, LiveEvent.LiveEventType type,
                                            Message message) {
        // live chat app event
        LiveEvent event = new LiveEvent();
        event.setMessage(message);
        fillEvent(event, context, ModuleType.LIVE, type, null);

        return event;
    }

    /**
     * The phone event has no message. The extras map is passed through as given, so a null map
     * stays null and the same map instance is shared with the caller.
     */
    public static PhoneEvent createPhoneEvent(Context context,
                                              PhoneEvent.PhoneEventType type,
                                              Map<String, String> extras) {
        // 电话
        PhoneEvent event = new PhoneEvent();
        fillEvent(event, context, ModuleType.PHONE, type, extras);
        return event;
    }

    /**
     * The ding event is built like the phone event: no message, with the caller's extras passed
     * through.
     */
    public static DingEvent createDingEvent(Context context,
                                            DingEvent.DingEventType type,
                                            Map<String, String> extras) {
        // ding event
        DingEvent event = new DingEvent();
        fillEvent(event, context, ModuleType.DING, type, extras);
        return event;
    }

    /**
     * The file event also takes caller extras and no message.
     */
    public static FileEvent createFileEvent(Context context,
                                            FileEvent.FileEventType type,
                                            Map<String, String> extras) {
        FileEvent event = new FileEvent();
        fillEvent(event, context, ModuleType.FILE, type, extras);
        return event;
    }
}
