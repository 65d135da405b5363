/*
 * Turns picked images and videos into PhotoPickResult lists and reports them through PickCallback,
 * while LoadingCallback drives the loading indicator and the failure and empty notices. sendImages
 * splits items by type and records each item's original position. If there are no videos, the raw
 * items go straight to onRawImages. Otherwise videos are compressed first, then processResults
 * either converts HEIC/HEIF images to JPEG or compresses all images, and the merged list is sorted
 * back into pick order. cancel stops the current converter and uploader, and sendResults
 * separately broadcasts a finished list.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.laiwang.photokit.picker.VideoCompressWorker;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.alibaba.wukong.Callback;
import com.laiwang.protocol.android.log.TraceLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhotoPickSender {

    /**
     * Compared to a path's extension ignoring case in isHeic.
     */
    private static final String[] heicExtensions = new String[]{"heic", "heif"};
    private final Activity activity;
    private final VideoCompressWorker videoCompressor;
    /**
     * The current HEIC converter. uploadImages cancels it and replaces it on each call.
     */
    private ImageFormatConverter imageCompressor;
    /**
     * The current image compression waiter. It is detached before processResults replaces it.
     */
    private CompressionResultWaiter uploader;
    private final LoadingCallback loadingCallback;
    private final PickCallback pickCallback;

    public PhotoPickSender(Activity activity, VideoCompressWorker videoCompressor,
                           LoadingCallback loadingCallback,
                           PickCallback pickCallback) {
        this.loadingCallback = loadingCallback;
        this.activity = activity;
        this.videoCompressor = videoCompressor;
        this.pickCallback = pickCallback;
    }

    public void cancel() {
        cancelCompress();
        cancelUpload();
    }

    private void cancelUpload() {
        if (null != uploader) {
            uploader.detach();
        }
    }

    /**
     * The heic and imageCompress flags only matter when at least one video was picked, because
     * image-only picks are returned raw.
     */
    public void sendImages(List<ImageItem> imageItems, final boolean heic,
                           final boolean imageCompress) {
        if (CollectionUtils2.isEmpty(imageItems)) {
            return;
        }
        final List<ImageItem> videos = new ArrayList<ImageItem>();
        final List<ImageItem> images = new ArrayList<ImageItem>();
        // Maps each item's content path to its index in imageItems; the final sort uses it to
        // restore pick order.
        final Map<String, Integer> indexMap = new HashMap<String, Integer>();
        splitByType(imageItems, videos, images, indexMap);

        if (!CollectionUtils2.isEmpty(videos)) {
            compressVideos(videos, new ResultCallback() {
                @Override
                public void onGetResult(Object result) {
                    handleCompressed((ArrayList<PhotoPickResult>) result);
                }

                public void handleCompressed(final ArrayList<PhotoPickResult> compressResults) {
                    // Each failed video adds no result, so one failure makes the sizes differ and
                    // fails the whole pick. For example, 3 videos with one failure give 2 results,
                    // not 3, which leads to onFailure.
                    if (videos.size() == compressResults.size()) {
                        // With videos only, the compressed results are delivered unsorted, in
                        // callback arrival order.
                        if (CollectionUtils2.isEmpty(images)) {
                            if (pickCallback != null) {
                                pickCallback.onResult(compressResults);
                            }
                            return;
                        }
                        processResults(heic, imageCompress, images,
                                new ResultCallback() {
                                    @Override
                                    public void onGetResult(Object result) {
                                        handleUploaded((ArrayList<PhotoPickResult>) result);
                                    }

                                    public void handleUploaded(ArrayList<PhotoPickResult> imageResults) {
                                        // Image results are appended to the video results to form
                                        // one list.
                                        if (imageResults != null && !imageResults.isEmpty()) {
                                            compressResults.addAll(imageResults);
                                        } else if (imageCompress && heic) {
                                            if (loadingCallback != null) {
                                                loadingCallback.onEmpty();
                                            }
                                            return;
                                        }
                                        // Sorts by original position. Picks [image A, video B,
                                        // image C] give indices A=0, B=1, C=2, so the merged list
                                        // [B, A, C] becomes [A, B, C]. The sort is stable, so
                                        // items that both fall back to index 0 keep their order.
                                        Collections.sort(compressResults, new Comparator<PhotoPickResult>() {
                                            @Override
                                            public int compare(PhotoPickResult lhs, PhotoPickResult rhs) {
                                                int leftIndex = getIndex(lhs, indexMap);
                                                int rightIndex = getIndex(rhs, indexMap);
                                                if (leftIndex < rightIndex) {
                                                    return -1;
                                                } else if (leftIndex > rightIndex) {
                                                    return 1;
                                                }
                                                return 0;
                                            }
                                        });
                                        if (pickCallback != null) {
                                            pickCallback.onResult(compressResults);
                                        }
                                    }
                                });
                    } else {
                        if (loadingCallback != null) {
                            loadingCallback.onFailure();
                        }
                    }
                }
            });
        } else {
            // With no videos, images are neither compressed nor converted; the original items are
            // handed over.
            if(imageItems.size()!=0 && pickCallback != null){
                pickCallback.onRawImages(imageItems);
            }
        }
    }

    /**
     * Keeps relative order within videos and images. A null item is skipped but still uses up an
     * index, and a repeated content path keeps the later index.
     */
    private void splitByType(List<ImageItem> imageItems, List<ImageItem> videos, List<ImageItem> images, Map<String, Integer> indexMap) {
        if (CollectionUtils2.isEmpty(imageItems)) {
            return;
        }
        int size = imageItems.size();
        for (int i = 0; i < size; i++) {
            ImageItem imageItem = imageItems.get(i);
            if (imageItem != null) {
                indexMap.put(imageItem.getContentPath(), i);
                // type 1 is a video, anything else is treated as an image
                if (imageItem.getType() == 1) {
                    videos.add(imageItem);
                } else {
                    images.add(imageItem);
                }
            }
        }
    }

    /**
     * Builds one result per item, with url and originUrl both set to the content path and
     * isCompressed false. Types other than 0 and 1 leave the result's type at its default, and a
     * null list returns null.
     */
    private ArrayList<PhotoPickResult> toPickResults(List<ImageItem> imageItems) {
        if (imageItems == null) {
            return null;
        }
        ArrayList<PhotoPickResult> compressResults = new ArrayList<PhotoPickResult>();
        for (ImageItem imageItem : imageItems) {
            PhotoPickResult compressResult = new PhotoPickResult();
            int type = imageItem.getType();
            // 0: image, 1: video
            if (type == 0) {
                compressResult.type = 0;
            } else if (type == 1) {
                compressResult.type = 1;
            }
            compressResult.url = imageItem.getContentPath();
            compressResult.originUrl = imageItem.getContentPath();
            compressResult.isCompressed = false;
            compressResults.add(compressResult);
        }
        return compressResults;
    }

    private void compressVideos(List<ImageItem> videos, final ResultCallback callback) {
        // Without a compressor the videos are reported uncompressed through toPickResults. A null
        // callback means nothing is reported.
        if (videoCompressor == null || CollectionUtils2.isEmpty(videos) || callback == null) {
            if (callback != null) {
                callback.onGetResult(toPickResults(videos));
                return;
            }
            return;
        }
        // Loading is shown once here and hidden when the last success or failure arrives.
        showLoading();
        final ArrayList<PhotoPickResult> compressResults = new ArrayList<PhotoPickResult>();
        final int total = videos.size();
        // The counter is local to each call. It counts successes, failures and null
        // items, so the callback fires once, when all videos are accounted for.
        final int[] completed = new int[1];
        for (ImageItem imageItem : videos) {
            if (imageItem == null) {
                completed[0]++;
                continue;
            }
            videoCompressor.compress(activity, imageItem.getContentPath(), imageItem.getThumbnailPath(), new Callback() {

                // Counts the item and keeps its result; the callback fires when the count reaches
                // total.
                public void handleCompressed(PhotoPickResult compressResult) {
                    completed[0]++;
                    compressResults.add(compressResult);
                    if (completed[0] == total) {
                        hideLoading();
                        callback.onGetResult(compressResults);
                    }
                }

                public void onProgressUpdate(PhotoPickResult compressResult, int progress) {

                }

                @Override
                public void onSuccess(Object data) {
                    handleCompressed((PhotoPickResult) data);
                }

                @Override
                public void onException(String errorCode, String errorMsg) {
                    // A failure is counted but adds no result, which is what makes the size check
                    // in sendImages fail.
                    completed[0]++;
                    TraceLogger.e(StringUtils3.join(new String[] {"[collectCompressVideo] error, errorCode = ", errorCode, ", reason = ", errorMsg}));
                    if (completed[0] == total) {
                        hideLoading();
                        callback.onGetResult(compressResults);
                    }
                }

                @Override
                public void onProgress(Object data, int progress) {
                    onProgressUpdate((PhotoPickResult) data, progress);
                }
            });
        }
    }

    private void processResults(final boolean heic, final boolean imageCompress,
                                List<ImageItem> images,
                                final ResultCallback callback) {
        // A null or empty image list is returned through the callback as it is.
        final ArrayList<PhotoPickResult> compressResults = toPickResults(images);
        if (CollectionUtils2.isEmpty(compressResults)) {
            callback.onGetResult(compressResults);
            return;
        }
        // In heic mode only HEIC/HEIF images are converted; all other images keep their original
        // path and are not compressed.
        if (heic) {
            final List<String> imageUrls = new ArrayList<String>();
            final Map<String, PhotoPickResult> resultsMap = new HashMap<String, PhotoPickResult>();
            boolean toBig = false;
            for (PhotoPickResult result : compressResults) {
                if (result == null) {
                    continue;
                }
                if (result.type != 0) {
                    continue;
                }
                if (imageCompress) {
                    if (!TextUtils.isEmpty(result.originUrl)) {
                        File file = new File(result.originUrl);
                        // The limit is 20*1024*1024 = 20,971,520 bytes and applies only when
                        // imageCompress is set. For example, a 25 MB image sets toBig and stops
                        // the scan. File.length is 0 for a missing file, so missing files pass.
                        if (file.length() > 20*1024*1024) {
                            toBig = true;
                            break;
                        }
                    }
                }
                if (isHeic(result.originUrl)) {
                    resultsMap.put(result.originUrl, result);
                    imageUrls.add(result.originUrl);
                }
            }
            if (imageCompress && toBig) {
                // Reporting null makes handleUploaded call onEmpty when both flags are set.
                callback.onGetResult(null);
                return;
            }
            // With no HEIC files the results are returned unchanged.
            if (!imageUrls.isEmpty()) {
                uploadImages(compressResults, imageUrls, resultsMap, callback);
            } else {
                callback.onGetResult(compressResults);
            }
            return;
        }
        // Outside heic mode, every type-0 result is sent for compression.
        final List<String> imageUrls = new ArrayList<String>();
        final Map<String, PhotoPickResult> resultsMap = new HashMap<String, PhotoPickResult>();
        for (PhotoPickResult result : compressResults) {
            if (result.type == 0) {
                resultsMap.put(result.originUrl, result);
                imageUrls.add(result.originUrl);
            }
        }

        if (imageUrls.size() > 0) {
            // Any earlier uploader is detached before a new one takes over.
            cancelUpload();
            uploader = new CompressionResultWaiter();
            uploader.setListener(new CompressionResultWaiter.CompressListener() {
                @Override
                public void onStart() {
                    showLoading();
                }

                @Override
                public void onComplete(List<CompressParams> compressParamses) {
                    hideLoading();
                    for (CompressParams compressParams : compressParamses) {
                        // Results are matched by source path. Paths the waiter does not return
                        // keep their original url and isCompressed false.
                        PhotoPickResult result = resultsMap.get(compressParams.getSourcePath());
                        if (result != null) {
                            result.url = compressParams.getResultPath();
                            result.isCompressed = compressParams.isCompressed();
                        }
                    }
                    callback.onGetResult(compressResults);
                }

                @Override
                public void onCancel() {
                    hideLoading();
                }

                @Override
                public void onFail() {
                    if (loadingCallback != null) {
                        loadingCallback.onFailure();
                    }
                    hideLoading();
                }
            });
            uploader.compress(imageUrls);
        } else {
            callback.onGetResult(compressResults);
        }
    }

    private void showLoading() {
        if (loadingCallback != null) {
            loadingCallback.showLoading();
        }
    }

    private void hideLoading() {
        if (loadingCallback != null) {
            loadingCallback.hideLoading();
        }
    }

    /**
     * Looks up originUrl first, then url. A result matching neither gets 0 and sorts with the
     * first picked item.
     */
    private int getIndex(PhotoPickResult result, Map<String, Integer> indexMap) {
        if (indexMap.containsKey(result.originUrl)) {
            return indexMap.get(result.originUrl);
        } else if (indexMap.containsKey(result.url)) {
            return indexMap.get(result.url);
        }
        return 0;
    }

    private void cancelCompress() {
        if (null != imageCompressor) {
            imageCompressor.cancel();
        }
    }

    private void uploadImages(final ArrayList<PhotoPickResult> compressResults, List<String> imageUrls, final Map<String, PhotoPickResult> resultMap, final ResultCallback callback) {
        // processResults only calls this with non-empty lists and a non-empty map. On any empty
        // input it returns without invoking the callback.
        if (compressResults == null || compressResults.isEmpty() || imageUrls == null || imageUrls.isEmpty() || resultMap == null || resultMap.isEmpty()) {
            return;
        }
        cancelCompress();
        imageCompressor = new ImageFormatConverter();
        imageCompressor.setListener(new ImageFormatConverter.ImageFormatConverterListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onComplete(List<ImageConvertResult> results, boolean formatChanged) {
                hideLoading();
                if (results != null) {
                    for (ImageConvertResult result : results) {
                        if (result == null) {
                            continue;
                        }
                        PhotoPickResult pickResult = resultMap.get(result.getSourcePath());
                        // A null or empty converted path leaves the result pointing at the
                        // original HEIC file.
                        if (pickResult != null && !TextUtils.isEmpty(result.getConvertedPath())) {
                            pickResult.url = result.getConvertedPath();
                        }
                    }
                }
                callback.onGetResult(compressResults);
            }

            @Override
            public void onCancel() {
                hideLoading();
            }
        });

        // Every collected HEIC path is converted to JPEG.
        imageCompressor.convert(imageUrls, Bitmap.CompressFormat.JPEG);
    }


    /**
     * Checks the extension returned by FileNameUtils against heicExtensions ignoring case. An
     * empty path or an empty extension gives false.
     */
    private boolean isHeic(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return false;
        }
        String ext = FileNameUtils.getExtension(originUrl);
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        for (String sc : heicExtensions) {
            if (sc.equalsIgnoreCase(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects urls in list order, keeping null urls as entries.
     */
    private static ArrayList<String> extractUrls(List<PhotoPickResult> compressResults) {
        ArrayList<String> urls = new ArrayList<String>();
        for (PhotoPickResult pickResult : compressResults) {
            urls.add(pickResult.url);
        }
        return urls;
    }

    /**
     * Returns null and records a trace when there is no context or no result. Otherwise it sends
     * the results, their urls, the original-picture flag and the what identifier through
     * LocalBroadcastManager, so only receivers inside this app process get them, and returns the
     * intent it sent.
     */
    public static Intent sendResults(Context context, ArrayList<PhotoPickResult> compressResults, String action, boolean isSendOrigPic, int what) {
        if (context == null || compressResults == null || compressResults.isEmpty()) {
            TraceUtil.recordTrace("img", "VideoAndImageSender", "No result or context is null");
            return null;
        }
        if (TextUtils.isEmpty(action)) {
            // An empty action falls back to the default album action string.
            action = "com.workapp.choose.pictire.from.album";
        }
        TraceUtil.recordTrace("img", "VideoAndImageSender", StringUtils3.join(new String[] {"send RES: ", action, ", size: ", String.valueOf(compressResults.size())}));
        Intent intent = new Intent();
        intent.setAction(action);
        Bundle extras = new Bundle();
        extras.putSerializable("com.workapp.choose.pictire.from.album.results", compressResults);
        extras.putStringArrayList("choose_picture_ids", extractUrls(compressResults));
        extras.putBoolean("send_origin_picture", isSendOrigPic);
        extras.putInt("activity_identify", what);
        intent.putExtras(extras);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        return intent;
    }

    /**
     * showLoading and hideLoading bracket each compression or conversion. onFailure reports a
     * video count mismatch or an image compression failure, and onEmpty reports the oversize
     * abort.
     */
    public interface LoadingCallback {

        void showLoading();

        void hideLoading();

        void onFailure();

        void onEmpty();
    }

    /**
     * onResult receives the processed and sorted results. onRawImages receives the unchanged picks
     * when no video was selected.
     */
    public interface PickCallback {

        void onResult(ArrayList<PhotoPickResult> compressResults);


        void onRawImages(List<ImageItem> imageItems);
    }

}
