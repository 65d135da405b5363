/*
 * Downloads the images of a list of messages to local files and reports all results, or the first
 * failure, exactly once through a callback. Photo and space messages go through the space-file
 * path: a cached image is copied on a background executor, otherwise the file is requested from
 * the space service. Other messages are pre-downloaded by URL through the image loader and then
 * saved as originals. A shared counter of unfinished messages and a completion flag decide when
 * the single callback fires, and the image event listener is unregistered at that point.
 */
package taurus;

import android.view.View;

import com.alibaba.android.dingtalkbase.models.dos.space.SpaceDo;
import com.alibaba.android.dingtalkim.base.model.MediaDownloadParam;
import com.alibaba.android.dingtalkim.base.model.MediaDownloadResult;
import com.alibaba.dingtalk.cspacebase.space.SpaceInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageEventListener;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageDownloadTask {

    /**
     * Shared image loader, used both for cache checks and for URL downloads.
     */
    private final ImageMagician imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");

    /**
     * Created and registered lazily on the first uncached URL download. Because it sees loader
     * events for every URL, it acts only on URLs listed in pendingUrls.
     */
    private ImageEventListener eventListener;
    private Callback<List<MediaDownloadResult>> callback;

    /**
     * URLs this task has queued for pre-download whose success or failure event has not yet
     * arrived.
     */
    private final List<String> pendingUrls = new ArrayList<>();
    /**
     * Messages not yet finished; set to the message count before any download starts.
     */
    private final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Flips to true once, on the first failure or on the last success, so the callback fires
     * exactly once.
     */
    private final AtomicBoolean completed = new AtomicBoolean();

    private List<Message> messages;
    private Map<Long, MediaDownloadParam> downloadParams;

    /**
     * Results are appended as saves complete, so their order follows completion order, not message
     * order.
     */
    private List<MediaDownloadResult> results = new ArrayList<>();

    public ImageDownloadTask(List<Message> messages, Map<Long, MediaDownloadParam> downloadParams) {
        this.messages = messages;
        this.downloadParams = downloadParams;
    }

    /**
     * Stores the callback first because the completion paths read it from the field. An empty or
     * null list fails immediately.
     */
    public void download(Callback<List<MediaDownloadResult>> callback) {
        this.callback = callback;
        if (CollectionUtils2.isEmpty(messages)) {
            Logger3.log("ImageDownloadTask", "image messages is null");
            CallbackUtils.onException(callback, "", "image messages is null");
            return;
        }
        // The count must be set before the loop, because cached paths can finish synchronously
        // during it.
        pendingCount.set(messages.size());
        for (Message message : messages) {
            // A null entry counts as finished, so it cannot block completion.
            if (message == null) {
                finishOne();
            } else if (MessageUtils2.isPhotoMessage(message) || MessageUtils2.isSpaceMessage(message)) {
                downloadSpaceImage(message);
            } else {
                downloadImage(message);
            }
        }
    }

    private void downloadImage(final Message message) {
        PhotoObject photoObject = SpaceDoUtils.toPhotoObject(message);
        // A per-message needCompress parameter selects the big-image URL; otherwise the original
        // URL is used.
        String imageUrl = needsCompress(message, this.downloadParams) ? PhotoUrlUtils.getBigImageUrl(photoObject) : PhotoUrlUtils.getOriginOrUrl(photoObject);
        // A cached URL skips the loader and is saved straight away.
        if (!this.imageMagician.hasImageCache(imageUrl)) {
            if (this.eventListener == null) {
                this.eventListener = new ImageEventListener() {
                    @Override
                    public void onError(final int code, final String reason, final String url, View view) {
                        // Ignores errors for URLs this task did not queue. Any matching error
                        // fails the whole task.
                        if (url != null && ImageDownloadTask.this.pendingUrls.contains(url)) {
                            Logger3.log("ImageDownloadTask", new String[]{"download image error, code:", String.valueOf(code), ", reason:", reason});
                            ImageDownloadTask.this.failTask(String.valueOf(code), reason);
                        }
                    }

                    @Override
                    public void onDownloadProgressListener(View view, int progress, String imageURI) {
                    }

                    @Override
                    public void onImageProcessListener(int event, View view, final String url, long param) {
                        if (url != null && ImageDownloadTask.this.pendingUrls.contains(url)) {
                            // These event codes count as a finished download and lead to saving
                            // the original; any other processing event fails the task.
                            if (event == 3 || event == 8 || event == 6) {
                                ImageDownloadTask.this.saveOriginImage(message, url, photoObject.filename);
                            } else {
                                Logger3.log("ImageDownloadTask", new String[]{"download image error, event:", String.valueOf(event), ", url:", url});
                                ImageDownloadTask.this.failTask("", "download image error:" + event);
                            }
                            // Removing the URL stops later events for it from being handled twice.
                            ImageDownloadTask.this.pendingUrls.remove(url);
                        }
                    }

                    @Override
                    public void onMemoryOverflow(long freeSize, long maxSize, String[] urls) {
                    }
                };
                this.imageMagician.registerEventListener(this.eventListener);
            }
            // The URL is recorded before the pre-download starts, so an early event for it is not
            // filtered out.
            this.pendingUrls.add(imageUrl);
            this.imageMagician.preDownloadImage(imageUrl, "ImageDownloadTask", true, PhotoUrlUtils.getOriginUrlParams(photoObject), PhotoUrlUtils.getOriginUrlHeaders(photoObject));
            return;
        }
        saveOriginImage(message, imageUrl, photoObject.filename);
    }

    private void downloadSpaceImage(final Message message) {
        final SpaceDo spaceDo = MessageUtils2.toSpaceDo(message);
        // A message that cannot be turned into a space object fails the entire task, not just that
        // message.
        if (spaceDo == null) {
            Logger3.log("ImageDownloadTask", "spaceDo is null");
            failTask("", "spaceDo is null");
            return;
        }
        final String cacheKey = SpaceDoUtils.getImageCacheKey(spaceDo.spaceId, spaceDo.fileId, spaceDo.fileType);
        if (this.imageMagician.hasImageCache(cacheKey)) {
            Logger3.log("ImageDownloadTask", new Object[]{"has image cache, mid:", Long.valueOf(message.messageId())});
            // The cached file is copied on a background executor, and the result is recorded on
            // the UI thread, where the other completion paths also run.
            ActivityUtils.getExecutor("ImageDownloadTask").start(new Runnable() {
                @Override
                public void run() {
                    File imageDir = new File(FileNameUtils.getImageDir(AppContext2.getInstance().getApplication()), "");
                    File originalFile = new File(FileNameUtils.getImageDir(AppContext2.getInstance().getApplication()), spaceDo.fileName);
                    try {
                        // The file name comes from message data; a name that resolves outside the
                        // image directory (for example one containing "..") is rejected and fails
                        // the task.
                        if (!isInsideDir(imageDir, originalFile)) {
                            Logger3.log("ImageDownloadTask", "invalid space image file name");
                            ImageDownloadTask.this.failTask("", "invalid file name");
                            return;
                        }
                        FileUtils2.copyFile(ImageDownloadTask.this.imageMagician.getImageCache(cacheKey), originalFile);
                        CallbackUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ImageDownloadTask.this.addResult(message, "", originalFile.getAbsolutePath());
                                ImageDownloadTask.this.finishOne();
                            }
                        });
                    } catch (IOException e) {
                        Logger3.log("ImageDownloadTask", new String[]{"save space image cache exception:", e.getMessage()});
                        ImageDownloadTask.this.failTask("", "save exception:" + e.getMessage());
                    }
                }
            });
            return;
        }
        // Uncached space images are requested from the space service; a reported error fails the
        // task.
        SpaceInterface.getInterfaceImpl().downloadFile(SourceOperateResolver.resolve(spaceDo, message), new ErrorListener() {
            @Override
            public void onError(String code, String reason) {
                Logger3.log("ImageDownloadTask", new String[]{"download space image error, code:", code, ", reason:", reason});
                ImageDownloadTask.this.failTask(code, reason);
            }
        });
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links. The trailing separator keeps a
     * sibling directory from passing: a dir "/a/img" becomes "/a/img/", so "/a/img2/x" is
     * rejected.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Returns false when there are no params or no entry for the message id.
     */
    private boolean needsCompress(Message message, Map<Long, MediaDownloadParam> params) {
        boolean needCompress = false;
        if (params != null) {
            MediaDownloadParam downloadParam = params.get(Long.valueOf(message.messageId()));
            if (downloadParam != null && downloadParam.needCompress) {
                needCompress = true;
            }
        }
        return needCompress;
    }

    /**
     * Decrements the count so it stays consistent, but only the first call to win the flag
     * reports. Once completed is set, finishOne can no longer report success.
     */
    private void failTask(String code, String reason) {
        this.pendingCount.decrementAndGet();
        if (!this.completed.compareAndSet(false, true)) {
            return;
        }
        CallbackUtils.onException(this.callback, code, reason);
        restoreListener();
    }

    /**
     * Success fires only when the last message finishes and no failure came first. With 3 messages
     * the count goes 3→2→1→0, and the third finish reports the results.
     */
    private void finishOne() {
        if (this.pendingCount.decrementAndGet() == 0 && this.completed.compareAndSet(false, true)) {
            CallbackUtils.onSuccess(this.callback, this.results);
            restoreListener();
        }
    }

    /**
     * Nulling the field keeps the listener from being unregistered twice, and lets a later
     * download register a fresh one.
     */
    private void restoreListener() {
        if (this.eventListener != null) {
            this.imageMagician.unregisterEventListener(this.eventListener);
            this.eventListener = null;
        }
    }

    /**
     * Saves the downloaded image under the photo's file name; the saved path becomes the result,
     * and a save failure fails the whole task.
     */
    private void saveOriginImage(final Message message, final String url, String fileName) {
        DownloadHelper.getInstance().saveImage(url, null, fileName, new ResultCallback2<String>() {
            @Override
            public void onSuccess(String filePath) {
                onFileSaved(filePath);
            }

            @Override
            public void onException(String code, String error) {
                Logger3.log("ImageDownloadTask", new String[]{"save origin url error, code:", code, ", reason:", error});
                ImageDownloadTask.this.failTask(code, error);
            }

            public void onFileSaved(String filePath) {
                ImageDownloadTask.this.addResult(message, url, filePath);
                ImageDownloadTask.this.finishOne();
            }
        });
    }

    /**
     * Cached space copies record an empty url; URL downloads record the URL they were saved from.
     */
    private void addResult(Message message, String url, String filePath) {
        MediaDownloadResult result = new MediaDownloadResult();
        result.url = url;
        result.filePath = filePath;
        result.mid = message.messageId();
        this.results.add(result);
    }
}
