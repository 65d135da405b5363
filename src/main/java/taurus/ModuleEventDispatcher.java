/*
 * Routes chat events to per-module handlers keyed by ModuleType. A single lazily created instance
 * fills the map in its constructor. handle looks up the event's module type and passes the event
 * to that handler's visit. Events without a type or without a registered handler are ignored.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.chat.event.ModuleType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 模块事件分发器
 */
public class ModuleEventDispatcher implements EventHandler {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance.
     */
    private static volatile ModuleEventDispatcher instance = null;
    /**
     * A ConcurrentHashMap allows registration and lookup from different threads; it rejects null
     * keys and values.
     */
    private final Map<ModuleType, EventVisitor> moduleHandlers = new ConcurrentHashMap<>();

    public static ModuleEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (ModuleEventDispatcher.class) {
                if (instance == null) {
                    instance = new ModuleEventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Registering a type again replaces its handler, so registerHandler can override these
     * defaults after construction.
     */
    private ModuleEventDispatcher() {
        registerHandler(ModuleType.IMAGE, new ImageEventHandler());
        registerHandler(ModuleType.MESSAGE_ACTION, new MessageActionHandler());
        registerHandler(ModuleType.REDPACKETS, new RedPacketsEventHandler());
        registerHandler(ModuleType.CMAIL, new CmailEventHandler());
        registerHandler(ModuleType.NAMECARD, new NameCardEventHandler());
        registerHandler(ModuleType.SPACE, new SpaceEventHandler());
        registerHandler(ModuleType.OA, new OaEventHandler());
        registerHandler(ModuleType.GEO, new GeoEventHandler());
        registerHandler(ModuleType.MINIAPP, new MiniAppEventHandler());
        registerHandler(ModuleType.LIVE, new LiveEventHandler());
        registerHandler(ModuleType.MEMBER, new MemberEventHandler());
        registerHandler(ModuleType.COMMON, new CommonEventHandler());
        // 微应用
        registerHandler(ModuleType.MICRO_APP, new MicroAppEventHandler());
        // 电话组件
        registerHandler(ModuleType.PHONE, new PhoneEventHandler());
        // DING组件
        registerHandler(ModuleType.DING, new DingEventHandler());
        // TASK组件
        registerHandler(ModuleType.TASK, new TaskEventHandler());
        // Meeting组件
        registerHandler(ModuleType.MEETING, new MeetingEventHandler());
        registerHandler(ModuleType.VIDEO, new VideoEventHandler());
        // 收藏组件
        registerHandler(ModuleType.FAVORITE, new FavoriteEventHandler());
        // 活动组件
        registerHandler(ModuleType.ACTIVITY, new ActivityEventHandler());
        registerHandler(ModuleType.AUDIO, new AudioEventHandler());
        registerHandler(ModuleType.FILE, new FileEventHandler());
        registerHandler(ModuleType.SEARCH, new SearchEventHandler());
        registerHandler(ModuleType.CONVERSATION, new ConversationEventHandler());
        // 机器人组件
        registerHandler(ModuleType.ROBOT, new RobotEventHandler());
    }

    @Override
    public void handle(ChatEvent event) {
        if (event == null) {
            return;
        }
        if (moduleHandlers.size() > 0 && event.getModuleType() != null) {
            // The visitor is used through the raw EventVisitor type, so the event's runtime class
            // must match the handler's type argument or the cast in its visit throws
            // ClassCastException.
            EventVisitor visitor = moduleHandlers.get(event.getModuleType());
            if (visitor != null) {
                visitor.visit(event);
            }
        }
    }

    public void registerHandler(ModuleType moduleType, EventVisitor handler) {
        // A null type is skipped silently; a null handler makes put throw NullPointerException.
        if (moduleType != null) {
            moduleHandlers.put(moduleType, handler);
        }
    }

}
