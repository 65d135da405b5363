/*
 * Saves the images of chosen messages in a conversation to local storage. It validates the request
 * parameters, loads the matching local messages and keeps only image messages. It then checks
 * whether the conversation is under a restriction that forbids saving images, and makes sure
 * storage permissions are granted. Only then does it start an ImageDownloadTask, which reports the
 * results through the same callback. Each failing step ends the chain with an exception on that
 * callback.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.model.MediaDownloadParam;
import com.alibaba.android.dingtalkim.base.model.MediaDownloadResult;
import com.alibaba.android.rimet.realm.RealmInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaDownloadManager {

    /**
     * Used both to check storage permissions and to show the permission request.
     */
    private final Activity activity;

    public MediaDownloadManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The chain runs as: parameter check, local message lookup, image filter, restriction check,
     * permission check, download. Each step continues the next from its async callback.
     */
    public void downloadMedia(String conversationId,
                              List<MediaDownloadParam> mediaDownloadParams,
                              final Callback<List<MediaDownloadResult>> callback) {
        if (TextUtils.isEmpty(conversationId) || CollectionUtils2.isEmpty(mediaDownloadParams)) {
            CallbackUtils.onException(callback, "", "param error");
            return;
        }
        List<Long> msgIds = new ArrayList<>();
        final Map<Long, MediaDownloadParam> downloadParams = new HashMap<>();
        for (MediaDownloadParam downloadParam : mediaDownloadParams) {
            // Entries that are null or have a non-positive mid are skipped. A repeated mid is
            // queried twice, but the map keeps only its last parameter.
            if (downloadParam != null && downloadParam.mid > 0) {
                msgIds.add(downloadParam.mid);
                downloadParams.put(downloadParam.mid, downloadParam);
            }
        }
        // Fails when every parameter was filtered out, for example when all mids are zero.
        if (CollectionUtils2.isEmpty(msgIds)) {
            CallbackUtils.onException(callback, "", "msgIds is null");
            return;
        }
        IMEngine.getIMService(MessageService.class).getLocalMessages(conversationId, msgIds, new ResultCallback2<List<Message>>() {
            @Override
            public void onSuccess(List<Message> data) {
                onLocalMessages(data);
            }

            @Override
            public void onException(String code, String error) {
                Logger3.log("MediaDownloadManager", new String[]{"getLocalMessages exception, code:", code, ", reason:", error});
                CallbackUtils.onException(callback, code, error);
            }

            public void onLocalMessages(List<Message> messages) {
                if (CollectionUtils2.isEmpty(messages)) {
                    Logger3.log("MediaDownloadManager", "local messages is null");
                    CallbackUtils.onException(callback, "", "local messages is null");
                    return;
                }
                List<Message> photoMessages = new ArrayList<>();
                Conversation conversation = null;
                // Non-image messages are dropped silently. The conversation kept is the one from
                // the last image message.
                for (Message message : messages) {
                    if (MessageUtils2.isImageMessage(message)) {
                        photoMessages.add(message);
                        conversation = message.conversation();
                    }
                }
                if (CollectionUtils2.isEmpty(photoMessages)) {
                    Logger3.log("MediaDownloadManager", "image messages is null");
                    CallbackUtils.onException(callback, "", "image messages is null");
                    return;
                }
                checkRealmAndDownload(conversation, photoMessages, downloadParams, callback);
            }
        });
    }

    private void checkRealmAndDownload(Conversation conversation,
                                       final List<Message> messages,
                                       final Map<Long, MediaDownloadParam> downloadParams,
                                       final Callback<List<MediaDownloadResult>> callback) {
        RealmInterface.getInterfaceImpl().isRealmConversation(conversation, new ResultCallback2<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                onRealmChecked(data);
            }

            // If the restriction check itself fails, the download goes ahead as if it were
            // allowed.
            @Override
            public void onException(String code, String error) {
                Logger3.log("MediaDownloadManager", new String[]{"check realm exception, code ", code, ", reason ", error});
                MediaDownloadManager.this.checkPermissionAndDownload(messages, downloadParams, callback);
            }

            public void onRealmChecked(Boolean data) {
                // Downloads are blocked only when the conversation is restricted and the
                // album-save setting is false; that setting defaults to true.
                if (NumberUtils.isTrue(data) && !RealmInterface.getInterfaceImpl().getSettingConfigBoolean("save_image_to_ablum", true)) {
                    Logger3.log("MediaDownloadManager", "realm conversation forbid to download image");
                    RealmInterface.getInterfaceImpl().showExclusiveControlToast("save_image_to_ablum");
                    CallbackUtils.onException(callback, "", "realm conversation forbid to download");
                    return;
                }
                MediaDownloadManager.this.checkPermissionAndDownload(messages, downloadParams, callback);
            }
        });
    }

    /**
     * Both read and write storage permissions are required. If either is missing, they are
     * requested and the download starts only on grant.
     */
    private void checkPermissionAndDownload(final List<Message> messages, final Map<Long, MediaDownloadParam> downloadParams, final Callback<List<MediaDownloadResult>> callback) {
        boolean hasPermission = PermissionManager2.hasPermissions((Context) this.activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
        Logger3.log("MediaDownloadManager", new Object[]{"hasPermission:", Boolean.valueOf(hasPermission)});
        if (!hasPermission) {
            // The request code 1120 identifies this request in the permission callback flow.
            PermissionManager2.requestPermissionsWithCallback(this.activity, 1120, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, new AbstractPermissionListener() {
                @Override
                public void grant() {
                    Logger3.log("MediaDownloadManager", "permission grant");
                    new ImageDownloadTask(messages, downloadParams).download(callback);
                }

                @Override
                public void onDenied() {
                    // Denial and "never ask again" both end with an exception, but with different
                    // reasons so callers can tell them apart.
                    super.onDenied();
                    Logger3.log("MediaDownloadManager", "permission denied");
                    CallbackUtils.onException(callback, "", "permission denied");
                }

                @Override
                public void onNeverAsk() {
                    super.onNeverAsk();
                    Logger3.log("MediaDownloadManager", "permission never ask");
                    CallbackUtils.onException(callback, "", "no permission");
                }
            });
            return;
        }
        new ImageDownloadTask(messages, downloadParams).download(callback);
    }
}
