package taurus;

import android.content.Context;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * Maps a chat menu item to the handler that runs its action. Plugin handlers are tried first, and
 * the built-in type table is used only when no plugin claims the item.
 */
public class ChatMenuFactory2 {

    private Conversation conversation;

    private Context context;

    private static final ComingSoonMenuHandler EMPTY_HANDLER = new ComingSoonMenuHandler();

    private ChatMenuFactory2() {

    }

    /**
     * This is the only way to make an instance. The context and conversation given here decide
     * which plugin list resolveHandler consults.
     */
    public static ChatMenuFactory2 create(Context context, Conversation conversation) {
        ChatMenuFactory2 f = new ChatMenuFactory2();
        f.context = context;
        f.conversation = conversation;
        return f;
    }

    /**
     * Never returns null. A null menu or an unmatched type yields the shared EMPTY_HANDLER.
     */
    public MenuActionHandler resolveHandler(MenuItem2 menu) {
        if (null == menu) {
            return EMPTY_HANDLER;
        }
        List<ChatMenuItem> plugins = null;
        // A plugin list stored on the hosting activity replaces the configured list. Any other
        // kind of context goes straight to the configured plugins.
        if (context instanceof DingtalkBaseActivity) {
            plugins = (List<ChatMenuItem>) ((DingtalkBaseActivity) context).getProperty("chat_page_property_menu_plugins");
        }
        // Also reached when the activity holds no list under that property.
        if (plugins == null) {
            plugins = ChatMenuPlugins.loadPlugins(conversation);
        }
        if (plugins != null) {
            // Plugins are asked in list order and the first non-null handler wins, so a plugin
            // earlier in the list overrides a later one and any built-in type below.
            for (ChatMenuItem plugin : plugins) {
                MenuActionHandler actionHandler = plugin.getMenuHandler(menu);
                if (actionHandler != null) {
                    return actionHandler;
                }
            }
        }

        // 按菜单类型选择处理器，未知类型使用默认处理器
        MenuActionHandler operation = null;
        // Each match builds a new handler instance; only EMPTY_HANDLER is shared. Types 1/21, 3/26
        // and 41/42 share one handler class. Types 35 and 36 are consumed by ChatMenuHandler's
        // expand and collapse handling before this point. Other numbers missing from the table
        // fall to the default.
        switch (menu.id) {
            case 1:
            case 21:
                operation = new MenuType1And21Handler();
                break;
            case 2:
                operation = new MenuType2Handler();
                break;
            case 3:
            case 26:
                operation = new MenuType3And26Handler();
                break;
            case 4:
                operation = new MenuType4Handler();
                break;
            case 5:
                operation = new MenuType5Handler();
                break;
            case 6:
                operation = new MenuType6Handler();
                break;
            case 7:
                operation = new MenuType7Handler();
                break;
            case 8:
                operation = new MenuType8Handler();
                break;
            case 9:
                operation = new MenuType9Handler();
                break;
            case 10:
                operation = new MenuType10Handler();
                break;
            case 11:
                operation = new MenuType11Handler();
                break;
            case 12:
                operation = new MenuType12Handler();
                break;
            case 13:
                operation = new MenuType13Handler();
                break;
            case 14:
                operation = new MenuType14Handler();
                break;
            case 15:
                operation = new MenuType15Handler();
                break;
            case 16:
                operation = new MenuType16Handler();
                break;
            case 17:
                operation = new MenuType17Handler();
                break;
            case 20:
                operation = new MenuType20Handler();
                break;
            case 22:
                operation = new MenuType22Handler();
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
                operation = new MenuType28Handler();
                break;
            case 29:
                operation = new MenuType29Handler();
                break;
            case 30:
                operation = new MenuType30Handler();
                break;
            case 31:
                operation = new MenuType31Handler();
                break;
            case 32:
                operation = new MenuType32Handler();
                break;
            case 33:
                operation = new MenuType33Handler();
                break;
            case 34:
                operation = new MenuType34Handler();
                break;
            case 37:
                operation = new MenuType37Handler();
                break;
            case 39:
                operation = new MenuType39Handler();
                break;
            case 40:
                operation = new MenuType40Handler();
                break;
            case 41:
            case 42:
                operation = new MenuType41And42Handler();
                break;
            case 43:
                operation = new MenuType43Handler();
                break;
            case 44:
                operation = new MenuType44Handler();
                break;
            case 45:
                operation = new MenuType45Handler();
                break;
            case 46:
                operation = new MenuType46Handler();
                break;
            case Integer.MAX_VALUE - 1:
                operation = new MaxMinusOneMenuTypeHandler();
                break;
            case Integer.MAX_VALUE:
                operation = new MaxMenuTypeHandler();
                break;
            default:
                operation = EMPTY_HANDLER;
                break;
        }
        return operation;
    }
}
