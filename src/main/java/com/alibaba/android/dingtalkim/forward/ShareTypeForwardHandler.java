/*
 * Forwards content shared into the app (a link, text, images, files, or images plus files) into an
 * IM conversation. The constructor captures the payload. For a single target,
 * share2SingleConversationImpl routes by mShareType either to the link flow or to a confirmation
 * dialog, and send2ConversationImpl sends links to multiple targets. After the user confirms,
 * shareMessage picks a path: text goes through MessageSender, and images go through a batch send
 * that may compress them first. Files, and images bound for an encrypted conversation, go to space
 * upload or to a conversation page opened with the file URIs. Shared URIs become local paths in
 * getFilePath, which may copy content into mShareTempFileDir; the work runs on threads from
 * createThread, and toasts are posted back to the main thread.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.activities.ChatMsgActivity;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.forward.statistic.ForwardStatisticImpl;
import com.alibaba.dingtalk.cspacebase.constants.EnumCSpaceSourceOperate;
import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import taurus.AppContext2;
import taurus.ActivityUtils;
import taurus.BasePreviewHolder;
import taurus.CollectionUtils2;
import taurus.CompressParams;
import taurus.CompressResult;
import taurus.ChatFileParams;
import taurus.ContactNameResolver;
import taurus.ConversationEncryptChecker;
import taurus.ConversationSettingsNavigator;
import taurus.ConversationUtils2;
import taurus.DataCallback2;
import taurus.DeviceUtil2;
import taurus.ErrorCallback;
import taurus.FileNameUtils;
import taurus.FileUtils2;
import taurus.ForwardDataCenter;
import taurus.ForwardSuccessToast;
import taurus.ForwardUtils;
import taurus.ImGrayConfig;
import taurus.ImageSender;
import taurus.Logger3;
import taurus.MainThreadHandler;
import taurus.MediaPathUtils;
import taurus.MessageSender;
import taurus.ResourceIds;
import taurus.ShareFileUtils;
import taurus.ShareUtils;
import taurus.SourceOperateResolver;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.BatchSendListener;
import taurus.UserTracker;

public class ShareTypeForwardHandler extends BaseForwardHandler {
    private static final String TAG = "ShareTypeForwardHandler";

    /**
     * Values held in mShareType; the constructor stores whatever it receives, and a value outside
     * 1 to 5 makes both shareDialog and shareMessage do nothing.
     */
    private static final int SHARE_LINK_TYPE = 1;
    private static final int SHARE_TEXT_TYPE = 2;
    private static final int SHARE_IMAGE_TYPE = 3;
    private static final int SHARE_FILE_TYPE = 4;
    /**
     * For this type, sendImageMessage sends the images first and then calls sendSpaceFileMessage
     * from onUploadDone for the files, unless the conversation is encrypted, in which case
     * shareMessage sends everything as files.
     */
    private static final int SHARE_MIXED_TYPE = 5;//文件+图片

    private int mChooseOrientation;

    private Message mSrcMessage;
    private int mFilePrivateTag;

    /*****分享内容类型*****/
    private int mShareType;
    // 分享图片，文件
    private ArrayList<Uri> mShareImageUris = new ArrayList<Uri>();
    /**
     * shareMessage may replace this reference: the encrypted image path points it at
     * mShareImageUris or at a new one-item list, and the encrypted mixed path appends the image
     * URIs to it.
     */
    private ArrayList<Uri> mShareFileUris = new ArrayList<Uri>();
    // 分享文字
    private String mShareText;

    /**
     * Read by getFilePath, which together with the MIME below switches to vCard copying, and by
     * navigator2Home, which then opens the home page after a send.
     */
    private boolean mFromSystemShare;

    /**
     * Used only when mShareImageUris is empty; sendImageMessage treats it as a file path, while
     * the encrypted branches of shareMessage parse it with Uri.parse.
     */
    private String mShareSingleImage;

    /**
     * 系统分享的MIME类型，为"text/x-vcard"时按联系人名片处理
     */
    private String mFromSystemShareMime;

    /**
     * The link fields are passed unchanged to sendLink; mShareTitle is also formatted into the
     * multi-target tip in getForwardTipInfo.
     */
    private String mShareUrl;
    private String mSharePicUrl;
    private String mShareTitle;

    /**
     * Size of the pooled copy buffer in copyContentUriToCustomFile: 8 * 1024 = 8192 bytes per
     * read.
     */
    public static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Handle returned by compressAll; destroyCompressPresenter cancels and clears it when
     * compression ends, fails or is cancelled, or when the handler is destroyed.
     */
    private CompressResult mCompressorPresenter;

    /**
     * Created lazily by sendImageMessage or sendSpaceFileMessage and shared by both, so the mixed
     * type keeps one dialog open across the image phase and the file phase.
     */
    private transient DDProgressDialog mProgressDialog;

    /**
     * Filled lazily from ShareFileUtils.getShareTempsDir() by whichever path needs it first: the
     * constructor's cleanup thread, the provider copy or the cursor save.
     */
    private String mShareTempFileDir;

    /**
     * When true, a successful link send shows the space send-file success dialog instead of
     * calling checkComplete.
     */
    private boolean mIsAliFile = false;

    /**
     * Mapped by getRealContext to realmDataType 1 when true and -1 when false.
     */
    private boolean mIsBelongRealm = false;

    /**
     * Chooses the value returned by getShareType: 1 when true, 0 when false.
     */
    private boolean mIsMessage = false;

    /** 发送完成后，是否跳转消息首页 */
    private boolean mIsNav2Home = false;
    /** 发送完成后，是否关闭转发页面 */
    private boolean mIsFinishCurrentPage = true;
    /**
     * The URI lists are copied into this handler's own lists with addAll, so changing the caller's
     * lists later has no effect; a null or empty list leaves the matching field empty. appendText
     * is wrapped into the inherited mAppendInfo, which the dialogs and the send paths pass along.
     */
    public ShareTypeForwardHandler(Message msg, int filePrivateTag,
                            int chooserOrientation, int shareType, ArrayList<Uri> uris, ArrayList<Uri> fileUris,
                            String text, boolean fromSystemShare, String singleImage, String mime,
                            String appendText, String shareUrl, String shareImageUrl, String shareTitle) {
        super();

        Logger3.log(TAG, "shareType:", shareType, ", fromSystemShare:", fromSystemShare
                , ", fromSystemShareMime:", mime);
        mSrcMessage = msg;
        mFilePrivateTag = filePrivateTag;
        mChooseOrientation = chooserOrientation;

        mShareType = shareType;
        if (uris != null && !uris.isEmpty()) {
            mShareImageUris.addAll(uris);
        }
        if (fileUris != null && !fileUris.isEmpty()) {
            mShareFileUris.addAll(fileUris);
        }
        mShareText = text;
        mFromSystemShare = fromSystemShare;
        mShareSingleImage = singleImage;
        mFromSystemShareMime = mime;
        mAppendInfo = new ForwardAppendInfo(appendText);

        //链接分享的内容
        mShareUrl = shareUrl;
        mSharePicUrl = shareImageUrl;
        mShareTitle = shareTitle;

        // With the outer file-share option off, a background thread removes the temp directory
        // left by earlier shares. It holds the handler's monitor while deleting, and
        // getFilePathByUri saves files under the same monitor, so that save and this delete do not
        // interleave.
        if (!ImGrayConfig.isOuterFileShareOptEnabled()) {
            ActivityUtils.newThread("deleteTempFile").start(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(mShareTempFileDir)) {
                        mShareTempFileDir = ShareFileUtils.getShareTempsDir();
                    }
                    synchronized (ShareTypeForwardHandler.this) {
                        FileNameUtils.deleteFile(new File(mShareTempFileDir));
                    }
                }
            });
        }
    }

    public void setIsMessage(boolean isMessage) {
        mIsMessage = isMessage;
    }

    public void setNav2Home(boolean mNav2Home) {
        mIsNav2Home = mNav2Home;
    }

    public void setFinishCurrentPage(boolean mFinishCurrentPage) {
        mIsFinishCurrentPage = mFinishCurrentPage;
    }

    public void setIsBelongRealm(boolean isBelongRealm) {
        mIsBelongRealm = isBelongRealm;
    }
    @Override
    protected boolean paramInvalidate() {
        return super.paramInvalidate();
    }

    /**
     * Only link shares can be sent to several conversations; every other type is handled one
     * conversation at a time through the confirmation dialog.
     */
    @Override
    public boolean isSupportMultiple() {
        return mShareType == SHARE_LINK_TYPE;
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation dc,
                                                String text) {
        // Without an activity no dialog can be shown, so the failure is reported through onFail
        // with code 1001 and nothing is sent.
        if(activity == null){
            onFail(1001, null);
            return;
        }
        Logger3.log(TAG, "[ShareTypeForwardHandler]share2SingleConversationImpl");
        shareDialog(activity, dc);
    }

    /**
     * Only links are sent from here. The other types send nothing on this path; they are sent from
     * shareMessage once the dialog in showNativeShareAlertDialog is confirmed.
     */
    @Override
    protected void send2ConversationImpl(Activity activity, Conversation conversation) {
        if (mShareType == SHARE_LINK_TYPE) {
            sendLinkMessage(activity, conversation,mAppendInfo);
        }
    }

    @Override
    public String getForwardTipInfo() {
        // Non-link types return null; for links the title is formatted into the multi-target tip
        // string.
        String result = null;
        if (mShareType == SHARE_LINK_TYPE) {
            result = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.dt_im_trans_to_multiple_link_message_tip, mShareTitle);
        }
        return result;
    }

    public void setIsAliFile(boolean isAliFile) {
        mIsAliFile = isAliFile;
    }

    /**
     * Links go straight to ForwardUtils.shareToConversations; the four native types share one
     * confirmation dialog, and any unknown type shows nothing.
     */
    private void shareDialog(Activity activity, DingtalkConversation conversations) {
        switch (mShareType) {
            case SHARE_LINK_TYPE:
                shareLinkDialog(activity, conversations);
                break;
            case SHARE_TEXT_TYPE:
            case SHARE_IMAGE_TYPE:
            case SHARE_FILE_TYPE:
            case SHARE_MIXED_TYPE:
                showNativeShareAlertDialog(activity, conversations);
                break;
            default:
                break;
        }
    }

    /**
     * A null conversation returns silently. A type 1 conversation loads the peer's profile before
     * the dialog opens, a type 2 conversation shows its dialog at once, and any other type shows
     * no dialog. In both dialogs, confirming calls shareMessage with the append info the user
     * entered and records the forward statistic when one is set.
     */
    private void showNativeShareAlertDialog(final Activity activity,
                                            final DingtalkConversation conversation) {
        Logger3.log(TAG, "[ShareTypeForwardHandler]showNativeShareAlertDialog");
        if (conversation == null) {
            return;
        }

        if (conversation.mConversation.type() == 1) {
            // 先获取用户信息后，在弹出对话框
            getConversationMember(activity, conversation.mConversation,
                    new Callback<UserProfileObject>() {
                        @Override
                        public void onSuccess(UserProfileObject data) {
                            // The loaded profile is not read; its arrival only triggers the
                            // dialog, and the recipient list is built from the conversation
                            // itself.
                            deliverProfile(data);
                        }

                        @Override
                        public void onException(String code, String reason) {
                            // If the profile cannot be loaded, the reason is toasted and recorded,
                            // no dialog opens and nothing is sent.
                            ActivityUtils.showToast(reason);
                            ForwardStatisticImpl.INSTANCE.recordForwardError(code, reason);
                        }

                        @Override
                        public void onProgress(UserProfileObject data, int progress) {
                            handleProfileProgress(data, progress);
                        }

                        public void deliverProfile(UserProfileObject userProfile) {
                            ForwardUtils.showForwardDialogWithTitle(activity, ForwardUtils.singleRecipientList(conversation), null, mAppendInfo, new ForwardUtils.ForwardCallback() {
                                @Override
                                public void onSend(ForwardAppendInfo info) {
                                    Logger3.log(TAG, "[ShareTypeForwardHandler]showNativeShareAlertDialog onPositiveClick");
                                    shareMessage(activity, conversation.mConversation, info);
                                    if (mMsgForwardStatistics != null) {
                                        mMsgForwardStatistics.forwardMsgStatistics();
                                    }
                                    // Only this type 1 path records the confirm event; the type 2
                                    // dialog below sends without it.
                                    ForwardStatisticImpl.INSTANCE.recordForwardConfirm();
                                }

                                @Override
                                public void onCancel() {
                                    Logger3.log(TAG, "[ShareTypeForwardHandler]showNativeShareAlertDialog onNegativeClick");
                                }

                                @Override
                                public void onTipReady(TextView tipView) {
                                    fillForwardTip(tipView);
                                }

                                @Override
                                public void onInputReady(EditText appendEditTextView) {
                                    resetAppendHint(appendEditTextView);
                                }

                                @Override
                                public BasePreviewHolder createCustomView() {
                                    return null;
                                }
                            });
                        }

                        public void handleProfileProgress(UserProfileObject data, int progress){

                        }
                    });
        } else if (conversation.mConversation.type() == 2) {
            // Unlike the type 1 path, this dialog is opened without a title argument and does not
            // wait for any profile lookup.
            ForwardUtils.showForwardDialog(activity,ForwardUtils.singleRecipientList(conversation),new ForwardUtils.ForwardCallback() {
                @Override
                public void onSend(ForwardAppendInfo info) {
                    shareMessage(activity, conversation.mConversation, info);
                    if (mMsgForwardStatistics != null) {
                        mMsgForwardStatistics.forwardMsgStatistics();
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onTipReady(TextView tipView) {
                    fillForwardTip(tipView);
                }

                @Override
                public void onInputReady(EditText appendEditTextView) {
                    resetAppendHint(appendEditTextView);
                }

                @Override
                public BasePreviewHolder createCustomView() {
                    return null;
                }
            });
        }
    }

    /**
     * Looks up the profile of the peer whose uid ConversationUtils2.getPeerUid derives from the
     * conversation id. The data callback is passed through the event butler's newCallback together
     * with the activity, and its results are forwarded to the caller's Callback when that is not
     * null. A null conversation makes no request and calls no callback, so the dialog that waits
     * on it never opens.
     */
    private void getConversationMember(Activity activity, final Conversation c,
                                       Callback<UserProfileObject> callback) {
        if (c != null) {
            long orgId = ConversationUtils2.getPeerUid(c.conversationId());
            ContactInterface.getInterfaceImpl().getUserProfile(orgId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new DataCallback2<UserProfileObject>() {
                @Override
                public void onDataReceived(UserProfileObject data) {
                    deliverProfile(data);
                }

                public void deliverProfile(UserProfileObject data) {
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                }

                @Override
                public void onException(String code, String reason) {
                    if (callback != null) {
                        callback.onException(code, reason);
                    }
                }

                @Override
                public void onProgress(UserProfileObject data, int progress) {

                }
            }, DataCallback2.class, activity));
        }
    }

    private void shareMessage(final Activity activity, final Conversation c,final ForwardAppendInfo info) {
        switch (mShareType) {
            case SHARE_TEXT_TYPE:
                Map<String, String> attrText = new HashMap<String, String>();
                attrText.put("type", "link");
                UserTracker.getTracker().ctrlClicked("share_in", attrText);

                // Text of 5000 characters or more is refused with a toast and the page stays open;
                // null or empty text passes this check and is sent as is.
                if (!TextUtils.isEmpty(mShareText) && mShareText.length() >= 5000) {
                    ActivityUtils.showToast(ResourceIds.AltStringIds.text_too_long);
                } else {
                    sendTextMessage(c, mShareText,info);
                    // Navigation and finishing happen as soon as the send thread is started, not
                    // after the send completes.
                    navigator2Home(activity);
                    finishActivity(activity);
                }
                break;
            case SHARE_IMAGE_TYPE: {
                Map<String, String> attrImg = new HashMap<String, String>();
                attrImg.put("type", "image");
                UserTracker.getTracker().ctrlClicked("share_in", attrImg);

                // When the conversation is encrypted, images are not sent as image messages; they
                // are sent as files through sendSpaceFileMessage.
                boolean isJustAnHengEncrypt = ConversationEncryptChecker.getInstance().isEncrypted(c, false);
                Logger3.log(TAG, "isJustAnHengEncrypt:", isJustAnHengEncrypt);
                if (isJustAnHengEncrypt) {
                    // The multi-image list, if present, becomes the file list. Otherwise the
                    // single image becomes a one-item list. If both are empty, mShareFileUris
                    // keeps what it had, and sendSpaceFileMessage toasts "not found" when that is
                    // empty too.
                    if(mShareImageUris != null && !mShareImageUris.isEmpty()){
                        mShareFileUris = mShareImageUris;
                    } else if (!TextUtils.isEmpty(mShareSingleImage)) {
                        mShareFileUris = new ArrayList<Uri>();
                        Uri uri = Uri.parse(mShareSingleImage);
                        mShareFileUris.add(uri);
                    }
                    sendSpaceFileMessage(activity, c,info);
                } else {
                    sendImageMessage(activity, c,info);
                }
                break;
            }
            case SHARE_FILE_TYPE:
                Map<String, String> attrFile = new HashMap<String, String>();
                attrFile.put("type", "file");
                UserTracker.getTracker().ctrlClicked("share_in", attrFile);
                sendSpaceFileMessage(activity, c,info);
                break;
            case SHARE_MIXED_TYPE: {
                Map<String, String> attrImg = new HashMap<String, String>();
                attrImg.put("type", "mixed");
                UserTracker.getTracker().ctrlClicked("share_in", attrImg);

                // Encrypted mixed shares upload everything as files: for example, 2 file URIs and
                // 3 image URIs become 5 uploads. The single-image branch first copies the list and
                // then adds the parsed image.
                boolean isEncrypted = ConversationEncryptChecker.getInstance().isEncrypted(c, false);
                if (isEncrypted) {
                    if(!mShareImageUris.isEmpty()){
                        mShareFileUris.addAll(mShareImageUris);
                    } else if (!TextUtils.isEmpty(mShareSingleImage)) {
                        mShareFileUris = new ArrayList<Uri>(mShareFileUris);
                        Uri uri = Uri.parse(mShareSingleImage);
                        mShareFileUris.add(uri);
                    }
                    sendSpaceFileMessage(activity, c,info);
                } else {
                    sendImageMessage(activity, c,info);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Finishes the page only when mIsFinishCurrentPage is true, which is its default.
     */
    private void finishActivity(Activity activity) {
        if (activity != null && mIsFinishCurrentPage) {
            activity.finish();
        }
    }
    /**
     * The append text is sent after the text message whether that send succeeds or fails. The
     * listener is cleared before sendAppendText reuses the same sender, so that second send's
     * callbacks do not reach this listener and start the append again.
     */
    private void sendTextMessage(final Conversation c, final String text,final ForwardAppendInfo info) {
        final MessageSender sender = new MessageSender(c);
        sender.setListener(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                sender.setListener(null);
                sendAppendText(sender,info);
            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
                sender.setListener(null);
                sendAppendText(sender,info);
            }

            @Override
            public void onSendProgress(Message message, int progress) {

            }
        });

        com.alibaba.doraemon.threadpool.Thread thread = createThread();
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            @Override
            public void run() {
                sender.send(text, null);
            }
        });
    }

    /**
     * Takes a pooled thread from Doraemon's "THREAD" artifact and puts it in a group named after
     * ChatMsgActivity with a group concurrency of 1, so the tasks started by these send paths
     * share one group limited to one running task at a time.
     */
    private com.alibaba.doraemon.threadpool.Thread createThread(){
        com.alibaba.doraemon.threadpool.Thread thread = (com.alibaba.doraemon.threadpool.Thread) Doraemon.getArtifact("THREAD");
        String groupName = ChatMsgActivity.class.getSimpleName();
        thread.addThread2Group(groupName);
        thread.setGroupConcurrents(1);
        thread.setPriority(Priority.IMMEDIATE);
        return thread;
    }

    private void navigator2Home(Activity activity) {
        // The home page opens after a send when the share came from the system or the caller asked
        // for it with setNav2Home.
        if (mFromSystemShare || mIsNav2Home) {
            //如果是系统分享，则跳转到首页
            MainModuleInterface.getInterfaceImpl().nav2HomePage(activity,null);
        }
    }

    /**
     * Shows the progress dialog, then resolves and sends the images on a worker thread. The batch
     * listener is told how many images were handed to the sender; its onUploadDone either moves on
     * to the file phase for mixed shares or sends the append info, records the conversation,
     * toasts the result and closes the page.
     */
    private void sendImageMessage(final Activity activity, final Conversation c,final ForwardAppendInfo info) {
        if (mProgressDialog == null) {
            mProgressDialog = new DDProgressDialog(activity);
            mProgressDialog.setMessage(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.msg_space_uploading));
        }

        mProgressDialog.show();

        final MessageSender sender = new MessageSender(c);

        final MessageSender.SendListener listener = new BatchSendListener() {
            @Override
            public void onUploadDone(int totalCount, int failed) {
                // If the activity is gone, nothing more is done here, and the dialog, append info
                // and navigation are skipped.
                if(!ActivityUtils.isActivityValid(activity)){
                    return;
                }
                // For mixed shares the dialog stays up, and sendSpaceFileMessage shows the same
                // mProgressDialog while it uploads the files; no success toast is shown here in
                // that case.
                if (mShareType == SHARE_MIXED_TYPE) {
                    sendSpaceFileMessage(activity, c,info);
                } else {
                    sender.sendAppendInfo(info);
                    mProgressDialog.dismiss();

                    if (null != c) {
                        //存转发记录
                        ForwardDataCenter.getInstance().recordCid(c.conversationId());
                    }
                    // isSuccess comes from BatchSendListener; the toast or snack bar is chosen
                    // only after all counted sends are done.
                    if (isSuccess()) {
                        if (ImGrayConfig.isForwardNavToTargetConvEnabled()) {
                            ForwardSuccessToast.showSnackBar(activity, mIsFinishCurrentPage, c, 1);
                        } else {
                            ActivityUtils.showToast(ResourceIds.AltStringIds.share_success);
                        }
                    } else {
                        ActivityUtils.showToast(ResourceIds.AltStringIds.share_fail);
                    }
                    navigator2Home(activity);
                    finishActivity(activity);
                }
            }
        };
        // The listener reaches the sender through the event butler's newCallback with the
        // activity, the same way the other send paths register theirs.
        sender.setListener(UserTracker.getEventButler().newCallback(listener, MessageSender.SendListener.class, activity));
        com.alibaba.doraemon.threadpool.Thread thread = createThread();
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            @Override
            public void run() {
                // hasInvalidateImg marks that some images could not be resolved; hasShareFile
                // marks that nothing usable was found at all.
                boolean hasInvalidateImg = false;
                boolean hasShareFile = false;

                // For example, with 3 URIs of which one resolves to no existing file, 2 paths are
                // sent, the count is 2 and a "some not supported" toast is shown. If all 3 fail,
                // the "not supported" toast is shown and it also dismisses the dialog.
                if (!mShareImageUris.isEmpty()) {
                    final List<String> filePaths = new ArrayList<String>();
                    for (Uri uri : mShareImageUris) {
                        final String filePath = getFilePath(uri);
                        if (ShareFileUtils.fileExists(filePath)) {
                            filePaths.add(filePath);
                        } else {
                            hasInvalidateImg = true;
                        }
                    }

                    if (!filePaths.isEmpty()) {
                        int count = filePaths.size();
                        ((BatchSendListener)listener).setCount(count);
                        // The remote switch "forward_img_compress_v2" (default false) chooses the
                        // compression path; otherwise each path is passed to sendFile as both
                        // arguments, with type 1.
                        if (MainModuleInterface.getInterfaceImpl().getLemonBooleanValue("im","forward_img_compress_v2",false)) {
                            compressAndSendBatch(activity,filePaths,sender,info);
                        } else {
                            for (String filePath : filePaths) {
                                sender.sendFile(filePath, filePath, 1);
                            }
                        }
                    } else {
                        hasShareFile = true;
                    }
                } else if (!TextUtils.isEmpty(mShareSingleImage)
                        && ShareFileUtils.fileExists(mShareSingleImage)) {
                    // A single image path is sent directly with its byte length from
                    // File.length(), without compression.
                    File f = new File(mShareSingleImage);
                    ((BatchSendListener)listener).setCount(1);
                    sender.sendFileDetail(mShareSingleImage, 1, f.length(), 0, true);
                } else {
                    //异常分享
                    hasShareFile = true;
                }

                // These toasts are posted to the main thread because this code runs on the worker
                // thread.
                if (hasShareFile) {
                    toastNotSupported(activity, true);
                } else if (hasInvalidateImg) {
                    toastSomeNotSupported();
                }
            }
        });
    }

    /**
     * An empty list returns at once. The loading dialog is shown only when the activity is a
     * DingtalkBaseActivity. Each compressed result becomes a PhotoPickResult of type 0, keeping
     * the original and compressed paths and marked as compressed, and ImageSender sends them
     * through the same MessageSender, so the batch listener set in sendImageMessage receives their
     * callbacks. On error, cancel or an empty result, nothing is sent.
     */
    private void compressAndSendBatch(final Activity activity,final List<String> filePaths, final MessageSender sender, final ForwardAppendInfo info) {
        if (CollectionUtils2.isEmpty(filePaths))
            return;

        DingtalkBaseActivity tmpActivity = null;
        if (activity instanceof DingtalkBaseActivity) {
            tmpActivity = (DingtalkBaseActivity) activity;
        }

        final DingtalkBaseActivity baseActivity = tmpActivity;
        mCompressorPresenter = MainModuleInterface.getInterfaceImpl().compressAll(filePaths,
                new CompressResult.CompressCallbacks.CompressCallback() {
                    @Override
                    public void onStart() {
                        if (baseActivity != null) {
                            baseActivity.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onError() {
                        if (baseActivity != null) {
                            baseActivity.dismissLoadingDialog();
                        }
                        // Compression has ended, so the presenter is released here; a later
                        // onDestroy then finds nothing to cancel.
                        destroyCompressPresenter();

                    }

                    @Override
                    public void onCancel() {
                        if (baseActivity != null) {
                            baseActivity.dismissLoadingDialog();
                        }
                        destroyCompressPresenter();
                    }

                    @Override
                    public void onSuccess(List<CompressParams> tempFileList) {
                        if (baseActivity != null) {
                            baseActivity.dismissLoadingDialog();
                        }
                        destroyCompressPresenter();
                        if (CollectionUtils2.isEmpty(tempFileList)) {
                            return;
                        }

                        List<PhotoPickResult> uris = CollectionUtils2
                                .newArrayList(tempFileList.size());
                        for (CompressParams param : tempFileList) {
                            PhotoPickResult result = new PhotoPickResult();
                            result.type = 0;
                            result.url = param.getResultPath();
                            result.originUrl  = param.getSourcePath();
                            result.isCompressed = true;

                            uris.add(result);
                        }

                        ImageSender.EmptyPhotoSendListener listener = new ImageSender.EmptyPhotoSendListener() {
                            @Override
                            public void onFinish(List<PhotoPickResult> results) {
                            }
                        };

                        new ImageSender(activity, sender, false).setListener(listener).sendImages(false,
                                uris);
                    }
                });
    }

    /**
     * Returns a readable local path for a shared URI, or null. A system-shared vCard is always
     * copied into a new .vcf file. Otherwise, on API 30 and above with the flag below set, the
     * content is copied through its file descriptor into the temp directory. If that gives no
     * path, or the flag or API level does not apply, getOriginFilePath is used. Any exception is
     * logged and gives null.
     */
    private String getFilePath(final Uri uri) {
        if (uri == null) {
            return null;
        }

        if (mFromSystemShare
                && "text/x-vcard".equals(mFromSystemShareMime)) {
            return copyContentUriToCustomFile(uri, true);
        }

        String filePath;
        // Android 11（R）及以上且满足条件时，优先通过FileProvider复制文件获取路径，否则使用原始路径
        try {
            // The flag is true for device type M or N as reported by DeviceUtil2, or when the
            // system-share gray option is on.
            boolean isN = DeviceUtil2.isDeviceTypeM() || DeviceUtil2.isDeviceTypeN()
                    || ImGrayConfig.isSystemShareToDingtalkOptEnabled();
            boolean resolvedByProvider = false;
            if (isN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                filePath = getFilePathByFileProvider(uri);
                resolvedByProvider = !TextUtils.isEmpty(filePath);
            } else {
                filePath = null;
            }
            if (!resolvedByProvider) {
                filePath = getOriginFilePath(uri);
            }
            Logger3.log(TAG, "filePath:", filePath, ", uri:", uri);
            return filePath;
        } catch (Exception e) {
            Logger3.log(TAG, "getFilePath exception:", e.getMessage());
            return null;
        }
    }

    /**
     * A file: URI returns its path unless that path lies under the app's own data directory; any
     * other scheme is resolved through a content query.
     */
    public String getOriginFilePath(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            return isInAppDataDir(path) ? null : path;
        } else {
            return getFilePathByUri(uri);
        }
    }

    /**
     * Opens the URI read-only through the content resolver and copies it into the temp directory
     * under the name from getFileName. It returns null when no descriptor is returned, when no
     * temp directory is available, or on any exception. Both the stream and the descriptor are
     * closed in finally on every path.
     */
    private String getFilePathByFileProvider(final Uri uri) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        InputStream fis = null;
        try {
            parcelFileDescriptor = AppContext2.getInstance().getApplication()
                    .getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                Logger3.log(TAG, "getFilePathByFileProvider return, pfd is null");
                return null;
            }

            String fileName = getFileName(uri);
            if (TextUtils.isEmpty(mShareTempFileDir)) {
                mShareTempFileDir = ShareFileUtils.getShareTempsDir();
            }
            if (TextUtils.isEmpty(mShareTempFileDir)) {
                Logger3.log(TAG, "getFilePathByFileProvider return, fid dir is null");
                return null;
            }

            File targetFile = new File(mShareTempFileDir, fileName);
            fis = new FileInputStream(parcelFileDescriptor.getFileDescriptor());
            FileUtils2.copyStream(fis, targetFile);
            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            Logger3.log(TAG, "getFilePathByFileProvider exception:", e.getMessage(), ", uri:", uri);
            return null;
        } finally {
            ShareFileUtils.closeQuietly(fis);
            ShareFileUtils.closeQuietly(parcelFileDescriptor);
        }
    }

    /**
     * Rebuilds the name from the resolved path: "/a/b/photo.jpg" becomes "photo.jpg", and a path
     * with no extension keeps the bare base name. If no base name can be found, a timestamped name
     * such as "[SystemShareFile]" + timestamp + ".pdf" is used instead.
     */
    private String getFileName(Uri uri) {
        String picturePath = MediaPathUtils.resolveUriPath(uri);
        String fileName = FileNameUtils.getBaseName(picturePath);
        String ext = MediaPathUtils.getFileExtension(picturePath);
        if (!TextUtils.isEmpty(fileName)) {
            return StringUtils3.join(fileName, TextUtils.isEmpty(ext) ? "" : "." + ext);
        } else {
            fileName = generateFileTempName(ext);
        }
        return fileName;
    }

    private String generateFileTempName(String ext) {
        long timestamp = ActivityUtils.getTimestamp();
        return StringUtils3.join("[SystemShareFile]", String.valueOf(timestamp), TextUtils.isEmpty(ext) ? "" : "." + ext);
    }

    /**
     * Queries the URI and reads the DATA column of the first row. A path under the app's data
     * directory, or one that FileNameUtils rejects as invalid, leads to the content being saved
     * into the temp directory from the cursor. If nothing is found at all, the URI's own path is
     * returned, with the same data-directory check.
     */
    private String getFilePathByUri(final Uri uri) {
        String filePath = null;
        if (uri == null) {
            return null;
        }
        Cursor cursor = AppContext2.getInstance().getApplication().getContentResolver()
                .query(uri, null, null, null, null);
        if (cursor != null) {
            try {
            if (cursor.moveToFirst()) {
                int columnIndex = 1;
                try {
                    columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                } catch (IllegalArgumentException ignore) {

                }
                filePath = cursor.getString(columnIndex);
                // Paths inside the app's own data directory are discarded so that they are never
                // forwarded.
                if (isInAppDataDir(filePath)) {
                    filePath = null;
                }

                if (!FileNameUtils.isPathValid(filePath)) {
                    // 路径无效时，将内容另存到临时目录
                    if (TextUtils.isEmpty(mShareTempFileDir)) {
                        mShareTempFileDir = ShareFileUtils.getShareTempsDir();
                    }

                    // The save runs under the handler's monitor, the same one the constructor's
                    // cleanup thread holds while deleting this directory.
                    synchronized (ShareTypeForwardHandler.this) {
                        filePath = ShareFileUtils.saveShareFile(uri, cursor, mShareTempFileDir);
                    }
                }
            }
            } finally {
                // The cursor is closed in finally, so it is released even when the save throws.
                cursor.close();
            }
        }
        if (filePath == null) {
            String path = uri.getPath();
            return isInAppDataDir(path) ? null : path;
        }
        return filePath;
    }

    /**
     * Compares canonical paths so that ".." segments or links cannot hide the real location. With
     * dataDir "/data/data/app", "/data/data/app/files/x" is inside, but "/data/data/app2/x" is
     * not, because the separator is added before the prefix test. An empty path or an empty
     * dataDir gives false; an IOException gives true, so that path is treated as inside and
     * rejected.
     */
    private static boolean isInAppDataDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            String dataDir = AppContext2.getInstance().getApplication().getApplicationInfo().dataDir;
            if (TextUtils.isEmpty(dataDir)) {
                return false;
            }
            String base = new File(dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Copies a content URI into a new .vcf file. The name comes from the contact's display name,
     * or from a default string when that is empty, and ShareFileUtils picks a unique path from it.
     * The copy uses an 8 KB buffer from ByteArrayPool, which is returned in finally together with
     * both streams. An IOException returns null, which getFilePath passes back to its caller.
     */
    private String copyContentUriToCustomFile(final Uri uri, boolean isFromContact) {
        if (uri == null) {
            return null;
        }

        String fileName = null;
        if (isFromContact) {
            fileName = ContactNameResolver.getDisplayName(AppContext2.getInstance().getApplication(), uri);
        }

        if (TextUtils.isEmpty(fileName)) {
            fileName = AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.and_from_system_contact_default_name);
        }

        String targetPath = ShareFileUtils.uniqueShareFilePath(
                ShareFileUtils.stripExtension(fileName), ".vcf");
        InputStream inputStream = null;
        OutputStream outputStream = null;
        byte[] buffer = null;
        try {
            inputStream = AppContext2.getInstance().getApplication().getContentResolver()
                    .openInputStream(uri);
            outputStream = new BufferedOutputStream(new FileOutputStream(targetPath, false));
            int numBytesRead;
            buffer = ByteArrayPool.getBuf(BUFFER_SIZE);
            while ((numBytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, numBytesRead);
            }
            return targetPath;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            ByteArrayPool.returnBuf(buffer);
            ShareFileUtils.closeQuietly(inputStream);
            ShareFileUtils.closeQuietly(outputStream);
        }
    }
    private void shareLinkDialog(Activity activity, DingtalkConversation conversations) {
        // The dialog and sending are left to ForwardUtils, with this handler as the forward
        // source.
        ForwardUtils.shareToConversations(activity, ForwardUtils.singleRecipientList(conversations), mAppendInfo, this);
    }

    /**
     * On success, a non-empty append message is sent on a fresh sender, and then either the space
     * success dialog (when mIsAliFile is set) or checkComplete runs. On failure, a toast is shown
     * and checkComplete is called with false. The link itself is sent on a worker thread from
     * createThread.
     */
    private void sendLinkMessage(final Activity activity, final Conversation c, final ForwardAppendInfo info) {
        final MessageSender sender = new MessageSender(c);
        MessageSender.SendListener listener = ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new MessageSender.SendListener() {
            @Override
            public void onSendSuccess(Message message) {
                if (c != null && ForwardAppendInfo.shouldSend(info)) {
                    final MessageSender sender = new MessageSender(c);
                    sendAppendText(sender, info);
                }

                if (mIsAliFile) {
                    SpaceInterface.getInterfaceImpl().showSendFileSuccessDialog(activity,c);
                } else {
                    checkComplete(activity, true, mIsFinishCurrentPage);
                }
            }

            @Override
            public void onSendFailed(Message message, String code, String reason) {
                ActivityUtils.showToast(ResourceIds.AltStringIds.share_fail);
                checkComplete(activity, false, mIsFinishCurrentPage);
            }

            @Override
            public void onSendProgress(Message message, int progress) {

            }
        }, MessageSender.SendListener.class, activity);

        sender.setListener(listener);
        com.alibaba.doraemon.threadpool.Thread thread = createThread();
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            @Override
            public void run() {
                sender.sendLink(mShareUrl, mShareTitle, mShareText, mSharePicUrl, false);
            }
        });
    }

    private void sendSpaceFileMessage(final Activity activity, final Conversation c, final ForwardAppendInfo info) {
        Logger3.log(TAG, "[ShareTypeForwardHandler]sendSpaceFileMessage");
        // Nothing to upload: a "file not found" toast is shown, and the page and dialog are left
        // as they are.
        if (mShareFileUris == null || mShareFileUris.isEmpty()) {
            ActivityUtils.showToast(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.file_upload_error_not_found));
            return;
        }
        // 跳转到会话页面，并把文件通过参数传给下个界面
        if (ImGrayConfig.isOuterFileShareOptEnabled()) {
            com.alibaba.doraemon.threadpool.Thread renameFileThread = createThread();
            renameFileThread.setPriority(Priority.IMMEDIATE);
            renameFileThread.start(new Runnable() {
                @Override
                public void run() {
                    // URIs that ShareUtils cannot resolve, or whose file does not exist, are
                    // dropped without a toast; the navigation still happens even if the list ends
                    // up empty.
                    ArrayList<Uri> uriList = new ArrayList<>();
                    for (Uri uri : mShareFileUris) {
                        String path = ShareUtils.getFilePath(AppContext2.getInstance().getApplication(), uri);
                        if (!TextUtils.isEmpty(path)) {
                            File file = new File(path);
                            if (file.exists()) {
                                uriList.add(Uri.fromFile(file));
                            }
                        }
                    }
                    // The resolved file URIs, a timestamp and the append info travel to the opened
                    // page as intent extras, so that page does the sending.
                    ConversationSettingsNavigator.navigate(activity,c, new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                                intent.putParcelableArrayListExtra("intent_key_share_file_uris", uriList);
                                intent.putExtra("intent_key_share_timestamp", ActivityUtils.getTimestamp());
                                if(info!= null){
                                    intent.putExtra("intent_key_forward_append_info",info);
                                }
                            intent.putExtra("conversation_id",c.conversationId());
                            intent.putExtra("conversation",c);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            return intent;
                        }
                    });

                    // The forward page is finished on the main thread after navigation, and only
                    // if the activity is still valid.
                    MainThreadHandler.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            if (ActivityUtils.isActivityValid(activity)){
                                finishActivity(activity);
                            }
                        }
                    });
                }
            });
            return;
        }

        // One upload source parameter is built per call and shared by every file uploaded below.
        final CSpaceSourceParam param = SourceOperateResolver.buildSourceParam(c,
                EnumCSpaceSourceOperate.UPLOAD);
        if (mProgressDialog == null) {
            mProgressDialog = new DDProgressDialog(activity);
            mProgressDialog.setMessage(AppContext2.getInstance().getApplication().getString(ResourceIds.AltStringIds.msg_space_uploading));
        }

        mProgressDialog.show();

        com.alibaba.doraemon.threadpool.Thread thread = createThread();
        thread.setPriority(Priority.IMMEDIATE);
        thread.start(new Runnable() {
            @Override
            public void run() {
                // Here hasShareFile means at least one URI gave no existing file; if none gave
                // one, the "not supported" toast also dismisses the dialog.
                boolean hasShareFile = false;
                final LinkedList<String> filePaths = new LinkedList<String>();
                for (Uri uri : mShareFileUris) {
                    final String filePath = getFilePath(uri);
                    if (ShareFileUtils.fileExists(filePath)) {
                        filePaths.add(filePath);
                    } else {
                        hasShareFile = true;
                    }
                }

                if (filePaths.isEmpty()) {
                    toastNotSupported(activity, true);
                    return;
                }

                if (hasShareFile) {
                    toastSomeNotSupported();
                }

                if (filePaths.size() > 0) {
                    final boolean showTip = ConversationEncryptChecker.getInstance()
                            .isEncrypted(c, false);
                    ChatFileParams params = new ChatFileParams();
                    // The first path is removed and uploaded now; each later file is started from
                    // this callback's onError after 300 ms. For example, with 3 paths, the first
                    // uploads now and 2 stay queued; two onError calls start the second and third;
                    // the onError after that finds the queue empty, sends the append text,
                    // dismisses the dialog and finishes the page.
                    params.setPath(filePaths.remove());
                    params.setConversation(c);
                    params.setShowTip(showTip);
                    params.setAutoSave(true);
                    params.setSourceParam(param);

                    final String beginUploadTip = params.getParentId();
                    ErrorCallback errorCallback = UserTracker.newCallback(new ErrorCallback() {
                        @Override
                        public void onError(String i18nErrorCode, String message) {
                            // Each onError call first toasts the message, using the i18n code when
                            // one is given.
                            TraceUtil.recordTrace("im", "MsgForward","uploadFile2Space onFailed time:"+System.currentTimeMillis());
                            try {
                                if (TextUtils.isEmpty(i18nErrorCode)) {
                                    ActivityUtils.showToast(message);
                                } else {
                                    ActivityUtils.showToast(i18nErrorCode, message);
                                }

                                if (filePaths.size() == 0) {
                                    final MessageSender sender = new MessageSender(c);
                                    sendAppendText(sender,info);
                                    if (mProgressDialog != null) {
                                        mProgressDialog.dismiss();
                                    }
                                    finishActivity(activity);
                                } else {
                                    final ErrorCallback self = this;
                                    // 延迟300ms后上传下一个文件
                                    MainThreadHandler.getInstance().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The queue is checked again when the delayed task
                                            // runs, and the same callback instance is passed on so
                                            // the chain continues.
                                            if (filePaths.size() > 0) {
                                                ChatFileParams params = new ChatFileParams();
                                                params.setPath(filePaths.remove());
                                                params.setConversation(c);
                                                params.setShowTip(showTip);
                                                params.setAutoSave(true);
                                                params.setSourceParam(param);
                                                SpaceInterface.getInterfaceImpl().uploadFile2Space(activity,params, self);
                                            }
                                        }
                                    }, 300);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, ErrorCallback.class, activity);
                    SpaceInterface.getInterfaceImpl().uploadFile2Space(activity,params, errorCallback);
                }
            }
        });
    }
    /**
     * Posts the toast to the main thread, so it can be called from the worker threads above.
     */
    private void toastSomeNotSupported() {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.showToast(ResourceIds.AltStringIds.and_im_share_some_not_supported);
            }
        });
    }

    /**
     * When asked, the shared progress dialog is dismissed only if it exists and the activity is
     * still valid; the toast is shown either way.
     */
    private void toastNotSupported(final Activity activity, final boolean isDismissDialog) {
        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (isDismissDialog) {
                    if (mProgressDialog != null && ActivityUtils.isActivityValid(activity)) {
                        mProgressDialog.dismiss();
                    }
                }
                ActivityUtils.showToast(ResourceIds.AltStringIds.and_im_share_not_supported);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any compression still running, so its callbacks do not send images after the
        // handler is gone.
        destroyCompressPresenter();
    }
    /**
     * Safe to call more than once: after the first cancel the field is null and later calls do
     * nothing.
     */
    private void destroyCompressPresenter() {
        if (mCompressorPresenter != null) {
            mCompressorPresenter.cancel();
            mCompressorPresenter = null;
        }
    }

    @Override
    public int getShareType() {
        return mIsMessage ? 1 : 0;
    }

    @Override
    public RealmContext getRealContext() {
        final RealmContext context = super.getRealContext();
        // The realm flag set through setIsBelongRealm is copied onto the context from the base
        // class on each call.
        context.realmDataType = mIsBelongRealm ? 1 : -1;
        return context;
    }

    @Override
    protected boolean isSupportShowNavTargetConvToast() {
        return true;
    }
}
