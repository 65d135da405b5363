/*
 * Offers a single forward-to-email item in the photo browser menu for a space file, and on click
 * hands that file to the mail component's compose screen. buildMenuItems asks canShowMenu first,
 * which hides the item for message-backed, deletable, restricted, flagged, encrypted or missing
 * space files. onMenuItemClicked then reads the same context's spaceFile, conversationCid and
 * browserFragment activity to open the compose screen.
 */
package taurus;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.ArrayList;
import java.util.List;

/**
 * forward this image to email
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_email")
public class EmailMenuPlugin implements MenuItemProvider {

    /**
     * Initial capacity of the list of files passed to the compose screen; the click path adds
     * exactly one file.
     */
    private final static int FORWARD_ITEM_MAX_COUNT = 1;

    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext context) {
        // When hidden the method returns null rather than an empty list, so callers must handle
        // null.
        if (canShowMenu(context)) {
            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
            menuItems.add(new MenuItem2(R.string.cspace_menu_forward_email, R.string.cspace_menu_forward_email, R.string.icon_dmail, false));
            return menuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuItem, final PhotoMenuContext context) {
        if (null == menuItem || null == context) {
            return;
        }
        // Re-checks spaceFile so a null file is never put into the list passed to the compose
        // screen.
        if (R.string.cspace_menu_forward_email == menuItem.id && context.spaceFile != null) {
            MailInterface mailInterface = MailInterface.getInterfaceImpl();
            ArrayList<SpaceDo> sendSpaces = new ArrayList<SpaceDo>(FORWARD_ITEM_MAX_COUNT);
            sendSpaces.add(context.spaceFile);
            mailInterface.nav2WriteMail(context.browserFragment.getActivity(), context.conversationCid, sendSpaces, null);
        }
    }

    boolean canShowMenu(PhotoMenuContext context) {
        if (context == null || context.browserFragment == null) {
            return false;
        }
        Object extra = context.browserFragment.getExtra();
        // Every condition must hold: extra is not a message, the context is neither deletable nor
        // restricted, the photo extension has no "send_as_email_hide" key, and spaceFile exists,
        // is unencrypted and is unrestricted. Example: an unencrypted file whose extension map
        // contains "send_as_email_hide" gives false.
        return !(MessageUtils.isMessage(extra) || context.canDelete || MessageUtils.isRestrictedContext(context))
                && !(context.photoObject.extension != null && context.photoObject.extension.containsKey("send_as_email_hide"))
                && context.spaceFile != null && !context.spaceFile.isEncrypt() && !MessageUtils.isRestrictedSpaceFile(context.spaceFile);
    }
}
