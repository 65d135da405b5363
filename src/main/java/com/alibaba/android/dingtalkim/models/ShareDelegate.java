/*
 * Takes content that another app hands over through share-SDK intent extras and posts it into a
 * chosen conversation. The constructor copies the message into fields according to its type (0 to
 * 3). While doing so it drops any file path inside this app's data directory and any content URI
 * served by this app's own providers. shareToConversation first has
 * ShareReverseInterface.checkShareApp verify the calling app. The check's callback then either
 * hands special conversation ids to other modules, shows a per-type confirm dialog, or reports
 * success at once. Confirming may first upload an image or thumbnail through MediaUploader; a
 * MessageSender on a worker thread then sends the message and, on success, the user's extra words
 * as a second text. Success ends in ShareSDKSendSuccessCallback, which can return a
 * SendMessageToDD.Resp bundle to the calling app; the fields act as state shared by all these
 * asynchronous steps.
 */
package com.alibaba.android.dingtalkim.models;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.circlebase.CircleInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.FeatureSwitchInterface;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDProgressDialog;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.ActivityAction;
import com.alibaba.android.dingtalkim.base.model.AlipayRedPacketsMessageBodyDo;
import com.alibaba.android.dingtalkim.ut.SendLinkMsgScene;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.sharebase.ShareReverseInterface;
import com.alibaba.dingtalk.sharebase.idl.ShareAppModel;
import com.alibaba.dingtalk.sharebase.idl.ShareModel;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.eventbus.AdapterCallback;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.utils.UrlUtil;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.android.dingtalk.share.ddsharemodule.message.DDImageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDTextMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDZhiFuBaoMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.laiwang.protocol.util.IOUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.ActivityUtils;
import taurus.BitmapDecoder;
import taurus.DataCallback2;
import taurus.ErrorReporter;
import taurus.Logger3;
import taurus.MediaIdUtils3;
import taurus.MediaUploader;
import taurus.MediaUrlResolver2;
import taurus.MessageSender;
import taurus.MessageUtils2;
import taurus.ReplyTracker;
import taurus.ResourceIds;
import taurus.ResultCallback2;
import taurus.ShareFileUtils;
import taurus.StringUtils3;
import taurus.TraceUtil;
import taurus.UserTracker;

public class ShareDelegate {

    /**
     * Fallback thumbnail for link messages. It is used when there is neither a thumbUrl nor
     * thumbData, and also when uploading the thumbnail fails.
     */
    private final String defaultPicUrl = "https://static.media.example/media/lALPBbCc1cHuh2xgYA_96_96.png";

    /**
     * Decoded once from imageData for the image dialog's preview and reused on later posts.
     * releasePreview recycles it and resets it to null.
     */
    private Bitmap previewBitmap;
    /**
     * Filled by a runnable posted in showImageDialog from the preview view's measured width and
     * its 16:9 height. They are then passed to BitmapDecoder as the target size.
     */
    private int previewWidth;
    private int previewHeight;

    /**
     * Kept in fields so the progress dialog's cancel listener can cancel a pending app check or
     * upload. Each is set back to null once it has been handled or cancelled.
     */
    private AdapterCallback<DataCallback2> shareCallback;
    private AdapterCallback<DataCallback2> uploadCallback;

    /**
     * At most one instance is live at a time, because showProgress cancels any dialog that is
     * still showing before creating a new one.
     */
    private DDProgressDialog progressDialog;

    /**
     * 打开分享窗的APP Activity容器
     */
    private Activity activity;

    /**
     * 打开分享窗的APP包名
     */
    private String packageName;
    /**
     * 打开分享窗的APP签名
     */
    private String appSignature;
    /**
     * 打开分享窗的APP ID
     */
    private String appId;
    /**
     * 打开分享窗的APP名称
     */
    private String appName;

    /**
     * Stays -1 when the intent, message or media object is missing. Otherwise it holds
     * mediaObject.type(); showShareDialog handles only 0 to 3 and logs any other value.
     */
    private int shareType = -1;

    private String title;
    private String content;
    private String url;// 打开连接地址
    private Uri imageUri;
    private String imageUrl;
    private String imagePath;
    private String thumbUrl;// 小图标
    private String fileExtension; // 文件后缀

    /**
     * 小图标的ID
     */
    private String thumbMediaId;
    /**
     * Set only from the incoming message. It is the second choice after thumbUrl for the link
     * dialog icon and for link messages.
     */
    private byte[] thumbData; // 默认小图标数据
    /**
     * Volatile because readImageData writes it on a worker thread, while the image dialog and the
     * send thread read it elsewhere.
     */
    private volatile byte[] imageData; // 大图数据

    /**
     * Both flags are fixed in the constructor and both need the caller's SDK version below the
     * same threshold. They can never both be true, since one requires an API level below LOLLIPOP
     * and the other LOLLIPOP or above.
     */
    private boolean useV1Version = false;
    private boolean moveHomeTaskToBack = false;

    private final String logTag = "[ShareDelegate] ";

