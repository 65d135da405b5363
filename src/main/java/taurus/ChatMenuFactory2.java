/*
 * Maps a selected chat menu item to the action handler that carries it out. resolveHandler first
 * asks plugin menu items, taken from a property of the hosting activity or else loaded through
 * ChatMenuPlugins for the conversation, and the first plugin that returns a handler wins. Only
 * when no plugin claims the item does it switch on the item id, creating a new handler for the
 * matching id. A null item or an id with no case gets the shared ComingSoonMenuHandler, so the
 * method never returns null. Instances come only from create, which stores the context and
 * conversation that the plugin lookup uses.
 */
package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public class ChatMenuFactory2 {

    private Conversation conversation;

    private Context context;

    /**
     * Shared by every factory and returned both for a null item and for ids with no case, so
     * callers always get a non-null handler.
     */
    private static final ComingSoonMenuHandler EMPTY_HANDLER = new ComingSoonMenuHandler();

    /**
     * Private so that instances are built only through create, which fills in both fields.
     */
    private ChatMenuFactory2() {

    }

    /**
     * A new factory is made per lookup; the context decides whether a cached plugin list can be
     * read in resolveHandler.
     */
    public static ChatMenuFactory2 create(Context context, Conversation conversation) {
        ChatMenuFactory2 f = new ChatMenuFactory2();
        f.context = context;
        f.conversation = conversation;
        return f;
    }

    public MenuActionHandler resolveHandler(MenuItem2 menu) {
        if (null == menu) {
            return EMPTY_HANDLER;
        }
        List<ChatMenuItem> plugins = null;
        // Only a DingtalkBaseActivity can carry a ready plugin list under this property; any other
        // context goes straight to loading plugins for the conversation.
        if (context instanceof DingtalkBaseActivity) {
            plugins = (List<ChatMenuItem>) ((DingtalkBaseActivity) context).getProperty("chat_page_property_menu_plugins");
        }
        // With no cached list the plugins are loaded again on every call, which reads the
        // container config each time.
        if (plugins == null) {
            plugins = ChatMenuPlugins.loadPlugins(conversation);
        }
        if (plugins != null) {
            // Plugins are asked in list order and the first non-null handler is returned, so a
            // plugin can take over a built-in id; for example a plugin answering for id 2 runs
            // instead of DeleteMessageMenuHandler.
            for (ChatMenuItem plugin : plugins) {
                MenuActionHandler actionHandler = plugin.getMenuHandler(menu);
                if (actionHandler != null) {
                    return actionHandler;
                }
            }
        }

        // 按菜单类型选择处理器，未知类型使用默认处理器
        MenuActionHandler operation = null;
        // A new handler is made per call, so no handler state carries over between selections. Ids
        // 1 and 21, 3 and 26, and 41 and 42 share a handler type, while 18, 19, 23, 35, 36, 38 and
        // any id above 46 below the two top values fall to the default.
        switch (menu.id) {
            case 1:
            case 21:
                operation = new CopyMenuHandler();
                break;
            case 2:
                operation = new DeleteMessageMenuHandler();
                break;
            case 3:
            case 26:
                operation = new MenuType3And26Handler();
                break;
            case 4:
                operation = new MenuType4Handler();
                break;
            case 5:
                operation = new DingDingHandler();
                break;
            case 6:
                operation = new MenuType6Handler();
                break;
            case 7:
                operation = new SpaceSaveMenuHandler();
                break;
            case 8:
                operation = new RecallMenuHandler2();
                break;
            case 9:
                operation = new CollectHandler();
                break;
            case 10:
                operation = new SaveEmotionHandler();
                break;
            case 11:
                operation = new TranslateMenuHandler();
                break;
            case 12:
                operation = new VoiceToTextMenuHandler();
                break;
            case 13:
                operation = new MenuType13Handler();
                break;
            case 14:
                operation = new DingStickHandler();
                break;
            case 15:
                operation = new MenuType15Handler();
                break;
            case 16:
                operation = new MenuType16Handler();
                break;
            case 17:
                operation = new ReplyMenuHandler();
                break;
            case 20:
                operation = new MenuType20Handler();
                break;
            case 22:
                operation = new LinkCopyMenuHandler();
                break;
            case 24:
                operation = new MenuType24Handler();
                break;
            case 25:
                operation = new MenuType25Handler();
                break;
            case 27:
                operation = new MenuType27Handler();
                break;
            case 28:
                operation = new DingMessageMenuHandler();
                break;
            case 29:
                operation = new DingTaskHandler();
                break;
            case 30:
                operation = new DingMeetingHandler();
                break;
            case 31:
                operation = new MsgToNoteHandler();
                break;
            case 32:
                operation = new EmotionStoreMenuHandler();
                break;
            case 33:
                operation = new MenuType33Handler();
                break;
            case 34:
                operation = new DoLaterHandler();
                break;
            case 37:
                operation = new EmotionAddHandler();
                break;
            case 39:
                operation = new EmojiEnableHandler();
                break;
            case 40:
                operation = new EmojiDisableHandler();
                break;
            case 41:
            case 42:
                operation = new TopMessageMenuHandler();
                break;
            case 43:
                operation = new CreateClassroomMenuHandler();
                break;
            case 44:
                operation = new MenuType44Handler();
                break;
            case 45:
                operation = new MenuType45Handler();
                break;
            case 46:
                operation = new SpaceFileMenuHandler();
                break;
            // The two highest int values are kept apart from the small ids used above.
            case Integer.MAX_VALUE - 1:
                operation = new ExtMenuConfigHandler();
                break;
            case Integer.MAX_VALUE:
                operation = new ChatInfoFloatMenuHandler();
                break;
            // Unknown ids still get a handler object rather than null.
            default:
                operation = EMPTY_HANDLER;
                break;
        }
        return operation;
    }
}
