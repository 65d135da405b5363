/*
 * Adds a send-to-chat item for space files in the photo browser and, on click, hands the file to
 * the space module's chat-send screen. canShowMenu treats message-backed photos differently from
 * non-message, deletable ones. onMenuItemClicked takes one of two paths. With a spaceFile, it
 * fills in a missing org id, derives the target conversation and sends the file with its
 * orientation and the message. Without one but with an original, it sends the URL at the current
 * index as an entry id, tagged with source "mail".
 */
package taurus;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * cdrive发到聊天
 */
@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "im_chat_photo_browser_toContact")
public class SpaceForwardMenuPlugin implements MenuItemProvider {

    @Override
    public List<MenuItem2> buildMenuItems(final PhotoMenuContext context) {
        if (canShowMenu(context)) {
            List<MenuItem2> menuItems = new ArrayList<MenuItem2>();
            if (MessageUtils.isNewMenuStyle()) {
                menuItems.add(new MenuItem2(R.string.space_file_forward, R.string.space_file_forward, null, Integer.valueOf(context.browserFragment.getActivity().getResources().getColor(R.color.ui_common_blue1_color)), false, 0, R.string.icon_transpond_fill));
            } else {
                menuItems.add(new MenuItem2(R.string.space_file_forward, R.string.space_file_forward, R.string.icon_transpond, false));
            }
            return menuItems;
        }
        return null;
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuItem, final PhotoMenuContext context) {
        if (null == menuItem || null == context) {
            return;
        }
        if (R.string.space_file_forward == menuItem.id) {
            if (context.spaceFile != null) {
                // An empty or "0" org id is looked up from the space id, and a result of zero or
                // below leaves it unchanged; the lookup writes into the context's spaceFile object
                // itself.
                if (TextUtils.isEmpty(context.spaceFile.orgId) || "0".equals(context.spaceFile.orgId)) {
                    long orgId = SpaceInterface.getInterfaceImpl().getOrgIdBySpaceId(context.spaceFile.spaceId);
                    if (orgId > 0) {
                        context.spaceFile.orgId = Long.toString(orgId);
                    }
                }
                long conversationCid = 0;
                // With no conversation id, the org id is parsed as the target; e.g. orgId "123"
                // gives 123, while a non-numeric org id keeps 0 after the exception is printed.
                if (context.conversationId == 0) {
                    try {
                        if (!TextUtils.isEmpty(context.spaceFile.orgId)) {
                            conversationCid = Long.parseLong(context.spaceFile.orgId);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero conversation id is used as it is.
                    conversationCid = context.conversationId;
                }
                final ArrayList<SpaceDo> spaceDoList = new ArrayList<SpaceDo>();
                spaceDoList.add(context.spaceFile);
                Bundle param = new Bundle();
                // Orientation is read from photoObject, so photoObject must be non-null on this
                // path.
                param.putInt("com.workapp.choose.pictire.orientation", context.photoObject.orientation);
                if (null != context.chatMessage) {
                    param.putSerializable("message", context.chatMessage);
                }

                SpaceInterface.getInterfaceImpl().navToSendChat(context.browserFragment.getActivity(), conversationCid, spaceDoList, param);
            } else if (context.hasOriginal) {
                int curPosition = context.browserFragment.getCurrentIndex();
                // On this path the photo URL at the current index is passed as the entry id.
                String dentryId = context.browserFragment.getPhotoUrlAt(curPosition);
                // An empty value sends nothing.
                if (!TextUtils.isEmpty(dentryId)) {
                    Bundle extra = new Bundle();
                    if (null != context.chatMessage) {
                        extra.putSerializable("message", context.chatMessage);
                    }
                    // Tags the source as "mail" and targets conversationCid, not conversationId.
                    extra.putString("space_transfer_src", "mail");
                    SpaceInterface.getInterfaceImpl().navToSendChat(context.browserFragment.getActivity(), context.conversationCid, dentryId, extra);
                }
            }
        }
    }

    boolean canShowMenu(PhotoMenuContext context) {
        if (context == null || context.browserFragment == null) {
            return false;
        }
        Object extra = context.browserFragment.getExtra();
        // For a message extra, the item shows only when the message has an unrestricted space file
        // and the context is not editable.
        if (MessageUtils.isMessage(extra)) {
            SpaceDo spaceFile = MessageUtils2.getSpaceDo((Message) extra);
            if (spaceFile == null || MessageUtils.isRestrictedSpaceFile(spaceFile)) {
                return false;
            }
            return !context.isEditable;
        } else {
            // Outside messages, only deletable contexts qualify.
            if (!context.canDelete) {
                return false;
            }

            int curPosition = context.browserFragment.getCurrentIndex();
            // A space file at the current index is enough, but the restriction check then reads
            // context.spaceFile.
            if (context.spaceFiles != null && context.spaceFiles.size() > curPosition && context.spaceFiles.get(curPosition) != null) {

                if (MessageUtils.isRestrictedSpaceFile(context.spaceFile)) {
                    return false;
                }
                return !context.isEditable;
            }

            // Otherwise an original is required, and its origin URL must not be one that
            // FileNameUtils rejects.
            if (!context.hasOriginal) {
                return false;
            }
            if (FileNameUtils.isUnsupportedUrl(context.photoObject.originUrl)) {
                return false;
            }
            return !context.isEditable;
        }
    }
}
