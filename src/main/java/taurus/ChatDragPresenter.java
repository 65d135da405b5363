/*
 * Lets chat messages be dragged out of the chat and lets text or files be dropped in.
 * onMessageDragged queues a start on the main-thread handler. Unless a touch-up, drop or cancel
 * removes it within one second, the message becomes clip data: directly for text, or after a
 * download for images and videos. A global drag is then begun with a private local-state marker.
 * onDrop skips drags carrying that marker and sends the first text item. Otherwise it resolves
 * each URI item to a local file, copying through a stream when no path exists, and sends it as an
 * image or file.
 */
package taurus;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.DragAndDropPermissions;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.webkit.MimeTypeMap;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ChatDragPresenter implements DragContracts.DragCallback {

    /**
     * The host supplies chat context, activity, input state, toasts and the loading indicator; the
     * constructor registers this presenter on it.
     */
    private final DragContracts.DragHost view;

    /**
     * The view that started the pending drag, also used for the drag shadow; null means no drag
     * may start, which beginDrag and each start method check.
     */
    private android.view.View anchorView;
    private com.alibaba.wukong.im.Message dragMessage;
    private boolean loading;
    /**
     * Passed as the drag's local state; shouldIgnoreDrag compares against it by identity so drops
     * of this presenter's own drags are skipped.
     */
    private final Object dragLocalState = new Object();
    /**
     * Joined to the package name as "<package>.share.fileprovider" to form the FileProvider
     * authority.
     */
    String fileProviderSuffix = "share.fileprovider";

    /**
     * Bound to the main looper because startDragAndDrop and the host's view calls run there; only
     * message 0, the delayed drag start, is handled.
     */
    private final Handler dragHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                try {
                    // True means a drag began or a download started, and the host is then reset;
                    // any throwable is logged instead of escaping the handler.
                    if (startDragForMessage()) {
                        view.reset();
                    }
                } catch (Throwable th) {
                    Logger3.log("ChatDragPresenter", StringJoiner.concat("startDrag0 failed, error=" + th));
                }
            }
        }
    };

    public ChatDragPresenter(DragContracts.DragHost v) {
        this.view = v;
        this.view.setPresenter(this);
    }

    @Override
    public void onAttach() {
        // do noting.
    }

    @Override
    public void onDetach() {
        // do nothing.
    }

    @Override
    public void cancelDelayedDrag() {
        // A null token removes every queued message, which drops the pending delayed drag.
        dragHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onMessageDragged(android.view.View leadView, com.alibaba.wukong.im.Message message) {
        if (leadView == null || message == null) {
            return;
        } else if (!IMInterface.getInterfaceImpl().isMessageDragEnabled()) {
            return;
        }
        anchorView = leadView;
        dragMessage = message;
        // The drag starts only after a 1000 ms hold; onTouch on up or cancel, onDrop and
        // cancelDelayedDrag remove message 0 before then.
        dragHandler.sendEmptyMessageDelayed(0, 1000);
    }

    @Override
    public void onDrop(android.view.DragEvent event, int vid) {
        if (!IMInterface.getInterfaceImpl().isMessageDragEnabled()) {
            Logger3.log("ChatDragPresenter", "handleDrop, messageDragEnabled is false");
            return;
        }
        Logger3.log("ChatDragPresenter", "handleDrop");
        // A drop cancels any drag still waiting to start.
        dragHandler.removeMessages(0);

        if (shouldIgnoreDrag(event)) {
            return; // ignore.
        } else if (event == null || event.getClipData() == null) {
            Logger3.log("ChatDragPresenter", "handleDrop, but event or ClipData is null");
            return; // ignore
        }
        ClipData clipData = event.getClipData();
        if (clipData == null) {
            Logger3.log("ChatDragPresenter", "handleDrop, but clipData is null");
            return; // ignore
        }
        // Drops are refused when the host's input is disabled, before any item is read.
        if (!view.isInputEnabled()) {
            Logger3.log("ChatDragPresenter", "handleDrop, but is not send enabled");
            return; // 是否支持发送
        }
        int count = clipData.getItemCount();
        android.content.ClipDescription description = clipData.getDescription();
        // Items are read in order. The first item with non-empty text is sent and ends the loop.
        // Items without text are each handled as a file, so one drop can send several files.
        for (int i = 0; i < count; i++) {
            android.content.ClipData.Item item = clipData.getItemAt(i);
            if (item == null) {
                continue;
            }
            CharSequence text = item.getText();
            if (!TextUtils.isEmpty(text)) {
                handleDropText(text, vid);
                break;
            }
            String mimeType = null;
            // MIME types are matched to items by index; when the description lists fewer types
            // than there are items, later items infer the type from the URI's extension.
            if (description != null && i < description.getMimeTypeCount()) {
                 mimeType = description.getMimeType(i);
            }
            android.net.Uri uri = item.getUri();
            Logger3.logObjects("ChatDragPresenter", "handleDrop, uri=", uri, ", mimeType=", mimeType);
            if (TextUtils.isEmpty(mimeType)) {
                // String.valueOf turns a null URI into "null" instead of throwing.
                String ext = MediaPathUtils.getFileExtension(String.valueOf(uri));
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                Logger3.log("ChatDragPresenter", "handleDrop, mimeType=", mimeType, ", from uri");
            }
            String filePath = MediaPathUtils.resolveUriPath(uri);
            Logger3.log("ChatDragPresenter", "handleDrop, filePath=", filePath);
            handleDropFile(filePath, uri, mimeType, event);
        }
    }

    private void handleDropFile(String filePath, Uri uri, String mimeType, DragEvent dragEvent) {
        // With no resolvable path, Android N and later copy the content through the URI's stream;
        // on older versions the item is dropped.
        if (TextUtils.isEmpty(filePath)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                handleDropByFileProviderUri(dragEvent, uri, mimeType);
            }
            return;
        }
        // 华为和荣耀，他们的文件前缀可能为/root或无/root
        else if (ImSwitchUtils.chatDragOptEnabled()
                && isInvalidFilePath(filePath)
                && isHuaweiOrHonorUri(uri)) {
            boolean valid = false;
            // Example: "/root/storage/emulated/0/a.png" becomes "/storage/emulated/0/a.png", and
            // the shorter path is kept only if that file exists.
            if (filePath.startsWith("/root")) {
                String newFilePath = filePath.replaceFirst("/root", "");
                Logger3.log("ChatDragPresenter", "handleDrop, cov filePath=", newFilePath);
                if (!isInvalidFilePath(newFilePath)) {
                    filePath = newFilePath;
                    valid = true;
                }
            }
            // If the path is still missing, N and later switch to the stream copy; below N control
            // reaches handleDropFilePath, which rejects the missing path.
            if (!valid) {
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
                    handleDropByFileProviderUri(dragEvent, uri, mimeType);
                    return;
                }
            }
        }
        handleDropFilePath(filePath, mimeType);
    }

    /**
     * 是否忽略来至自身的拖拽
     */
    @Override
    public boolean shouldIgnoreDrag(DragEvent event) {
        // Other apps receive null local state, so only drags begun by beginDrag with
        // dragLocalState match here.
        if (event != null && event.getLocalState() == dragLocalState) {
            // 来自自身，忽略
            Logger3.log("ChatDragPresenter", "handleDrop, but drop from self");
            return true;
        }
        return false;
    }

    @Override
    public void onTouch(android.view.MotionEvent event) {
        if (event == null) {
            return;
        }
        int action = event.getAction();
        // Lifting or cancelling the touch clears the pending start and state. A download finishing
        // later then finds anchorView null, so beginDrag does nothing. A visible loading indicator
        // is dismissed.
        if (action == android.view.MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            anchorView = null;
            dragMessage = null;
            dragHandler.removeMessages(0);
            if (loading) {
                hideDragLoading();
            }
        }
    }

    private boolean startDragText(String text) {
        if (anchorView == null || TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // The text goes into a plain-text clip with a null label and the shadow is drawn from
            // anchorView.
            beginDrag(android.content.ClipData.newPlainText(null, text), new android.view.View.DragShadowBuilder(anchorView));
            return true;
        } catch (Exception ex) {
            Logger3.log("ChatDragPresenter", StringJoiner.concat("handleDragText error=", ex.getMessage()));
            return false;
        }
    }

    /**
     * getFileProviderUri
     * @param context Context
     * @param fileProviderPrefix fileProviderPrefix<br/>
     * @param file file<br/>
     * @return uri
     */
    private Uri getFileProviderUri(Context context, String fileProviderPrefix, File file)
    {
        // A missing file or any failure from FileProvider, such as a path outside its configured
        // roots, yields null, and the caller falls back to a file URI.
        if (file != null && file.exists ()) {
            try {
                return FileProvider.getUriForFile (context, fileProviderPrefix + "." + fileProviderSuffix, file);
            } catch (Throwable e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * isAndroid11OrLater?
     * @return isAndroid11OrLater
     */
    private boolean isAndroid11OrLater()
    {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private Uri getSharedUri(File file, String filePath, Context context, String packageName)
    {
        // A content URI is attempted only on Android 11 or later, with the switch on and a path
        // containing the package name; any other case returns null.
        return isAndroid11OrLater() && filePath != null && packageName != null && ImSwitchUtils.enableDragImageREnabled() && filePath
                .contains (packageName) ? getFileProviderUri (context, packageName, file) : null;
    }

    private boolean startImageDrag(String filePath) {
        if (anchorView == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        Context context = AppContext2.getInstance().getApplication();
        // Invoked by ImageFileLoader; the delivered data is cast to the local path of the loaded
        // image.
        DataCallback2 callback = new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                onImageReady((String) data);
            }

            @Override
            public void onException(String code, String msg) {
                // Failures arriving after the host became inactive leave the loading state
                // untouched.
                if (!view.isActive()) {
                    return;
                }
                hideDragLoading();
                Logger3.log("ChatDragPresenter", StringJoiner.concat("downloadImage failed, code=", code, ", reason=", msg));
            }

            @Override
            public void onProgress(Object data, int progress) {
                // do nothing.
            }

            public void onImageReady(String imageName) {
                if (!view.isActive()) {
                    return;
                }
                hideDragLoading();
                try {
                    String[] mime = new String[]{"image/*"};
                    File file = new File(imageName);
                    // Example: with package "com.example", a qualifying path becomes a content URI
                    // under "com.example.share.fileprovider"; otherwise a file URI is used.
                    Uri uri = getSharedUri(file, imageName, context, context.getPackageName());
                    if (uri == null) {
                        uri = Uri.fromFile(new File(imageName));
                    }
                    android.content.ClipData.Item item = new android.content.ClipData.Item(uri);
                    android.content.ClipData clipData = new android.content.ClipData(new android.content.ClipDescription(null, mime), item);
                    android.view.View.DragShadowBuilder dragShadowBuilder = new android.view.View.DragShadowBuilder(anchorView);
                    beginDrag(clipData, dragShadowBuilder);
                } catch (Exception ex) {
                    Logger3.log("ChatDragPresenter", StringJoiner.concat("handleDragImage error=", ex.getMessage()));
                }
            }
        };
        // The request is made, loading is shown and true is returned at once; the drag itself
        // starts in onImageReady.
        ImageFileLoader.getInstance().loadImage(context, filePath, callback);
        showDragLoading();
        return true;
    }

    private boolean startDragForMessage() {
        // startDragAndDrop exists only from Android N, so older versions never start a drag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        } else if (anchorView == null || dragMessage == null || dragMessage.messageContent() == null) {
            return false; // 无效数据
        }
        // Third-party messages are dragged only when their extra is a SpaceDo.
        if (MessageUtils2.isThirdPartyMessage(dragMessage)) {
            Object extra = MessageExtras.getThirdPartyDo(dragMessage);
            if (!(extra instanceof SpaceDo)) {
                return false; // 暂不处理
            }
            return startSpaceFileDrag((SpaceDo) extra);
        }
        boolean result = false;
        MessageContent content = dragMessage.messageContent();
        // Each type acts only when the content object has the matching class; a mismatch leaves
        // result false.
        switch (content.type()) {
            case 1:
                if (content instanceof MessageContent.TextContent) {
                    MessageContent.TextContent textContent = (MessageContent.TextContent) content;
                    Map<Long, String> atOpenIds = dragMessage.atOpenIds();
                    // Mentions are resolved with the message's atOpenIds before the text is
                    // dragged.
                    result = startDragText(StringJoiner.resolveAtText(textContent.text(), atOpenIds));
                }
                break;
            case 2:
            case 251:
                String imageUrl = MessageUtils2.getImageUrl(dragMessage);
                result = startImageDrag(imageUrl);
                break;
            case 1205:
                if (content instanceof MessageContent.ReplyMessageContent) {
                    String replyText = ((MessageContent.ReplyMessageContent) content).getReplyText();
                    result = startDragText(StringJoiner.resolveAtText(replyText, dragMessage.atOpenIds()));
                }
                break;
            // Both video branches build the same download parameters from the message's resource
            // id, auth code and extension. Content that matches neither video class ends as
            // unsupported with result false.
            case 103:
            case 253:
                if (content instanceof MessageContent.VideoContent) {
                    MessageContent.VideoContent videoContent = (MessageContent.VideoContent) content;
                    String fileName = videoContent.fileName();
                    String videoPath = MessageMediaUtils.getMediaUrl((MessageContent.MediaContent) videoContent, dragMessage);
                    Map<String, String> videoParams = ImageUrlUtils.buildDownloadParams("IM",
                            ImageUrlUtils.getResourceId(dragMessage),
                            videoContent.getAuthCode(),
                            dragMessage.extension());
                    result = startVideoDrag(videoPath, videoParams, fileName);
                    break;
                }
                // not a VideoContent: try it as a common video
            case 202:
            case 254:
                if (content instanceof MessageContent.CommonVideoContent) {
                    MessageContent.CommonVideoContent videoContent = (MessageContent.CommonVideoContent) content;
                    String fileName = videoContent.fileName();
                    String videoPath = MessageMediaUtils.getMediaUrl((MessageContent.MediaContent) videoContent, dragMessage);
                    Map<String, String> videoParams = ImageUrlUtils.buildDownloadParams("IM",
                            ImageUrlUtils.getResourceId(dragMessage),
                            videoContent.getAuthCode(),
                            dragMessage.extension());
                    result = startVideoDrag(videoPath, videoParams, fileName);
                    break;
                }
                Logger3.log("ChatDragPresenter", StringJoiner.concat("Not support msg type=", String.valueOf(content.type())));
                break;
            default:
                Logger3.log("ChatDragPresenter", StringJoiner.concat("Not support msg type=", String.valueOf(content.type())));
                break;
        }
        // False makes the handler skip view.reset().
        return result;
    }

    private boolean startVideoDrag(String videoPath, Map<String, String> media, String fileName) {
        if (anchorView == null || TextUtils.isEmpty(videoPath)) {
            return false;
        }
        // Example: with no file name and a timestamp of 12345 the video is saved as "12345.mp4".
        final String name = TextUtils.isEmpty(fileName) ? StringJoiner.concat(String.valueOf(ActivityUtils.timestamp()), ".mp4") : fileName;
        DataCallback2 callback = new DataCallback2() {
            @Override
            public void onDataReceived(Object data) {
                // The delivered data is unboxed as the download's success flag.
                onVideoReady((Boolean) data);
            }

            public void onVideoReady(Boolean result) {
                if (!view.isActive()) {
                    return;
                }
                hideDragLoading();
                // The drag starts only when the download succeeded and no touch-up has cleared
                // anchorView meanwhile.
                if (result && anchorView != null) {
                    try {
                        String[] mime = new String[]{"video/*"};
                        // The file is looked up in the video directory under the same name given
                        // to downloadVideo.
                        File file = new File(VideoUtils.getVideoDir().getPath(), name);
                        Uri uri = Uri.fromFile(file);
                        android.content.ClipData.Item item = new android.content.ClipData.Item(uri);
                        android.content.ClipData clipData = new android.content.ClipData(new android.content.ClipDescription(null, mime), item);
                        android.view.View.DragShadowBuilder dragShadowBuilder = new android.view.View.DragShadowBuilder(anchorView);
                        beginDrag(clipData, dragShadowBuilder);
                    } catch (Exception ex) {
                        Logger3.log("ChatDragPresenter", StringJoiner.concat("handleDropFile error=", ex.getMessage()));
                    }
                }
            }

            @Override
            public void onException(String code, String msg) {
                if (!view.isActive()) {
                    return;
                }
                hideDragLoading();
                Logger3.log("ChatDragPresenter", StringJoiner.concat("downloadVideo failed, code=", code, ", reason=", msg));
            }

            @Override
            public void onProgress(Object data, int progress) {
                // do nothing
            }
        };
        // Common parameters are added into the caller's map before the request is sent.
        ImageParams.appendCommonParams(media);
        IMInterface.getInterfaceImpl().downloadVideo(0, videoPath, name, ImageParams.getRequestHeaders(), media, callback);
        showDragLoading();
        return true;
    }

    private boolean startSpaceFileDrag(SpaceDo spaceDo) {
        if (anchorView == null || spaceDo == null) {
            return false;
        }
        // Only download failures are reported back here; this method shows loading and requests
        // the download but begins no drag itself.
        ErrorListener callback = new ErrorListener() {
            @Override
            public final void onError(String code, String message) {
                if (!view.isActive()) {
                    return;
                }
                hideDragLoading();
                Logger3.log("ChatDragPresenter", StringJoiner.concat("downloadImage failed, code=", code, ", reason=", message));
            }
        };
        showDragLoading();
        com.alibaba.dingtalk.cspacebase.space.SpaceInterface spaceInterface = SpaceInterface.getInterfaceImpl();
        spaceInterface.downloadFile(spaceDo, false, callback);
        return true;
    }

    private void beginDrag(android.content.ClipData clipData, android.view.View.DragShadowBuilder dragShadowBuilder) {
        if (anchorView == null) {
            return; // ignore
        }
        // The VM policy is set to LAX around the call, so file URIs in the clip are not flagged by
        // file-URI-exposure detection; the previous policy is restored after.
        StrictMode.VmPolicy vmPolicy = StrictMode.getVmPolicy();
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        // GLOBAL lets other apps receive the drag, and GLOBAL_URI_READ grants them read access to
        // the clip's URIs.
        anchorView.startDragAndDrop(clipData,
                dragShadowBuilder,
                dragLocalState,
                android.view.View.DRAG_FLAG_GLOBAL | android.view.View.DRAG_FLAG_GLOBAL_URI_READ);
        StrictMode.setVmPolicy(vmPolicy);
        // Clearing the state means one delayed start yields at most one drag.
        anchorView = null;
        dragMessage = null;
    }

    private void handleDropText(CharSequence text, int vid) {
        // Texts whose length reaches ConversationFilter's maximum are rejected; with a limit of N,
        // a text of exactly N characters is refused.
        if (TextUtils.isEmpty(text) || text.length() >= ConversationFilter.getMaxTextLength()) {
            Logger3.log("ChatDragPresenter", StringJoiner.concat("handleDropText failed, text.length=",
                    String.valueOf(text != null ? text.length() : 0)));
            return;
        }
        // A vid of 1 only shows the text as a toast; any other vid sends it when a conversation
        // exists.
        if (vid == 1) {
            view.showToast(text);
        } else {
            MessageSender sender = view.getChatContext();
            if (sender != null && sender.getConversation() != null) {
                sender.sendText(String.valueOf(text), null);
            }
        }
    }

    private void handleDropFilePath(String filePath, String mimeType) {
        // A missing file is rejected here, which also ends the below-N route where a vendor path
        // could not be repaired.
        if (isInvalidFilePath(filePath)) {
            Logger3.log("ChatDragPresenter", "handleDropFile filePath is invalid");
            return;
        }
        if (TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(filePath)) {
            String ext = MediaPathUtils.getFileExtension(filePath);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            Logger3.log("ChatDragPresenter", "handleDropFile, mimeType=", mimeType, ", from file path");
        }
        MessageSender sender = view.getChatContext();
        if (sender == null || sender.getConversation() == null) {
            Logger3.log("ChatDragPresenter", "handleDropFile sender is invalid");
            return;
        }
        if (TextUtils.isEmpty(mimeType)
                || !android.content.ClipDescription.compareMimeTypes(mimeType, "image/*")) {
            sender.sendFile(filePath);
        } else {
            sender.sendImage(filePath, null);
        }
    }

    private void handleDropByFileProviderUri(
            DragEvent dragEvent,
            Uri uri,
            String mimeTypeFType) {
        // Reading the stream is I/O, so the copy runs off the main thread. Permissions for the
        // event's URIs are requested here, while the drop is handled and before the event is
        // recycled.
        Activity activity = view.getActivity7();
        if (!ActivityUtils.isActivityAlive(activity)) {
            return;
        }
        // The result is null when the event carries no URI permissions; a non-null grant is
        // released only after the copy.
        DragAndDropPermissions dragAndDropPermissions = activity.requestDragAndDropPermissions(dragEvent);
        ActivityUtils.newThread("ChatDragPresenter").start(
        new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a new worker thread.
                    ContentResolver Resolver = activity.getContentResolver();
                    InputStream inputStream = Resolver.openInputStream(uri);
                    // A null stream sends nothing, but the permissions are still released.
                    if (inputStream != null) {
                        String name = uri.getPath();
                        if (!TextUtils.isEmpty(name)) {
                            // keep only the last segment so the copy stays inside the cache dir
                            name = new File(name).getName();
                        }
                        if (TextUtils.isEmpty(name)) {
                            name = String.valueOf(ActivityUtils.timestamp());
                        }
                        // Example: a URI path "/docs/report.pdf" is copied to "report.pdf" in the
                        // activity's cache directory.
                        File file = new File(activity.getCacheDir(), name);
                        FileNameUtils.writeToFile(file, inputStream);

                        // The send is posted through MainHandler instead of running on this worker
                        // thread.
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                handleDropFilePath(file.getAbsolutePath(), mimeTypeFType);
                            }
                        });
                    }
                    if (dragAndDropPermissions != null) {
                        dragAndDropPermissions.release();
                    }
                } catch (Throwable e) {
                    Logger3.log("ChatDragPresenter", "handleDropByFileProviderUri failed, error=", e.getMessage());
                }
            }
        });
    }

    private boolean isHuaweiOrHonorUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        String authority = uri.getAuthority();
        if (authority == null) {
            return false;
        }
        // Matches on the authority prefix only.
        return authority.startsWith("com.huawei") || authority.startsWith("com.hihonor");
    }

    private boolean isInvalidFilePath(String s) {
        if (TextUtils.isEmpty(s)) {
            return true;
        }
        // A path counts as valid only if the file exists at the time of the check.
        return !new File(s).exists();
    }

    private void showDragLoading() {
        view.showLoading();
        // The flag lets onTouch dismiss the indicator only while it is showing.
        loading = true;
    }

    private void hideDragLoading() {
        view.dismissLoading();
        loading = false;
    }
}
