package com.alibaba.dingtalk.cspacebase.space;

import android.app.Application;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceLinkDo;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.alibaba.wukong.im.Uploader;
import com.alibaba.wukong.upload.UploadParams;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import taurus.ChatFileParams;
import taurus.DataCallback2;
import taurus.DentryRequest;
import taurus.ErrorCallback;
import taurus.ErrorListener;
import taurus.HybridEditModel;
import taurus.KeyValuePair;
import taurus.NamePair;
import taurus.ServiceImpl;
import taurus.ServiceLocator;
import taurus.SpaceFileQuery;
import taurus.SpaceItem;
import taurus.SpaceLinkParams;
import taurus.SpaceOpenParams;
import taurus.SpaceSaveRequest;

/**
 * Registered under the plugin key module_space. getInterfaceImpl looks the service up by this
 * class; the space module's registered instance overrides the defaults below. Without it,
 * navigation does nothing, queries answer false, 0 or null, and callbacks get onException with an
 * empty code and message.
 */
@RegisterPlugin(value = "module_space")
public class SpaceInterface extends ServiceImpl {

    private static final String[] IMAGE_TYPES = {"bmp", "png", "jpg", "jpeg", "gif", "webp", "ico", "tiff", "tif", "tga"};

    public SpaceInterface() {
    }

    /**
     * The flag is passed unchanged to ServiceImpl.
     */
    public SpaceInterface(boolean test) {
        super(test);
    }

    public static SpaceInterface getInterfaceImpl() {
        return ServiceLocator.getInstance().getService(SpaceInterface.class);
    }

    private static void fail(DataCallback2<?> callback) {
        if (callback != null) {
            callback.onException("", "");
        }
    }

    // ---- navigation ----

    public void navForSend(Activity activity, Conversation conversation) {
    }

    public void navForSend(Activity activity, long appId, Conversation conversation) {
    }

    public void navForConversation(Activity activity, Conversation conversation) {
    }

    public void navForSave(Context context, UserProfileExtensionObject profile, Bundle args, String fileName) {
    }

    public void navForSave(Context context, long orgId, Bundle args, String fileName, DataCallback2<Object> listener) {
    }

    public void navForSave(Activity activity, SpaceDo spaceDo, long orgId) {
    }

    public void navToDingDriveIntroPage(Activity activity) {
    }

    public void nav2SpaceDetail(Activity activity, SpaceOpenParams params) {
    }

    public void nav2SpaceDetail(Activity activity, SpaceDo spaceDo, long dentryId, long messageId, String conversationId, Bundle extras) {
    }

    public void navToCommentPage(Activity activity, String fileId, String spaceId, int from, String title) {
    }

    public void navToListPage(Context context, String spaceId, String parentId, String path, String conversationId, Bundle extras) {
    }

    public void navToLocalEdit(Activity activity, SpaceItem spaceItem) {
    }

    public void navToRename(Activity activity, long orgId, Bundle args, IntentRewriter rewriter) {
    }

    public void navToSendChat(Activity activity, long orgId, List<String> dentryIds, Bundle args) {
    }

    public void navToSendChat(Activity activity, long orgId, java.util.ArrayList<SpaceDo> spaceDos, Bundle args) {
    }

    public void navToSendChat(Activity activity, String first, String second, Bundle args) {
    }

    public void navToSpace(Activity activity, long orgId, int mode, String spaceId, String parentId, String path,
                           List<?> selections, Bundle args, boolean showUpload, boolean multiSelect,
                           String title, IntentRewriter rewriter, int from, boolean readOnly) {
    }

    public void navToSpaceLink(Activity activity, SpaceLinkParams params) {
    }

    public void navToSpaceLinkParent(Activity activity, SpaceLinkParams params) {
    }

    public void showApplyOnlineEditPermissionDialog(Activity activity, long creatorId) {
    }

    public void navToEditOnlineCollaborator(Context context, EditOnlineCollaboratorArgs args) {
    }

    public void showApplyOnlineCollaboratorDialog(Activity activity, RemindOnlineCollaboratorArgs args) {
    }

    public void showSendFileSuccessDialog(Activity activity, Conversation conversation) {
    }

    // ---- operations reporting through callbacks ----

    public void checkSpaceAdmin(Activity activity, String spaceId, DataCallback2<Boolean> callback) {
        fail(callback);
    }

    public void checkMessageFile(Context context, SpaceSaveRequest request, DataCallback2<Boolean> callback) {
        fail(callback);
    }