    /**
     * Throws if activity is null. A null intent leaves every field at its default, so shareType
     * stays -1 and any later dialog only logs an unknown type.
     */
    public ShareDelegate(Activity activity, Intent intent) {
        this.activity = activity;
        if (this.activity == null) {
            throw new RuntimeException("activity can not null");
        }
        if (intent != null) {
            this.packageName = intent.getStringExtra("android.intent.ding.EXTRA_MESSAGE_APP_PACKAGE_NAME");
            this.appSignature = intent.getStringExtra("android.intent.ding.EXTRA_MESSAGE_APP_SIGNATURE");
            this.appId = intent.getStringExtra("android.intent.ding.EXTRA_MESSAGE_APP_ID");
            int sdkVersion = intent.getIntExtra("android.intent.ding.EXTRA_MESSAGE_SDK_VERSION", 0);
            // Worked case: a missing version extra gives 0. On API 19 that makes useV1Version
            // true. On API 21 useV1Version is false, and moveHomeTaskToBack also depends on the
            // new-task extra and the feature switch.
            useV1Version = sdkVersion < 20160101 && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
            moveHomeTaskToBack = sdkVersion < 20160101 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    && intent.getBooleanExtra("im_intent_key_is_new_task", false)
                    && FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_share_new_task_move_to_back");
            // appName is still null at this point; it is filled only after the app check returns a
            // ShareAppModel.
            Logger3.log("ShareDelegate", "package:", this.packageName, ", name:", this.appName, ", ddsharesdk version:", sdkVersion);
            // fromBundle can yield null. In that case, as for a null media object, only a trace is
            // recorded and shareType stays -1.
            DDMediaMessage msg = DDMediaMessage.Builder.fromBundle(intent.getExtras());
            if (msg != null) {
                DDMediaMessage.IMediaObject mediaObject = msg.mMediaObject;
                if (mediaObject != null) {
                    shareType = mediaObject.type();
                    Logger3.log("ShareDelegate", "shareType:", shareType);
                    switch (shareType) {
                        case 0: // 支付宝
                            // The cast relies on type() 0 being produced only by
                            // DDZhiFuBaoMessage. Any other media object would throw
                            // ClassCastException here.
                            DDZhiFuBaoMessage zfbMessage = (DDZhiFuBaoMessage) msg.mMediaObject;
                            url = zfbMessage.mUrl;
                            content = msg.mContent;
                            title = msg.mTitle;
                            thumbUrl = msg.mThumbUrl;
                            // Unlike type 1, this thumbUrl is neither trimmed nor passed through
                            // resolveThumbPath before the data-directory check.
                            if (isAppPrivateFile(thumbUrl)) {
                                Logger3.log("ShareDelegate", "thumb path not allowed:", thumbUrl);
                                thumbUrl = null;
                            }
                            thumbData = msg.mThumbData;
                            break;
                        case 1: // 网页
                            DDWebpageMessage message = (DDWebpageMessage) msg.mMediaObject;
                            url = message.mUrl;
                            content = msg.mContent;
                            title = msg.mTitle;
                            thumbUrl = msg.mThumbUrl;
                            if (thumbUrl != null) {
                                thumbUrl = thumbUrl.trim();
                            }
                            // Here defaultPath is null, so on API 30 and above an unreadable
                            // scheme-less path turns into null. The data-directory check that
                            // follows then has nothing to reject.
                            thumbUrl = resolveThumbPath(thumbUrl, null);
                            if (isAppPrivateFile(thumbUrl)) {
                                Logger3.log("ShareDelegate", "thumb path not allowed:", thumbUrl);
                                thumbUrl = null;
                            }
                            thumbData = msg.mThumbData;
                            break;
                        case 2: // 文本
                            DDTextMessage textMessage = (DDTextMessage) msg.mMediaObject;
                            // A text share fills only content; title, url and the thumbnail fields
                            // stay null.
                            content = textMessage.mText;
                            break;
                        case 3: // 图片
                            DDImageMessage imageMessage = (DDImageMessage) msg.mMediaObject;
                            imageUrl = imageMessage.mImageUrl;
                            imagePath = imageMessage.mImagePath;
                            thumbUrl = msg.mThumbUrl;
                            // imageData may already hold bytes from the message. The branch below
                            // uses them directly only when both URL fields end up empty.
                            imageData = imageMessage.mImageData;
                            imageUri = imageMessage.mImageUri;
                            Logger3.log("ShareDelegate", "share image url:", imageUrl, ", share thumb url:", thumbUrl, ", share image path:", imagePath, ", share image uri:", imageUri);
                            if (isAppPrivateFile(imagePath)) {
                                Logger3.log("ShareDelegate", "image path not allowed:", imagePath);
                                imagePath = null;
                            }
                            if (isAppPrivateFile(imageUrl)) {
                                Logger3.log("ShareDelegate", "image url not allowed:", imageUrl);
                                imageUrl = null;
                            }
                            if (isAppPrivateFile(thumbUrl)) {
                                Logger3.log("ShareDelegate", "thumb path not allowed:", thumbUrl);
                                thumbUrl = null;
                            }
                            // Raw imageData is used only when both imageUrl and thumbUrl are
                            // empty. Otherwise a non-null imageUri is checked. A uri that is a
                            // media id or a common URL replaces any imageUrl already set. Any
                            // other uri not private to this app is read into imageData.
                            if (TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(thumbUrl) && imageData != null) {
                                Logger3.log("ShareDelegate", "share by image data");
                            } else if (imageUri != null) {
                                Logger3.log("ShareDelegate", "share by uri:", imageUri);
                                String uriString = imageUri.toString();
                                if (TextUtils.isEmpty(uriString)) {
                                    Logger3.log("ShareDelegate", "uri is null or empty");
                                } else if (MediaIdUtils3.isMediaId(uriString)
                                        || UrlUtil.isCommonUrl(uriString)) {
                                    imageUrl = uriString;
                                } else if (isAppPrivateFile(uriString) || isOwnProviderUri(imageUri)) {
                                    Logger3.log("ShareDelegate", "image uri not allowed:", imageUri);
                                } else {
                                    // The read runs on a worker thread, so this returns before
                                    // imageData is filled. The dialog and the send step see the
                                    // bytes only once readImageData has assigned them.
                                    readImageFromUri();
                                }
                            }
                            break;
                        default:
                            // shareType keeps the unrecognised value here. showShareDialog later
                            // logs it as unknown, and no dialog is shown.
                            TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " shareInfo not valid"));
                            break;
                    }
                } else {
                    TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " iMediaObject is null"));
                }
            } else {
                TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " ddMediaMessage is null"));
            }
        }
    }

    /**
     * read image data from uri asynchronously
     */
    private void readImageFromUri() {
        // Both openFileDescriptor and getType can throw, for example on a missing file or a denied
        // permission. Such failures are logged and reported, and imageData keeps its previous
        // value.
        try {
            ParcelFileDescriptor pfd = activity.getContentResolver().openFileDescriptor(imageUri, "r");
            // getExtensionFromMimeType yields null for a null or unknown MIME type.
            // sendImageMessage then falls back to ".jpg" when it writes the bytes to a file.
            fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(imageUri));
            // The callback only logs; nothing waits for it. The wrapper is tied to the activity,
            // and readImageAsync skips it entirely when the descriptor is null.
            readImageAsync(pfd, UserTracker.wrapCallback(new ResultCallback2<Void>() {
                @Override
                public void onSuccess(Void result) {
                    Logger3.log("ShareDelegate", "readImageDataAsync success");
                }

                @Override
                public void onException(String code, String reason) {
                    Logger3.log("ShareDelegate", "readImageDataAsync exception, code:", code, ", reason:", reason);
                }
            }, Callback.class, activity));
        } catch (Exception e) {
            String msg = StringUtils3.concat("readImageDataFromUri exception:", e.getMessage());
            Logger3.log("ShareDelegate", msg);
            ErrorReporter.report(msg);
        }
    }

    /**
     * Returns true only for a plain path, or a file: URI, that lies in this app's data directory.
     * Any other scheme, such as http or content, returns false. An empty string or an empty path
     * part also returns false, while a failure to canonicalize returns true so the path is
     * rejected.
     */
    private boolean isAppPrivateFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String scheme = Uri.parse(path).getScheme();
        String filePath;
        if (scheme == null) {
            filePath = path;
        } else if ("file".equalsIgnoreCase(scheme)) {
            filePath = Uri.parse(path).getPath();
        } else {
            return false;
        }
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            // Canonicalizing resolves ".." and symbolic links. For example, with dataDir "/d/app",
            // the path "/d/app/../app/f.png" becomes "/d/app/f.png" and matches.
            String canonical = new File(filePath).getCanonicalPath();
            String dataDir = new File(activity.getApplicationInfo().dataDir).getCanonicalPath();
            // The separator is added to the prefix so a sibling directory does not match. With
            // dataDir "/d/app", "/d/app2/f.png" fails the "/d/app/" prefix and returns false.
            return canonical.equals(dataDir) || canonical.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Only content: URIs with an authority are checked. The authority is resolved to its provider,
     * and the result is true when that provider belongs to this app's package; an unknown
     * authority gives null and false.
     */
    private boolean isOwnProviderUri(Uri uri) {
        if (!"content".equalsIgnoreCase(uri.getScheme()) || TextUtils.isEmpty(uri.getAuthority())) {
            return false;
        }
        ProviderInfo info = activity.getPackageManager().resolveContentProvider(uri.getAuthority(), 0);
        return info != null && activity.getPackageName().equals(info.packageName);
    }

    /**
     * Below API 30 the path is returned unchanged, and null always maps to null. On API 30 and
     * above, a scheme-less path that cannot be read is replaced by defaultPath. A path with a
     * scheme, or one whose check throws, is kept, the throw being only traced.
     */
    private String resolveThumbPath(String thumbPath, String defaultPath) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return thumbPath; // 低于30时，原封不动返回
        }
        if (thumbPath == null) {
            return null;
        }
        Uri parse = Uri.parse(thumbPath);
        String scheme = parse.getScheme();
        if (scheme == null) {
            try {
                File imageFile = new File(thumbPath);
                if (!imageFile.canRead()) {
                    TraceUtil.recordTrace("im", null, "degradedCheck suc");
                    return defaultPath;
                }
            } catch (Throwable throwable) {
                TraceUtil.recordTrace("im", null, "degradedCheck error filepath = " + thumbPath + ",e = " + throwable.getMessage());
            }
        }
        return thumbPath;
    }

    /**
     * A null descriptor returns without invoking the callback at all. Otherwise the read runs on a
     * thread from obtainThread.
     */
    private void readImageAsync(final ParcelFileDescriptor pfd, final Callback<Void> callback) {
        if (pfd == null) {
            return;
        }
        com.alibaba.doraemon.threadpool.Thread thread = obtainThread();
        thread.start(new Runnable() {
            @Override
            public void run() {
                readImageData(pfd, callback);
            }
        });
    }

    /**
     * Copies the whole stream into memory in 8 KB chunks. The finally block closes both the stream
     * and the descriptor, whether the read succeeds or fails.
     */
    private void readImageData(ParcelFileDescriptor pfd, Callback<Void> callback) {
        if (pfd == null) {
            return;
        }
        FileInputStream inputStream = new FileInputStream(pfd.getFileDescriptor());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The field is assigned only after the whole stream has been read. Other threads
            // therefore see either the old value or the complete array, never a partly filled one.
            imageData = out.toByteArray();
            CallbackUtils.onSuccess(callback, null);
        } catch (Exception e) {
            String msg = StringUtils3.concat("readImageData exception:", e.getMessage());
            Logger3.log("ShareDelegate", msg);
            // The callback gets an empty error code with the exception message, and imageData is
            // left unchanged.
            CallbackUtils.onException(callback, "", e.getMessage());
            ErrorReporter.report(msg);
        } finally {
            IOUtils.closeQuietly(inputStream);
            try {
                pfd.close();
            } catch (IOException e) {
                Logger3.log("ShareDelegate", "close pfd exception:", e.getMessage());
            }
        }
    }

    /**
     * A null conversation does nothing. Without a network only a toast is shown and no progress
     * dialog appears. Otherwise the progress dialog stays up until the check callback dismisses
     * it.
     */
    public void shareToConversation(Conversation conversation) {
        if (conversation != null) {
            if (!ActivityUtils.isNetworkConnected((Context) activity)) {
                Log.e("ShareDelegate", "share to conversation failed, no network");
                ActivityUtils.showToast(ResourceIds.AltStringIds.and_network_no_connection);
                return;
            }
            showProgress(ResourceIds.AltStringIds.loading);
            shareToConversation2(conversation);
        }
    }

    /**
     * 处理从其他应用分享进来的内容，一般是分享到会话(也可能是分享到圈子等其他地方).
     *
     * @param conversation 分享给谁，可能是圈子/单聊/群聊.
     */
    private void shareToConversation2(final Conversation conversation) {
        // mediaId is given thumbUrl as it stands, which may be a URL, a path or null.
        ShareModel shareModel = new ShareModel();
        shareModel.content = content;
        shareModel.mediaId = thumbUrl;
        shareModel.title = title;
        shareModel.url = url;

        // Builds an extraInfo string such as {"to":"chat","cid":"<conversation id>"}. If put
        // fails, the stack trace is printed and the object is used as it is.
        JSONObject shareParams = new JSONObject();
        try {
            shareParams.put("to", "chat");
            shareParams.put("cid", conversation.conversationId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String extraInfo = shareParams.toString();

        EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
        // The adapter callback is tied to the activity. Storing it in shareCallback lets a
        // progress-dialog cancel stop the check.
        shareCallback = eventButler.newAdapterCallback(buildShareAppCallback(conversation), DataCallback2.class, activity);
        ShareReverseInterface.getInterfaceImpl().checkShareApp(appId, packageName, appSignature, shareType, shareModel, extraInfo, shareCallback.asInterface());
    }

    private DataCallback2<ShareAppModel> buildShareAppCallback(final Conversation conversation) {
        return new DataCallback2<ShareAppModel>() {
            @Override
            public void onProgress(ShareAppModel data, int progress) {

            }

            @Override
            public void onDataReceived(ShareAppModel shareAppModel) {
                // The field is cleared before anything else, so a later progress cancel does not
                // cancel a callback that has already finished.
                shareCallback = null;
                dismissProgress();
                TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " share app check suc"));
                // thumbMediaId and appName are taken from the server's model here and later used
                // by every MessageSender.setShareApp call. appName also feeds the "share from"
                // text in each dialog, so it has to be set before a dialog is shown.
                thumbMediaId = shareAppModel.mediaId_small;
                appName = shareAppModel.name;
                boolean isClientSend = shareAppModel.isClientSend;
                // The ids "-102", "-103" and "-105" are handed to other modules and then finish
                // the activity, with no confirm dialog and no onShareSuccess. For "-105", an empty
                // navigation URL returns early without finishing.
                if ("-102".equals(conversation.conversationId())) {
                    CircleInterface.ShareParams.ShareParamsBuilder shareParamsBuilder = new CircleInterface.ShareParams.ShareParamsBuilder();
                    shareParamsBuilder.setThumbUrl(thumbUrl).setContent(content)
                            .setTitle(title).setUrl(url);
                    shareParamsBuilder.setMediaId(thumbMediaId).setAppName(appName);
                    CircleInterface circleService = CircleInterface.getInterfaceImpl();
                    circleService.share2Circle(activity, shareParamsBuilder.build());
                    activity.finish();
                } else if ("-103".equals(conversation.conversationId())) {
                    ContactInterface contactService = ContactInterface.getInterfaceImpl();
                    contactService.forwardUrlToConnectionCircle(activity, url, title, content, thumbUrl);
                    activity.finish();
                } else if ("-105".equals(conversation.conversationId())) {
                    Map<String, String> params = new HashMap<>();
                    params.put("shareUrlFrom", "outside_app");
                    params.put("url", url);
                    params.put("title", title);
                    params.put("subTitle", content);
                    params.put("imageUrl", thumbUrl);
                    String shareKanKanUrl = CircleInterface.getInterfaceImpl().getShareToKanKanNavUrl(params);
                    if (TextUtils.isEmpty(shareKanKanUrl)) {
                        Logger3.log("ShareDelegate", "shareDelegate", "share2ProfessionCircle nav2ShareUrl is null");
                        return;
                    }
                    MainModuleInterface mainService = MainModuleInterface.getInterfaceImpl();
                    mainService.navigateFromUrl(activity, Uri.parse(shareKanKanUrl), null);
                    activity.finish();
                } else {
                    // When isClientSend is true, the user confirms and this class sends the
                    // message. When it is false, no message is sent here and the share goes
                    // straight to onShareSuccess.
                    if (isClientSend) {
                        showShareDialog(conversation);
                    } else {
                        onShareSuccess(conversation);
                    }
                }
            }

            @Override
            public void onException(String code, String reason) {
                shareCallback = null;
                dismissProgress();
                ActivityUtils.showToast(ResourceIds.AltStringIds.share_fail);
                TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " share app check error: errCode ", code, ",errMsg:", reason));
                Log.e("ShareDelegate", "check app auth error,the reason is: " + reason);
            }
        };
    }

    /**
     * Types 0 and 1 share the link dialog. Its confirm handler later picks the send path by
     * shareType.
     */
    private void showShareDialog(Conversation conversation) {
        switch (shareType) {
            case 0: // 支付宝
            case 1: // 网页
                showLinkDialog(conversation);
                break;
            case 2: // 文本
                showTextDialog(conversation);
                break;
            case 3: // 图片
                showImageDialog(conversation);
                break;
            default:
                Log.e("ShareDelegate", "unknown share type");
                TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, "showDialog error, unknown shareType"));
                break;
        }
    }

    /**
     * content is shown read-only and sent as the main message. The words typed into the edit box
     * are sent afterwards as a separate text, and only if the first send succeeds.
     */
    private void showTextDialog(final Conversation conversation) {
        LayoutInflater shareDialogFactory = LayoutInflater.from(activity);
        View shareTextView = shareDialogFactory.inflate(ResourceIds.LayoutIds.dialog_external_share_text, null);
        final EditText editText = (EditText) shareTextView.findViewById(ResourceIds.IdRes.edt_share_say_words);
        TextView textView = (TextView) shareTextView.findViewById(ResourceIds.IdRes.share_text);
        TextView tvShareFrom = (TextView) shareTextView.findViewById(ResourceIds.IdRes.share_from);
        tvShareFrom.setText(activity.getString(ResourceIds.AltStringIds.share_from, appName));
        if (!TextUtils.isEmpty(content)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        } else {
            textView.setVisibility(View.GONE);
        }
        showConfirmDialog(shareTextView, new ShareConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                String wordsToSend = editText.getText().toString();
                sendTextMessage(conversation, content, wordsToSend);
            }
        });
    }

    /**
     * The preview source is chosen in order: imageUrl, then imagePath, then decoded imageData.
     * Confirming may upload the image before it is sent.
     */
    private void showImageDialog(final Conversation conversation) {
        LayoutInflater shareDialogFactory = LayoutInflater.from(activity);
        View shareImageView = shareDialogFactory.inflate(ResourceIds.LayoutIds.dialog_external_share_image, null);
        final ImageView imageView = (ImageView) shareImageView.findViewById(ResourceIds.IdRes.share_image);
        // Posted so the measured width is read on a later UI pass rather than during inflation.
        // The height is 9/16 of the width; for example, 720 gives 720 * 9 / 16 = 405.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                int width = imageView.getMeasuredWidth();
                layoutParams.height = width * 9 / 16;
                imageView.setLayoutParams(layoutParams);
                previewWidth = width;
                previewHeight = layoutParams.height;
            }
        });
        ImageMagician imageService = (ImageMagician) Doraemon.getArtifact("IMAGE");
        if (!TextUtils.isEmpty(imageUrl)) {
            imageService.setImageDrawable(imageView, imageUrl, null);
        } else if (!TextUtils.isEmpty(imagePath)) {
            imageService.setImageDrawable(imageView, imagePath, null);
        } else if (imageData != null) {
            // This runnable is queued on the same view after the sizing runnable, so previewWidth
            // and previewHeight are already set when it decodes.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (previewBitmap == null) {
                        previewBitmap = BitmapDecoder.decode(imageData, previewWidth, previewHeight);
                    }
                    // If decoding fails, the preview is hidden while the dialog is still shown.
                    if (previewBitmap == null) {
                        Logger3.log("ShareDelegate", "preview bitmap is null");
                        imageView.setVisibility(View.GONE);
                    } else {
                        imageView.setImageBitmap(previewBitmap);
                    }
                }
            });
        } else {
            // Even when no source is present the dialog opens. Confirming then reaches
            // sendImageMessage, which only records a trace.
            String errorInfo = StringUtils3.concat(logTag, " share image, no url or path or data");
            Log.e("ShareDelegate", errorInfo);
            TraceUtil.recordTrace("im", null, errorInfo);
        }
        final EditText editText = (EditText) shareImageView.findViewById(ResourceIds.IdRes.edt_share_say_words);
        TextView tvShareFrom = (TextView) shareImageView.findViewById(ResourceIds.IdRes.share_from);
        tvShareFrom.setText(activity.getString(ResourceIds.AltStringIds.share_from, appName));
        showConfirmDialog(shareImageView, new ShareConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                String wordsToSend = editText.getText().toString();
                uploadImageThenSend(conversation, wordsToSend);
            }
        });
    }

    /**
     * Uploads only when needsImageUpload holds. The returned URL replaces imageUrl, so
     * sendImageMessage sends the uploaded copy; otherwise the image is sent as it stands.
     */
    private void uploadImageThenSend(final Conversation conversation, final String words) {
        if (needsImageUpload(imageUrl)) {
            showProgress(ResourceIds.AltStringIds.loading);
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            uploadCallback = eventButler.newAdapterCallback(new DataCallback2<String>() {
                @Override
                public void onProgress(String data, int progress) {

                }

                @Override
                public void onDataReceived(String imageUrl) {
                    if (TextUtils.isEmpty(imageUrl)) {
                        return;
                    }
                    dismissProgress();
                    ShareDelegate.this.imageUrl = imageUrl;
                    sendImageMessage(conversation, words);
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    // When the upload fails, an error toast is shown and nothing is sent.
                    ActivityUtils.showErrorToast(errCode, errMsg);
                    dismissProgress();
                }
            }, DataCallback2.class, activity);
            MediaUploader mediaUploader = MediaUploader.getInstance();
            mediaUploader.upload(activity, imageUrl, uploadCallback.asInterface());
        } else {
            sendImageMessage(conversation, words);
        }
    }

    /**
     * True only for a non-empty value that is neither a media id nor a URL recognised by
     * MediaUrlResolver2. For example, "" gives false, a media id gives false, and an ordinary web
     * URL the resolver does not know gives true.
     */
    private boolean needsImageUpload(String imageUrl) {
        return !TextUtils.isEmpty(imageUrl) && !MediaIdUtils3.isMediaId(imageUrl) && !MediaUrlResolver2.isMediaUrl(imageUrl);
    }

    private void showLinkDialog(final Conversation conversation) {
        LayoutInflater shareDialogFactory = LayoutInflater.from(activity);
        View shareLinkView = shareDialogFactory.inflate(ResourceIds.LayoutIds.dialog_external_share_link, null);
        final TextView textViewTitle = (TextView) shareLinkView.findViewById(ResourceIds.IdRes.share_title);
        textViewTitle.setText(title);
        final ImageView iconView = (ImageView) shareLinkView.findViewById(ResourceIds.IdRes.share_link_default_icon);
        final TextView TextViewDescription = (TextView) shareLinkView.findViewById(ResourceIds.IdRes.share_link_text_description);
        TextView tvShareFrom = (TextView) shareLinkView.findViewById(ResourceIds.IdRes.share_from);
        tvShareFrom.setText(activity.getString(ResourceIds.AltStringIds.share_from, appName));
        final EditText editText = (EditText) shareLinkView.findViewById(ResourceIds.IdRes.edt_share_say_words);
        // The description falls back to the link URL when content is empty. When both are empty it
        // keeps the layout's default text.
        if (!TextUtils.isEmpty(content)) {
            TextViewDescription.setText(content);
        } else if (TextUtils.isEmpty(content) && !TextUtils.isEmpty(url)) {
            TextViewDescription.setText(url);
        }
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageMagician imageService = (ImageMagician) Doraemon.getArtifact("IMAGE");
        // The icon is tried in order: the resolved download URL of thumbUrl, then the thumbData
        // bytes. The built-in icon applies only to type 0; a type 1 share with neither shows no
        // icon.
        String downloadUrl = MediaUrlResolver2.getDownloadUrl(thumbUrl);
        if (!TextUtils.isEmpty(downloadUrl)) {
            imageService.setImageBackground(iconView, downloadUrl, null);
        } else {
            final byte[] data = thumbData;
            if (data == null || data.length <= 0) {
                if (shareType == 0) {
                    iconView.setBackgroundResource(ResourceIds.DrawableIds.alipay_icon);
                }
            } else {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                    // setBackground exists only from JELLY_BEAN on, so older versions use the
                    // deprecated setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        iconView.setBackground(drawable);
                    } else {
                        iconView.setBackgroundDrawable(drawable);
                    }
                } else if (shareType == 0) {
                    iconView.setBackgroundResource(ResourceIds.DrawableIds.alipay_icon);
                }
            }
        }
        showConfirmDialog(shareLinkView, new ShareConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog, int which) {
                String wordsToSend = editText.getText().toString();
                // Type 1 may upload its thumbnail before sending a link, while type 0 sends a
                // red-packet message directly. The typed words travel along to be sent after a
                // successful send.
                if (shareType == 1) {
                    uploadThumbThenSend(conversation, wordsToSend);
                } else if (shareType == 0) {
                    sendAlipayRedPacket(conversation, wordsToSend);
                }
            }
        });
    }

    private void uploadThumbThenSend(final Conversation conversation, final String words) {
        // No upload happens for a no-menu link or for a thumbUrl that needs none; sendLinkMessage
        // then uses thumbUrl as it is.
        if (needsImageUpload(thumbUrl) && !MessageUtils2.isNoMenuLink(url)) {
            showProgress(ResourceIds.AltStringIds.loading);
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            uploadCallback = eventButler.newAdapterCallback(new DataCallback2<String>() {
                @Override
                public void onProgress(String data, int progress) {

                }

                @Override
                public void onDataReceived(String imageUrl) {
                    if (TextUtils.isEmpty(imageUrl)) {
                        return;
                    }
                    dismissProgress();
                    thumbUrl = imageUrl;
                    sendLinkMessage(conversation, words);
                }

                @Override
                public void onException(String errCode, String errMsg) {
                    // Unlike a failed image upload, a failed thumbnail upload still sends the
                    // link, with thumbUrl switched to defaultPicUrl.
                    TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, "download share picUrl errCode:", errCode, ",errMsg", errMsg));
                    dismissProgress();
                    thumbUrl = defaultPicUrl;
                    sendLinkMessage(conversation, words);
                }
            }, DataCallback2.class, activity);
            MediaUploader mediaUploader = MediaUploader.getInstance();
            mediaUploader.upload(activity, thumbUrl, uploadCallback.asInterface());
        } else {
            sendLinkMessage(conversation, words);
        }
    }

    interface ShareConfirmListener {
        void onConfirm(DialogInterface dialog, int which);
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it; both hide the keyboard for
     * the custom view. The positive button runs the listener before the keyboard is hidden.
     */
    private void showConfirmDialog(final View customView, final ShareConfirmListener listener) {
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
        if (customView != null) {
            builder.setView(customView);
        }
        builder.setNegativeButton(activity.getString(ResourceIds.AltStringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityUtils.hideKeyboard(null, customView);
            }
        });
        builder.setPositiveButton(activity.getString(ResourceIds.AltStringIds.share_link_dialog_btn), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onConfirm(dialog, which);
                }
                ActivityUtils.hideKeyboard(null, customView);
            }
        });
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        // A window feature has to be requested before the dialog is shown and its content is
        // added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The positive button is recoloured in the show listener because AlertDialog.getButton
        // returns null until the dialog has been created by showing it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button confirmBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                confirmBtn.setTextColor(activity.getResources().getColor(ResourceIds.ColorIds.uidic_global_color_8_7));
            }
        });
        dialog.show();
    }

    /**
     * Records a "share_in" statistic and then sends content on an IMMEDIATE-priority worker
     * thread. Success runs onShareSuccess and then sends the words as a second message. Failure
     * only shows a toast and records a trace; the calling app gets no result.
     */
    private void sendTextMessage(final Conversation conversation, final String textMessage, final String words) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("type", "text");
        UserTracker.statistics().ctrlClicked("share_in", params);

        final MessageSender sender = new MessageSender(conversation);
        // Sets the share-app identity on the sender, using appName and thumbMediaId from the app
        // check.
        sender.setShareApp(appId, appName, thumbMediaId);
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendProgress(Message message, int progress) {

            }

            @Override
            public void onSendSuccess(Message message) {
                onShareSuccess(conversation);
                if (conversation != null && !TextUtils.isEmpty(words)) {
                    sendShareMessage(conversation, words);
                }
            }

            @Override
            public void onSendFailed(Message message, String errorCode, String errorMsg) {
                ActivityUtils.showToast(ResourceIds.AltStringIds.share_fail);
                TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " sendShareSDKTextMessage fail:exception:", errorCode, ",reason:", errorMsg));
            }
        });

        com.alibaba.doraemon.threadpool.Thread t = obtainThread();
        t.setPriority(Priority.IMMEDIATE);
        t.start(new Runnable() {
            @Override
            public void run() {
                sender.sendText(textMessage, (Map) null);
            }
        });
    }

    /**
     * Follows the same listener flow as sendTextMessage. The worker thread chooses what to send: a
     * non-empty imageUrl that is not a media id, then a media id, then imagePath, then imageData
     * written to a temporary file.
     */
    private void sendImageMessage(final Conversation conversation, final String words) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("type", "image");
        UserTracker.statistics().ctrlClicked("share_in", params);

        final MessageSender sender = new MessageSender(conversation);
        sender.setShareApp(appId, appName, thumbMediaId);
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendProgress(Message message, int progress) {

            }

            @Override
            public void onSendSuccess(Message message) {
                onShareSuccess(conversation);

                if (conversation != null && !TextUtils.isEmpty(words)) {
                    sendShareMessage(conversation, words);
                }
            }

            @Override
            public void onSendFailed(Message message, String errorCode, String errorMsg) {
                ActivityUtils.showToast(ResourceIds.AltStringIds.share_fail);
                TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " sendShareSDKImageMessage fail:exception:", errorCode, ",reason:", errorMsg));
            }
        });

        com.alibaba.doraemon.threadpool.Thread t = obtainThread();
        t.setPriority(Priority.IMMEDIATE);
        t.start(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(imageUrl) && !MediaIdUtils3.isMediaId(imageUrl)) {
                    sender.sendImageUrl(imageUrl);
                } else {
                    if (MediaIdUtils3.isMediaId(imageUrl) || !TextUtils.isEmpty(imagePath)) {
                        if (MediaIdUtils3.isMediaId(imageUrl)) {
                            sender.sendImage(imageUrl, null, 1);
                        } else {
                            sender.sendImage(imagePath, null, 1);
                        }
                    } else if (imageData != null) {
                        // 先把图片数据写入本地文件再发送
                        String basePath = StringUtils3.concat("image_share_", String.valueOf(ActivityUtils.currentTime()));
                        // The extension comes from the MIME type read in readImageFromUri. For
                        // example, "png" gives ".png" and a missing one gives ".jpg", so the base
                        // name becomes "image_share_<time>" with that suffix.
                        String extension = TextUtils.isEmpty(fileExtension) ? ".jpg" : "." + fileExtension;
                        String path = ShareFileUtils.uniqueShareFilePath(basePath, extension);
                        if (TextUtils.isEmpty(path)) {
                            Logger3.log(logTag, "image share data generate share path empty");
                        } else {
                            BufferedOutputStream buf = null;
                            try {
                                buf = new BufferedOutputStream(new FileOutputStream(path));
                                buf.write(imageData);
                                buf.flush();
                            } catch (Exception e) {
                                // Clearing path on a write error means nothing is sent for this
                                // share.
                                path = null;
                                Logger3.log(logTag, "image share data write to file error:", e.toString());
                            } finally {
                                IOUtils.closeQuietly(buf);
                            }
                            if (path != null) {
                                sender.sendImage(path, path, 1);
                            }
                        }
                    } else {
                        TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, "image share ,no url or path or data,failed"));
                    }
                }
            }
        });
    }


    /**
     * Sends the user's extra words as plain text. Its callers invoke it only after the main
     * message succeeds, so the words follow the shared content, and no listener is set, so a
     * failure here goes unreported.
     */
    private void sendShareMessage(final Conversation conversation, final String words) {
        final MessageSender sender = new MessageSender(conversation);
        sender.setShareApp(appId, appName, thumbMediaId);
        com.alibaba.doraemon.threadpool.Thread t = obtainThread();
        t.setPriority(Priority.IMMEDIATE);
        t.start(new Runnable() {
            @Override
            public void run() {
                sender.sendText(words, (Map) null);
            }
        });
    }

    private void sendLinkMessage(final Conversation conversation, final String words) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("type", "link");
        UserTracker.statistics().ctrlClicked("share_in", params);

        // The link is recorded with ReplyTracker before the send thread starts, whatever the
        // send's outcome.
        ReplyTracker.recordLinkMessage(conversation, url, SendLinkMsgScene.Share);
        final MessageSender sender = new MessageSender(conversation);
        sender.setShareApp(appId, appName, thumbMediaId);
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendProgress(Message message, int progress) {

            }

            @Override
            public void onSendSuccess(Message message) {
                onShareSuccess(conversation);

                if (conversation != null && !TextUtils.isEmpty(words)) {
                    sendShareMessage(conversation, words);
                }
            }

            @Override
            public void onSendFailed(Message message, String errorCode, String errorMsg) {
                ActivityUtils.showToast(ResourceIds.AltStringIds.share_fail);
                TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " sendLinkMessage fail:exception:", errorCode, ",reason:", errorMsg));
            }
        });
        com.alibaba.doraemon.threadpool.Thread t = obtainThread();
        t.setPriority(Priority.IMMEDIATE);
        t.start(new Runnable() {
            @Override
            public void run() {
                // 保护开关
                if (FeatureSwitchInterface.getInterfaceImpl().isFeatureOpen("f_im_no_menu_link_msg", true)) {
                    // While the switch is open (the call passes true as its default), a no-menu
                    // link uses the same thumbnail order as sendLinkWithThumb but goes through
                    // sendNoMenuLink.
                    if (MessageUtils2.isNoMenuLink(url)) {
                        if (!TextUtils.isEmpty(thumbUrl)) {
                            sender.sendNoMenuLink(url, title, content, thumbUrl, false);
                        } else if (thumbData != null) {
                            sender.sendNoMenuLink(url, title, content, thumbData, false);
                        } else {
                            sender.sendNoMenuLink(url, title, content, defaultPicUrl, false);
                        }
                    } else {
                        sendLinkWithThumb(sender);

                    }
                } else {
                    sendLinkWithThumb(sender);
                }
            }
        });
    }

    /**
     * Thumbnail order: a non-empty thumbUrl, then thumbData, then defaultPicUrl. A link therefore
     * always carries some thumbnail.
     */
    private void sendLinkWithThumb(MessageSender sender) {
        if (!TextUtils.isEmpty(thumbUrl)) {
            sender.sendLink(url, title, content, thumbUrl, false);
        } else if (thumbData != null) {
            sender.sendLink(url, title, content, thumbData, false);
        } else {
            sender.sendLink(url, title, content, defaultPicUrl, false);
        }
    }

    /**
     * Maps url to action, title to title and content to description; the thumbnail fields are not
     * used. Success and failure are handled as in the other send methods.
     */
    private void sendAlipayRedPacket(final Conversation conversation, final String words) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_id", appId);
        params.put("type", "alipayRedPocket");
        UserTracker.statistics().ctrlClicked("share_in", params);

        final MessageSender sender = new MessageSender(conversation);
        sender.setShareApp(appId, appName, thumbMediaId);
        sender.setSendListener(new MessageSender.SendListener() {
            @Override
            public void onSendProgress(Message message, int progress) {

            }

            @Override
            public void onSendSuccess(Message message) {
                onShareSuccess(conversation);

                if (conversation != null && !TextUtils.isEmpty(words)) {
                    sendShareMessage(conversation, words);
                }
            }

            @Override
            public void onSendFailed(Message message, String errorCode, String errorMsg) {
                ActivityUtils.showToast(ResourceIds.AltStringIds.share_fail);
                TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, " sendZFBMessage fail:exception:", errorCode, ",reason:", errorMsg));
            }
        });

        com.alibaba.doraemon.threadpool.Thread t = obtainThread();
        t.setPriority(Priority.IMMEDIATE);
        t.start(new Runnable() {
            @Override
            public void run() {
                AlipayRedPacketsMessageBodyDo arpmbd = new AlipayRedPacketsMessageBodyDo();
                arpmbd.action = url;
                arpmbd.title = title;
                arpmbd.description = content;
                sender.sendAlipayRedPackets(arpmbd);
            }
        });
    }

    /**
     * Reports error code -2 to the calling app. When moveHomeTaskToBack is set, it also broadcasts
     * the move-to-back request.
     */
    public void onUserCancel() {
        TraceUtil.recordTrace("im", null, StringUtils3.concat(logTag, "userCancel"));
        sendResultToApp(activity, packageName, -2, "user cancel");
        if (moveHomeTaskToBack) {
            moveTaskToBackBroadcast(activity);
        }
    }

    /**
     * With useV1Version, the callback is serialized into the bundle under "attach_window_action"
     * so the conversation page shows the result dialog, and this activity finishes. Otherwise the
     * same dialog is shown at once on the current activity.
     */
    private void onShareSuccess(Conversation conversation) {
        if (useV1Version) {
            // 旧版SDK：跳转到会话页，由会话页弹出结果选择框
            Bundle bundle = new Bundle();
            ShareSDKSendSuccessCallback callback = new ShareSDKSendSuccessCallback(useV1Version, moveHomeTaskToBack);
            callback.sharePackage = packageName;
            callback.shareAppName = appName;
            bundle.putSerializable("attach_window_action", callback);
            IMInterface.getInterfaceImpl().navToConversationPage(activity, conversation.conversationId(), bundle, true);
            activity.finish();
        } else {
            ShareSDKSendSuccessCallback callback = new ShareSDKSendSuccessCallback(useV1Version, moveHomeTaskToBack);
            callback.sharePackage = packageName;
            callback.shareAppName = appName;
            callback.doAction(activity);
        }
    }

    /**
     * Must stay serializable because it travels in a Bundle through putSerializable. sharePackage
     * and shareAppName are set after construction, and only the constructor sets the two flags.
     */
    public static class ShareSDKSendSuccessCallback implements ActivityAction {
        private static final long serialVersionUID = -8734783579213834929L;
        public String sharePackage;
        public String shareAppName;
        private boolean mUseV1Version;
        private boolean mMoveHomeTaskToBack;

        public ShareSDKSendSuccessCallback(boolean useV1Version, boolean moveHomeTaskToBack) {
            mUseV1Version = useV1Version;
            mMoveHomeTaskToBack = moveHomeTaskToBack;
        }

        /**
         * Shows a non-cancelable list with item 0 to return to the calling app and item 1 to stay.
         * In V1 mode only item 0 acts, by sending code 0, moving the task back and finishing; item
         * 1 just closes the list. Otherwise item 0 also sends the move-to-back broadcast when the
         * flag is set, item 1 opens the home page, and both finish.
         */
        @Override
        public void doAction(final Activity activity) {
            if (activity == null) {
                return;
            }
            DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(activity);
            View titleView = LayoutInflater.from(activity).inflate(ResourceIds.LayoutIds.im_dialog_share_success_title_layout, null);
            builder.setCustomTitle(titleView);
            String text0 = activity.getString(ResourceIds.AltStringIds.and_back_third_app, shareAppName);
            String text1 = activity.getString(ResourceIds.AltStringIds.and_stay_ding);

            String[] items = new String[]{text0, text1};
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mUseV1Version) {
                        if (which == 0) {
                            sendResultToApp(activity, sharePackage, 0, "share success");
                            try {
                                // moveTaskToBack is guarded so that a throw here still lets
                                // finish() run.
                                activity.moveTaskToBack(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                            activity.finish();
                        }
                    } else {
                        if (which == 0) {
                            sendResultToApp(activity, sharePackage, 0, "share success");
                            if (mMoveHomeTaskToBack) {
                                moveTaskToBackBroadcast(activity);
                            }
                            try {
                                activity.moveTaskToBack(true);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        } else if (which == 1) {
                            nav2HomeActivity(activity);
                        }
                        activity.finish();
                    }
                }
            });
            builder.setCancelable(false).show();
        }

        /**
         * The flags SINGLE_TOP, NEW_TASK and CLEAR_TOP make the navigation reuse an existing home
         * instance and clear any activities above it.
         */
        private void nav2HomeActivity(final Activity activity) {
            final String url = "https://qr.app.example/app/home.html";
            UserTracker.navigator(activity).to(url, new IntentRewriter() {
                @Override
                public Intent onIntentRewrite(Intent intent) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    return intent;
                }
            });
        }
    }

    /**
     * Static so that ShareSDKSendSuccessCallback can report a result without a ShareDelegate
     * instance.
     */
    private static void sendResultToApp(Activity activity, String packageName, int errCode, String errStr) {
        Bundle bundle = buildResultBundle(errCode, errStr, packageName);
        launchDingShare(activity, packageName, bundle);
    }

    /**
     * The caller's package is stored under the same extra key the constructor reads, and
     * resp.toBundle then adds the error code and message to the bundle.
     */
    private static Bundle buildResultBundle(int errCode, String errStr, String phpkgname) {
        SendMessageToDD.Resp resp = new SendMessageToDD.Resp();
        resp.mErrCode = errCode;
        resp.mErrStr = errStr;
        Bundle bundle = new Bundle();
        bundle.putString("android.intent.ding.EXTRA_MESSAGE_APP_PACKAGE_NAME", phpkgname);
        resp.toBundle(bundle);
        return bundle;
    }

    /**
     * Each call obtains a pool thread named "ShareDelegate". Callers set IMMEDIATE priority where
     * a send should not wait.
     */
    private com.alibaba.doraemon.threadpool.Thread obtainThread() {
        return ActivityUtils.obtainThread("ShareDelegate");
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this process get the
     * move-to-back request.
     */
    private static void moveTaskToBackBroadcast(Activity sender) {
        if (sender == null) {
            return;
        }
        Intent moveTaskToBackBroadCast = new Intent("im_action_move_task_to_back");
        LocalBroadcastManager.getInstance(sender).sendBroadcast(moveTaskToBackBroadCast);
    }

    /**
     * cancel, unlike dismiss, fires the old dialog's cancel listener, which cancels any pending
     * shareCallback or uploadCallback. For that reason callers assign a new callback only after
     * calling showProgress.
     */
    private void showProgress(int message) {
        cancelProgress();
        progressDialog = new DDProgressDialog(activity);
        progressDialog.setMessage(activity.getString(message));
        progressDialog.setCancelable(true);
        // Backing out of the progress dialog abandons the pending check or upload; nothing is sent
        // and no result goes to the calling app.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (shareCallback != null) {
                    shareCallback.cancel();
                    shareCallback = null;
                }
                if (uploadCallback != null) {
                    uploadCallback.cancel();
                    uploadCallback = null;
                }
            }
        });
        progressDialog.show();
    }

    private void cancelProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Used once a result has arrived. dismiss does not fire the cancel listener, so the callbacks
     * are left untouched.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Targets the caller's "<package>.ddshare.DDShareActivity" explicitly, and only when that
     * package is installed. Any failure to start it is just printed.
     */
    private static void launchDingShare(Activity activity, String packageName, Bundle bundle) {
        if (isPackageInstalled(activity, packageName)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(packageName, packageName + ".ddshare.DDShareActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(bundle);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Recycles the decoded preview. Because previewBitmap is reset to null, a later image dialog
     * decodes imageData again.
     */
    public void releasePreview() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
}
