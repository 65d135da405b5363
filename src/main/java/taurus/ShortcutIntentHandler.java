/*
 * Handles intents from chat shortcuts and shares aimed at one user: it opens a contact chooser,
 * opens a one-to-one chat, or sends shared text, an image or a file to that user. The target comes
 * in as a URL-encoded id string that parseSequence turns into a number, where 0 means the string
 * could not be read. Each sending path first creates the conversation through the IM
 * ConversationService and continues in that asynchronous callback. Files are uploaded to the
 * conversation's space on a worker thread behind a progress dialog held in the shared singleton.
 * The chat and share paths finish the passed activity when they end, whether they succeed or fail.
 */
package taurus;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShortcutIntentHandler {
    /**
     * Eager singleton shared by all callers, so every upload uses the same progressDialog field.
     */
    private static ShortcutIntentHandler instance = new ShortcutIntentHandler();
    /**
     * Upload progress dialog. It is written only on the main thread in uploadFileToSpace and read
     * by the upload callbacks, which dismiss whatever dialog is current when they run.
     */
    private DDProgressDialog progressDialog;

    public static ShortcutIntentHandler getInstance() {
        return instance;
    }

    /**
     * Opens the contact chooser with fixed options; only can_choose_current_user comes from the
     * incoming intent, and it is false when absent.
     */
    public void openContactPicker(Activity activity, Intent sourceIntent) {
        Bundle options = new Bundle();
        options.putInt("choose_mode", 1);
        options.putString("org_request_from_source_type", "");
        options.putInt("choose_people_action", 100);
        options.putBoolean("hide_org_external", false);

        boolean canChooseCurrentUser = sourceIntent.getBooleanExtra("can_choose_current_user", false);
        options.putBoolean("can_choose_current_user", canChooseCurrentUser);

        ContactInterface.getInterfaceImpl().navToChoosePage(activity, options);
    }

    /**
     * Turns a URL-encoded media id string into its numeric sequence. An empty or null string, a
     * bad encoding or an id that MediaIdManager cannot parse gives 0, which callers treat as no
     * valid user.
     */
    private long parseSequence(String encodedId) {
        if (!TextUtils.isEmpty(encodedId)) {
            try {
                String decoded = URLDecoder.decode(encodedId, "UTF-8");
                return MediaIdManager.transferToMediaIdObj(decoded).getSequence();
            } catch (MediaIdEncodingException e) {
                e.printStackTrace();
                return 0L;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Opens a one-to-one chat with the user from user_id_string, but only when the sender named in
     * the intent is the signed-in user; otherwise it goes to the home page. Each branch finishes
     * the activity, either at once or in the conversation callback.
     */
    public void openChatWithUser(final Activity activity, Intent sourceIntent) {
        String userIdParam = IntentExtras.getStringExtra(sourceIntent, "user_id_string");
        long userId = parseSequence(userIdParam);
        if (userId == 0L) {
            ActivityUtils.showToast(ResourceIds.strings.search_user_not_exist_error);
            activity.finish();
            return;
        }

        // send_user_id is first read as an encoded id string. If that gives 0, the same key is
        // read as a plain long, so either form is accepted, and an absent value stays 0.
        String actorParam = IntentExtras.getStringExtra(sourceIntent, "send_user_id");
        long actorId = parseSequence(actorParam);
        if (actorId == 0L) {
            actorId = IntentExtras.getLongExtra(sourceIntent, "send_user_id", 0L);
        }

        long currentUserId = UserProfileManager.getInstance().getUserId();
        // Any mismatch, including an unreadable sender that ends up as 0, leads to the home page
        // rather than to a chat.
        if (actorId != currentUserId) {
            MainModuleInterface.getInterfaceImpl().nav2HomePage(activity, null);
            activity.finish();
            return;
        }

        IMEngine engine = IMEngine.INSTANCE;
        ConversationService conversationService = engine.getIMService(ConversationService.class);
        // Creation is asynchronous: this method returns at once, and the callback below finishes
        // the activity later.
        conversationService.createConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation object, int progress) {
                this.handleProgress(object, progress);
            }

            public void handleProgress(Conversation object, int progress) {
            }

            @Override
            public void onSuccess(Conversation conversation) {
                this.handleConversation(conversation);
            }

            public void handleConversation(Conversation conversation) {
                // A null conversation still finishes the activity, just without opening a chat
                // page.
                if (conversation != null) {
                    IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, true);
                }

                activity.finish();
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showToast(activity.getString(ResourceIds.strings.create_con_error));
                activity.finish();
            }
        }, null, null, null, 1, new Long[]{userId});
    }

    /**
     * Sends shared content to the user from user_id_string, choosing by the intent's MIME type.
     * text/plain becomes a text message. An image with a data URI becomes a picture message built
     * from a local file. Any other data URI is uploaded as a file, and an intent with neither text
     * nor URI only finishes the activity.
     */
    public void handleShareIntent(final Activity activity, Intent intent) {
        String userIdParam = IntentExtras.getStringExtra(intent, "user_id_string");
        long userId = parseSequence(userIdParam);
        if (userId == 0L) {
            ActivityUtils.showToast(ResourceIds.strings.search_user_not_exist_error);
            activity.finish();
            return;
        }

        String type = intent.getType();
        Uri uri = intent.getData();
        IMInterface.SendMessageObject message;

        // text/plain is tested before the URI, so a text share that also carries a data URI is
        // sent as text only.
        if ("text/plain".equals(type)) {
            String text = IntentExtras.getStringExtra(intent, "android.intent.extra.TEXT");
            if (TextUtils.isEmpty(text)) {
                ActivityUtils.showToast(ResourceIds.strings.short_cut_no_content);
                activity.finish();
                return;
            }

            message = new IMInterface.SendMessageObject();
            message.messageType = 1;
            message.messageData = text;
            createConversationAndSend(activity, userId, message);
        } else if (uri != null) {
            if (!TextUtils.isEmpty(type) && ClipDescription.compareMimeTypes(type, "image/*")) {
                message = new IMInterface.SendMessageObject();
                message.messageType = 2;

                IMInterface.PicMessageObject picData = new IMInterface.PicMessageObject();
                String filePath = this.resolveUriToPath(activity, uri);
                // A null path means the URI could not be resolved or points inside this app's data
                // directory; the activity ends without sending anything.
                if (TextUtils.isEmpty(filePath)) {
                    activity.finish();
                    return;
                }
                File file = new File(filePath);
                if (!file.exists()) {
                    ActivityUtils.showToast(ResourceIds.strings.lwp_error_40001);
                    activity.finish();
                    return;
                }

                // The picture is described by its absolute path, its name and its length in bytes
                // at this moment.
                picData.url = file.getAbsolutePath();
                picData.filename = file.getName();
                picData.fileSize = file.length();
                message.messageData = picData;
                createConversationAndSend(activity, userId, message);
            } else {
                this.sendUriAsMessage(activity, userId, uri);
            }
        } else {
            activity.finish();
        }
    }

    /**
     * Creates the one-to-one conversation, then opens it and starts sending the message in the
     * success callback.
     */
    private void createConversationAndSend(final Activity activity, long userId, final IMInterface.SendMessageObject message) {
        IMEngine engine = IMEngine.INSTANCE;
        ConversationService conversationService = engine.getIMService(ConversationService.class);
        conversationService.createConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation object, int progress) {
                this.handleProgress(object, progress);
            }

            public void handleProgress(Conversation object, int progress) {
            }

            @Override
            public void onSuccess(Conversation conversation) {
                this.handleConversation(conversation);
            }

            public void handleConversation(Conversation conversation) {
                if (conversation != null) {
                    IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation, true);
                    ShortcutIntentHandler.this.sendMessage(activity, conversation, message);
                }
                // The activity is finished right after the send starts, without waiting for
                // sendMessage's callback, which also calls finish.
                activity.finish();
            }

            @Override
            public void onException(String code, String reason) {
                ActivityUtils.showToast(activity.getString(ResourceIds.strings.create_con_error));
                activity.finish();
            }
        }, null, null, null, 1, new Long[]{userId});
    }

    /**
     * Sends through IMInterface with a callback wrapped by the event butler, which is also given
     * the activity as an extra argument. Success and failure both finish the activity; failure
     * first shows the error code and message.
     */
    private void sendMessage(final Activity activity, Conversation conversation, IMInterface.SendMessageObject message) {
        IMInterface.getInterfaceImpl().sendCustomMessage(conversation, message,
                UserTracker.getEventButler().newCallback(new DataCallback2() {
                    @Override
                    public void onDataReceived(Object data) {
                        activity.finish();
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }

                    @Override
                    public void onException(String errorCode, String errorMessage) {
                        ActivityUtils.showError(errorCode, errorMessage);
                        activity.finish();
                    }
                }, DataCallback2.class, new Object[]{activity}));
    }

    /**
     * The resolved path may be null; uploadFileToSpace checks for that.
     */
    private void sendUriAsMessage(Activity activity, long userId, Uri uri) {
        String filePath = this.resolveUriToPath(activity, uri);
        this.uploadFileToSpace(activity, userId, filePath);
    }

    /**
     * Uploads a local file into the conversation's space and then posts it as a message. The steps
     * run in order: check the file, create the conversation, then on the main thread show a
     * cancelable progress dialog and start the upload on a worker thread. Closing the dialog, by
     * cancel or by the upload callbacks dismissing it, is what finishes the activity.
     */
    private void uploadFileToSpace(final Activity activity, long userId, final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            activity.finish();
            return;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            ActivityUtils.showToast(ResourceIds.strings.lwp_error_40001);
            activity.finish();
            return;
        }

        IMEngine engine = IMEngine.INSTANCE;
        ConversationService conversationService = engine.getIMService(ConversationService.class);
        conversationService.createConversation(new Callback<Conversation>() {
            @Override
            public void onProgress(Conversation object, int progress) {
                this.handleProgress(object, progress);
            }

            public void handleProgress(Conversation object, int progress) {
            }

            @Override
            public void onSuccess(final Conversation conversation) {
                this.handleConversation(conversation);
            }

            public void handleConversation(final Conversation conversation) {
                if (conversation != null) {
                    // A worker thread named after the activity class runs the upload at immediate
                    // priority, off the main thread.
                    final com.alibaba.doraemon.threadpool.Thread thread = ActivityUtils.newThread(
                            activity.getClass().getName());
                    thread.setPriority(Priority.IMMEDIATE);
                    final Runnable upload = new Runnable() {
                        @Override
                        public void run() {
                            SpaceInterface.getInterfaceImpl().uploadFile2Space(
                                    activity, conversation, filePath,
                                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(
                                            new DataCallback2() {
                                                @Override
                                                public void onDataReceived(Object spaceFile) {
                                                    try {
                                                        // Only a SpaceDo result is sent, as a message of
                                                        // type 500 that holds that object; any other result
                                                        // just closes the dialog.
                                                        if (spaceFile != null && spaceFile instanceof SpaceDo) {
                                                            IMInterface.getInterfaceImpl().navToConversationPage(
                                                                    activity, conversation, true);

                                                            IMInterface.SendMessageObject msg = new IMInterface.SendMessageObject();
                                                            msg.messageType = 500;
                                                            msg.messageData = spaceFile;
                                                            ShortcutIntentHandler.this.sendMessage(
                                                                    activity, conversation, msg);
                                                        }
                                                    } catch (Exception e) {
                                                        // Exceptions from opening the chat or sending are
                                                        // printed and ignored, so the dialog below is still
                                                        // dismissed.
                                                        e.printStackTrace();
                                                    }

                                                    // Dismissing here fires the dismiss listener, which
                                                    // finishes the activity.
                                                    if (ShortcutIntentHandler.this.progressDialog != null &&
                                                            ShortcutIntentHandler.this.progressDialog.isShowing()) {
                                                        ShortcutIntentHandler.this.progressDialog.dismiss();
                                                    }
                                                }

                                                @Override
                                                public void onProgress(Object data, int progress) {
                                                }

                                                @Override
                                                public void onException(String errorCode, String errorMessage) {
                                                    // An error without a code is shown as a plain toast
                                                    // of the message; an error with a code goes through
                                                    // showError.
                                                    if (TextUtils.isEmpty(errorCode)) {
                                                        ActivityUtils.showToast(errorMessage);
                                                    } else {
                                                        ActivityUtils.showError(errorCode, errorMessage);
                                                    }

                                                    if (ShortcutIntentHandler.this.progressDialog != null &&
                                                            ShortcutIntentHandler.this.progressDialog.isShowing()) {
                                                        ShortcutIntentHandler.this.progressDialog.dismiss();
                                                    }
                                                }
                                            }, DataCallback2.class, new Object[]{activity}));
                        }
                    };

                    // Dialog work must run on the main thread, so the dialog setup and the thread
                    // start are both posted there.
                    MainThreadHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ShortcutIntentHandler.this.progressDialog = new DDProgressDialog(activity);
                            ShortcutIntentHandler.this.progressDialog.setMessage(
                                    activity.getString(ResourceIds.strings.msg_space_uploading));
                            // Back cancels the dialog but a touch outside does not; cancelling
                            // asks SpaceInterface to stop the upload for this conversation and
                            // path.
                            ShortcutIntentHandler.this.progressDialog.setCancelable(true);
                            ShortcutIntentHandler.this.progressDialog.setCanceledOnTouchOutside(false);
                            ShortcutIntentHandler.this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    SpaceInterface.getInterfaceImpl()
                                            .cancelUpload(
                                                    activity.getApplicationContext(),
                                                    conversation,
                                                    filePath);
                                }
                            });
                            // Every way the dialog closes, cancel included, ends in dismiss and so
                            // finishes the activity.
                            ShortcutIntentHandler.this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.finish();
                                }
                            });
                            ShortcutIntentHandler.this.progressDialog.show();
                            // The upload starts only once the dialog is showing, so its callbacks
                            // always find it to dismiss.
                            thread.start(upload);
                        }
                    });
                } else {
                    // Without a conversation there is nowhere to upload, so the activity just
                    // ends.
                    activity.finish();
                }
            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                // Conversation creation failed, so the error is shown and the activity ends before
                // any upload starts.
                ActivityUtils.showError(errorCode, errorMessage);
                activity.finish();
            }
        }, null, null, null, 1, new Long[]{userId});
    }

    /**
     * Maps a data URI to a local file path: file URIs use their path directly, and other schemes
     * read the _data column through the content resolver. A path that resolves inside this app's
     * own data directory is refused with null, as is any failure while resolving.
     */
    private String resolveUriToPath(Activity activity, Uri uri) {
        if (uri != null) {
            try {
                String scheme = uri.getScheme();
                String path;

                if (!"file".equals(scheme)) {
                    path = this.queryDataColumn(activity, uri);
                } else {
                    path = uri.getPath();
                }

                // An IOException from canonicalizing the path lands in the catch below and also
                // gives null.
                if (path != null && this.isInsideAppDataDir(activity, path)) {
                    return null;
                }

                return path;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Compares canonical forms, so .. segments and symbolic links are resolved first. With dataDir
     * /data/user/0/app, the path /data/user/0/app/../app/f resolves to /data/user/0/app/f and
     * matches. The path /data/user/0/app2/f does not match, because the prefix test adds the
     * separator.
     */
    private boolean isInsideAppDataDir(Activity activity, String path) throws IOException {
        String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
        String canonical = new File(path).getCanonicalPath();
        return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
    }

    /**
     * Reads the _data column of the first row, or returns null when the query gives no cursor or
     * no rows. If the cursor has no _data column, the value at column index 1 is read instead.
     */
    private String queryDataColumn(Activity activity, Uri uri) throws FileNotFoundException {
        String column = "_data";
        String path = null;
        Cursor cursor = activity.getContentResolver().query(uri, (String[]) null, (String) null,
                (String[]) null, (String) null);

        if (cursor != null) {
            try {
            if (cursor.moveToFirst()) {
                int columnIndex = 1;
                try {
                    columnIndex = cursor.getColumnIndexOrThrow(column);
                } catch (IllegalArgumentException e) {
                }
                path = cursor.getString(columnIndex);
            }
            } finally {
                // Once a cursor exists it is closed on every path, including when reading throws.
                cursor.close();
            }
        }

        return path;
    }
}
