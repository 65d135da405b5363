/*
 * Adds the save-to-phone item to the photo browser, but only while picture download is enabled. A
 * click runs the parent save action, then records a user-track operation and an image-download
 * report. The plugin is registered with NO_CACHE.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RegisterPlugin(value = "im_chat_taurus_photo_browser_save", cacheType = PluginCacheType.NO_CACHE)
public class PhotoBrowserSavePlugin extends SaveToPhonePlugin {

    @Override
    public List<MenuItem2> buildMenuItems(PhotoMenuContext menuContext) {
        // Returning null means no menu items while picture download is disabled.
        if (!CDocumentsInterfaceManager.isPicDownloadEnabled()) {
            return null;
        }
        return super.buildMenuItems(menuContext);
    }

    @Override
    public void onMenuItemClicked(MenuItem2 menuItem2, PhotoMenuContext menuContext) {
        // The parent's click handling runs before both tracking calls.
        super.onMenuItemClicked(menuItem2, menuContext);
        saveToAlbum(menuContext);
        reportDownloadOperation(menuContext);
    }

    /**
     * Only records a tracking operation; no image is saved here. The cid and mid entries are added
     * only when the message and its conversation exist; otherwise mid is "" and params is empty.
     */
    private void saveToAlbum(PhotoMenuContext menuContext) {

        UserTrackService userTrackService = TaurusSdk.getService(UserTrackService.class);
        if (userTrackService != null && menuContext != null) {
            String mid = "";
            Map<String, String> params = new HashMap<>(4);
            if (menuContext.chatMessage != null && menuContext.chatMessage.conversation() != null) {
                mid = String.valueOf(menuContext.chatMessage.messageId());
                params.put("cid", menuContext.chatMessage.conversation().conversationId());
                params.put("mid", mid);
            }
            userTrackService.trackOperation("ImgDownload", mid,
                    TaurusManager.getApplication().getString(AppResources9.StringIds.im_save_to_gallery),
                    params);
        }
    }

    private void reportDownloadOperation(PhotoMenuContext menuContext) {
        UserTrackService userTrackService = TaurusSdk.getService(UserTrackService.class);
        if (menuContext == null || userTrackService == null) {
            return;
        }
        try {
            // The event id is the photo url converted to a media id. Any exception in this block,
            // including a null photoObject, is logged and swallowed.
            String eventId = MediaUrlResolver2.toMediaId(menuContext.photoObject.url);
            // Without a message and conversation, the report carries id 0, an empty conversation
            // id and sender 0.
            long messageId = 0L;
            String conversationId = "";
            long senderId = 0;
            if (menuContext.chatMessage != null && menuContext.chatMessage.conversation() != null) {
                messageId = menuContext.chatMessage.messageId();
                conversationId = menuContext.chatMessage.conversation().conversationId();
                senderId = menuContext.chatMessage.senderId();
            }
            ImageTool.reportImageDownload(eventId, messageId, conversationId, senderId);
        } catch (Exception e) {
            ImLog.logInfo("PhotoSaveToPhonePlugin", "reportUserOperatorLogsToLogHub exception", e);
        }
    }
}