    public void changeConversationFilesToSpaceSyncStatus(Conversation conversation, String status, DataCallback2<Boolean> callback) {
        fail(callback);
    }

    public void createNewLike(String fileId, int type, String spaceId, DataCallback2<com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel> callback) {
        fail(callback);
    }

    public void deleteSpaceDoList(String clientId, List<?> items) {
    }

    public void downloadFile(SpaceDo spaceDo, boolean thumbnail, ErrorListener listener) {
        if (listener != null) {
            listener.onError("", "");
        }
    }

    /** Downloads the file itself, not its thumbnail. */
    public void downloadFile(SpaceDo spaceDo, ErrorListener listener) {
        downloadFile(spaceDo, false, listener);
    }

    public void cancelDownload(SpaceDo spaceDo) {
    }

    public void uploadFile2Space(Activity activity, Conversation conversation, String filePath, DataCallback2<Object> callback) {
        fail(callback);
    }

    public void uploadFile2Space(Activity activity, ChatFileParams params, ErrorCallback callback) {
        if (callback != null) {
            callback.onError("", "");
        }
    }

    public void cancelUpload(Context context, Conversation conversation, String filePath) {
    }

    /** Uploads the encrypted file of a message being sent; the listener gets the content pointing at it. */
    public void uploadEncryptFile2Space(UploadParams params, Uploader.UploadListener<MessageContent> listener) {
        if (listener != null) {
            listener.onException("", "");
        }
    }

    public void genPrintUrlForImagePreview(String url, String spm, DataCallback2<String> callback) {
        fail(callback);
    }

    public void genPrintUrlForSpaceFilePreview(String spaceId, String fileId, boolean encrypted, String spm, DataCallback2<String> callback) {
        fail(callback);
    }

    public void participateOnlineDoc(Activity activity, SpaceFileQuery query, DataCallback2<Void> callback) {
        fail(callback);
    }

    public void recallPermissionForSpaceLink(Activity activity, SpaceLinkDo linkDo, Conversation conversation, DataCallback2<Void> callback) {
        fail(callback);
    }

    public void saveMessage2Space(Context context, Conversation conversation, Message message, DataCallback2<Object> callback) {
        fail(callback);
    }

    // ---- queries ----

    public DataCallback2<Object> getEventListener() {
        return null;
    }

    public String getClientId(long orgId) {
        return null;
    }

    public String getDownloadUrl(String url, String fileName, String suffix) {
        return null;
    }

    public int getFileIconByFileNameAndMineType(String fileName, String mimeType, String spaceType) {
        return 0;
    }

    public int getFileResIcon(CharSequence title, String extension) {
        return 0;
    }

    /** Loads a drive entry (force-refreshed when the request asks so); the space module answers. */
    public void fetchDentryModel(DentryRequest request, DataCallback2<DentryModel> callback) {
        fail(callback);
    }

    /** Moves a drive entry to the recycle bin; the space module does it. */
    public void deleteDentryToRecycle(String spaceId, String serverId, DataCallback2<Void> callback) {
        fail(callback);
    }

    public HybridEditModel getHybridEditSupportModel(String fileType, boolean isProtected, boolean isForwarded) {
        return null;
    }

    public long getOrgIdBySpaceId(String spaceId) {
        return 0L;
    }

    public List<SpaceDo> getSpaceDoCache(String key) {
        return null;
    }

    public NamePair getSpaceLinkViewModel(SpaceLinkDo linkDo) {
        return null;
    }

    /** The link (key) and display name (value) of a space file message; null without the space module. */
    public KeyValuePair makeSpaceCommonViewModel(Application application, Message message) {
        return null;
    }

    public SpaceDo genSpaceDoBySpaceLinkDo(SpaceLinkDo linkDo) {
        return null;
    }

    public int getSpaceType(String spaceId) {
        return 0;
    }

    public int getSpaceTypeForConversation(Conversation conversation) {
        return 0;
    }

    public boolean hasSpaceEntrance() {
        return false;
    }

    public boolean isSupportPreviewOnlineIncludeAudioAndVideo(String fileType) {
        return false;
    }

    public boolean isSupportPrint(String fileName, String fileType, boolean isImage) {
        return false;
    }

    /**
     * An image type is one of the common picture extensions, compared without case.
     */
    public boolean isImageFile(String fileType) {
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        String type = fileType.toLowerCase(Locale.US);
        for (String t : IMAGE_TYPES) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Formats a millisecond time as date and time separated by a space.
     */
    public String formatTimeWithSpace(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
