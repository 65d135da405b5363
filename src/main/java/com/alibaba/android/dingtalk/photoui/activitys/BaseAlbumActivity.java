/*
 * Base for album picker screens: it reads pick and compression options from the launching Intent,
 * turns picked ImageItem objects into PhotoPickResult entries and passes them to
 * buildResultIntent, with the subclass's isCompressRequired choosing which path runs. handleImages
 * hands the list to a lazily created PhotoPickSender. When needsFileLengthFix holds, it first
 * copies zero-length images into the cache directory on a worker thread. The sender calls back
 * into processImages or buildResultIntent. processImages either converts HEIC/HEIF files to JPEG
 * or compresses all still images as one batch, rewriting each result's url before the result is
 * built. startCompress and cancelCompress manage per-path pre-compression, a compress event
 * listener active between onStart and onStop saves or recycles finished bitmaps, and onDestroy
 * cancels the pending compression, conversion and send work.
 */
package com.alibaba.android.dingtalk.photoui.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface;
import com.alibaba.android.dingtalk.config.base.constant.GaeaConfigKey;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.laiwang.photokit.compress.CompressConfig;
import com.alibaba.laiwang.photokit.compress.CompressEventType;
import com.alibaba.laiwang.photokit.compress.Compressor;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.laiwang.photokit.picker.VideoCompressWorker;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.CompressConfigProvider;
import taurus.CompressEvent;
import taurus.CompressEventBus;
import taurus.CompressEventListener;
import taurus.CompressParams;
import taurus.CompressRequest;
import taurus.CompressRequestListener;
import taurus.CompressResult;
import taurus.FileNameUtils;
import taurus.FileUtils2;
import taurus.ImageConvertResult;
import taurus.ImageFormatConverter;
import taurus.BitmapSaver;
import taurus.CollectionUtils2;
import taurus.DeviceUtil2;
import taurus.MainThreadHandler;
import taurus.PhotoPickSender;
import taurus.TraceUtil;
import taurus.AppResources14;

public abstract class BaseAlbumActivity extends BaseActivity {

  /**
   * Compared case-insensitively by isHeicPath; a match sends the image through JPEG conversion
   * instead of straight into the result.
   */
  private static final String[] heifExtensions = new String[] {"heic", "heif"};

  /**
   * Module name under which convertCompatImages reports, for each zero-length image it tries,
   * whether the cache copy ended up non-empty.
   */
  private static String statsModule = "photokit";
  private static String fileLengthStatsMetric = "compat_m10_file_length";
  /**
   * 为true时，内容大小为0的图片会先通过ParcelFileDescriptor复制到缓存目录再处理
   */
  public static boolean needsFileLengthFix =
      android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R
          && (DeviceUtil2.isFileLengthIssueDevice()
              || DeviceUtil2.isFileLengthIssueRom()
              || GaeaConfigInterface.getInterfaceImpl()
                  .getBooleanValue(
                      com.alibaba.android.dingtalk.config.base.constant.Module.GENERAL.getValue(),
                      "fix_file_length_android",
                      false))
          && GaeaConfigInterface.getInterfaceImpl()
              .getBooleanValue(
                  com.alibaba.android.dingtalk.config.base.constant.Module.GENERAL.getValue(),
                  "fix_mi10_file_length_android", true);

  /**
   * Gates startCompress and cancelCompress; while false both return without doing anything.
   */
  protected boolean needPreCompress;
  /**
   * When true, bitmaps from completed compress events are written out with BitmapSaver; when false
   * they are recycled.
   */
  protected boolean needPreDecode;
  /**
   * Passed through to PhotoPickSender.sendResults; it is 0 when the extra is absent.
   */
  protected int activityIdentify;
  /**
   * When true, processImages abandons a compress-required pick if any still image is over 20 MiB;
   * the flag is also passed to the sender.
   */
  protected boolean pickMaxSizeLimit;
  /**
   * Defaults to true when the launching intent lacks the extra.
   */
  protected boolean allowOriginPicture;
  /**
   * Stays null unless the serialized extra really is a VideoCompressWorker; it is handed to the
   * PhotoPickSender.
   */
  protected VideoCompressWorker videoCompressWorker;
  protected String customPageSpm;
  protected String customPageName;
  /**
   * Chooses the per-path CompressRequest route over the shared Compressor in startCompress and
   * cancelCompress, and is what the batch provider's shouldCompress returns.
   */
  protected boolean compressOptEnabled;
  /**
   * May be null when the extra is missing; it is given both to each CompressRequest and to the
   * batch provider.
   */
  protected CompressConfig compressConfig;
  protected String pickBizType;
  /**
   * Created on first use in startCompress and keyed by source path. An entry is removed only on
   * cancel or error, so a path that compressed successfully is never requested again by this
   * activity.
   */
  protected Map<String, CompressRequest> compressOptTasks;
  /**
   * 图片压缩质量，默认为-1，不为-1时按该值（百分比）压缩
   */
  protected int compressQuality = -1;
  /**
   * 图片选中完毕，返回原activity想要执行的action
   */
  protected String completedBackAction = "";

  /**
   * Read from remote config once per instance at construction, defaulting to false.
   */
  protected boolean loadAlbumOpt =
      GaeaConfigInterface.getInterfaceImpl()
          .getBooleanValue(
              GaeaConfigKey.PICKER_LOAD_ALBUM_OPT,
              false);

  /**
   * Elapsed-realtime stamp of the last click that isRecentlyClicked accepted; it starts at 0.
   */
  private long lastClickTime;
  /**
   * Built on the first non-empty handleImages call and reused after that; convertCompatImages
   * checks it for null before sending.
   */
  private PhotoPickSender pickResultHandler;
  /**
   * Holds at most one batch compression; processImages cancels the previous batch before starting
   * a new one.
   */
  private CompressResult compressTask;
  /**
   * Holds the current HEIC conversion; a new conversion cancels and replaces the old one.
   */
  private ImageFormatConverter formatConverter;

  /**
   * Subscribed only between onStart and onStop, so compress completions that arrive while the
   * activity is stopped are not handled here.
   */
  private CompressEventListener compressEventListener =
      new CompressEventListener(CompressEventType.COMPLETED) {
        @Override
        public void exec(final CompressEvent compressEvent) {
          // The listener is built for COMPLETED, yet the type is checked again with the event and
          // its params before anything is read.
          if (compressEvent != null && compressEvent.getParams() != null
              && CompressEventType.COMPLETED.equals(compressEvent.getType())) {
            // Copied into finals so the retry runnables below can still reach them after exec
            // returns.
            final String path = compressEvent.getParams().getResultPath();
            final String name = compressEvent.getParams().getName();
            final Bitmap bitmap = compressEvent.getParams().getBitmap();
            // On OutOfMemoryError, half the image memory cache is cleared on the main thread. The
            // save is then retried once on a new thread. An OutOfMemoryError in that retry is only
            // logged.
            if (needPreDecode) {
              try {
                BitmapSaver.save(path, name, bitmap);
              } catch (OutOfMemoryError e) { //截获OOM错误
                e.printStackTrace();
                MainThreadHandler.getHandler().post(new Runnable() {  //回到主线程清理缓存
                  @Override
                  public void run() {
                    ((ImageMagician) Doraemon.getArtifact("IMAGE")).clearMemoryCache(0.5f);//只按比例清理
                    //开一个新线程重试
                    ActivityUtils.createThread("BaseAlbumActivity").start(new Runnable() {
                          @Override
                          public void run() {
                            try {
                              BitmapSaver.save(path, name, bitmap);
                            } catch (OutOfMemoryError oom) {
                              oom.printStackTrace();
                            }
                          }
                        });
                  }
                });
              }
            } else {
              // Without pre-decode nobody uses the bitmap, so it is freed at once unless it has
              // already been recycled.
              if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
              }
            }
          }
        }
      };

  /**
   * Each option falls back to its field default when the intent is null. Note that getStringExtra
   * yields null for a missing key, so completedBackAction can end up null rather than empty.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    if (intent != null) {
      needPreCompress = intent.getBooleanExtra("album_need_pre_compress", false);
      needPreDecode = intent.getBooleanExtra("album_need_pre_decode", false);
      completedBackAction = intent.getStringExtra("completed_back_to_target_action");
      activityIdentify = intent.getIntExtra("activity_identify", 0);
      // A percentage; -1 means no quality was requested and the compressors use their defaults.
      compressQuality = intent.getIntExtra("album_compress_quality", -1);
      pickMaxSizeLimit = intent.getBooleanExtra("intent_key_pick_image_max_size_limit_enable",
                                                  false);
      allowOriginPicture = intent.getBooleanExtra("allow_check_origin_origin_picture", true);
      customPageName = intent.getStringExtra("custom_page_name");
      customPageSpm = intent.getStringExtra("custom_page_spm");
      Serializable serializableExtra = intent.getSerializableExtra("video_compress_worker");
      // The instanceof test also rejects a null extra.
      if (serializableExtra instanceof VideoCompressWorker) {
        videoCompressWorker = (VideoCompressWorker) serializableExtra;
      }
      compressOptEnabled = intent.getBooleanExtra("intent_key_compress_opt_enable", false);
      pickBizType = intent.getStringExtra("intent_key_pick_biz_type");
      compressConfig = intent.getParcelableExtra("intent_key_compress_config");
    }
  }

  /**
   * Paired with the unregister in onStop so the shared event bus never keeps a listener for a
   * stopped activity.
   */
  @Override
  public void onStart() {
    super.onStart();
    CompressEventBus.getInstance().register(compressEventListener);
  }

  @Override
  public void onStop() {
    super.onStop();
    CompressEventBus.getInstance().unregister(compressEventListener);
  }

  /**
   * The batch task, the converter and the sender are cancelled before super.onDestroy. The shared
   * Compressor is then told to cancel everything, which also stops any pre-compression started by
   * startCompress.
   */
  @Override
  public void onDestroy() {
    if (compressTask != null) {
      compressTask.cancel();
      compressTask = null;
    }

    if (formatConverter != null) {
      formatConverter.cancel();
    }

    if (pickResultHandler != null) {
      pickResultHandler.cancel();
    }

    Compressor.getInstance().cancelAll();
    super.onDestroy();
  }

  /**
   * Every caller in this class ignores the returned Intent; delivering the result is left to
   * PhotoPickSender.sendResults, which receives this activity.
   */
  protected Intent buildResultIntent(ArrayList<PhotoPickResult> selectedImageList) {
    return PhotoPickSender.sendResults(this, selectedImageList, completedBackAction,
                                       isCompressRequired(), activityIdentify);
  }

  /**
   * Shows no dialog when ActivityUtils reports the activity inactive; the only button just closes
   * the dialog.
   */
  protected void showOverSizeTip() {
    if (!ActivityUtils.isActive(this)) {
      return;
    }
    DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(this);
    builder.setMessage(AppResources14.string.dt_album_pick_image_over_size_tip);
    builder.setPositiveButton(AppResources14.string.sure, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialogInterface, int which) {}
    }
    );
    builder.show();
  }

  /**
   * A null or empty list does nothing. The sender's loading callbacks drive the loading dialog,
   * onEmpty shows the oversize tip, onRawImages feeds processImages and onResult feeds
   * buildResultIntent.
   */
  protected void handleImages(final List<ImageItem> list) {
    if (list == null || list.isEmpty()) {
      return;
    }

    if (pickResultHandler == null) {
      pickResultHandler = new PhotoPickSender(this, videoCompressWorker,
                                              new PhotoPickSender.LoadingCallback() {
                                                @Override
                                                public void hideLoading() { dismissLoadingDialog(); }

                                                @Override
                                                public void showLoading() { showLoadingDialog(); }

                                                @Override
                                                public void onFailure() {
                                                  dismissLoadingDialog();
                                                  ActivityUtils.showToast(AppResources14.string.dt_im_pic_compress_failed);
                                                }

                                                @Override
                                                public void onEmpty() {
                                                  dismissLoadingDialog();
                                                  showOverSizeTip();
                                                }
                                              },
                                              new PhotoPickSender.PickCallback() {
                                                @Override
                                                public void onRawImages(List<ImageItem> list) {
                                                  if (list != null && !list.isEmpty()) {
                                                    processImages(list);
                                                  }
                                                }

                                                @Override
                                                public void onResult(ArrayList<PhotoPickResult> resultList) {
                                                  if (resultList != null && !resultList.isEmpty()) {
                                                    buildResultIntent(resultList);
                                                  }
                                                }
                                              });
    }

    // A single still image (type 0) reporting content size 0 is enough to send the whole list
    // through the copying path; otherwise the list goes straight to the sender.
    boolean compatWrapperOpt = false;
    if (needsFileLengthFix) {
      for (ImageItem item : list) {
        if (item != null && item.getType() == 0
                && item.getContentSize() == 0) {
          compatWrapperOpt = true;
          break;
        }
      }
    }

    if (compatWrapperOpt) {
      convertCompatImages(list);
    } else {
      pickResultHandler.sendImages(list, isCompressRequired(), pickMaxSizeLimit);
    }
  }

  /**
   * Runs on a worker thread so file copying stays off the main thread, then posts the send back to
   * the main thread. Items whose source file does not exist keep their path and record no
   * statistic.
   */
  private void convertCompatImages(final List<ImageItem> list) {
    ActivityUtils.createThread("BaseAlbumActivity")
        .start(
            new Runnable() {
              @Override
              public void run() {
                Statistics statistics =
                    (Statistics) Doraemon.getArtifact("STATISTICS");
                FileInputStream fis;
                for (ImageItem item : list) {
                  if (item != null
                      && item.getType() == 0
                      && item.getContentSize() == 0) {
                    TraceUtil.log("img", "Compat:", item.getContentPath());
                    File inputFile = new File(item.getContentPath());
                    if (inputFile.exists()) {
                      String ext = FileNameUtils.getExtension(inputFile.getName());
                      // The cache name hashes the absolute path plus the last-modified time and
                      // keeps the original extension, so an edited source gets a fresh copy while
                      // an unchanged one maps to the same file.
                      File outputFile = new File(
                          FileNameUtils.getCacheDir(Doraemon.getContext()),
                          hashFileName(
                              inputFile.getAbsolutePath() + "_" + inputFile.lastModified())
                              + "."
                              + ext);
                      // A copy left by an earlier pick is reused without reading the source again.
                      if (!outputFile.exists()) {
                        fis = null;
                        try {
                          // The source is read through a read-only file descriptor and its stream,
                          // not through the reported content size, which is 0 here.
                          ParcelFileDescriptor fd =
                              ParcelFileDescriptor.open(inputFile,
                                                        ParcelFileDescriptor.MODE_READ_ONLY);
                          fis = new ParcelFileDescriptor.AutoCloseInputStream(fd);
                          FileUtils2.copyToFile(fis, outputFile);
                        } catch (Throwable th) {
                          TraceUtil.log("img", "CompatError:", Log.getStackTraceString(th));
                        } finally {
                          if (fis != null) {
                            try {
                              fis.close();
                            } catch (IOException e) {
                              e.printStackTrace();
                            }
                          }
                        }
                      }

                      // Requiring a non-empty file treats a failed copy and an empty copy alike:
                      // the item keeps its original path and a failure is counted.
                      if (outputFile.exists() && outputFile.length() > 0) {
                        item.setContentPath(outputFile.getAbsolutePath());
                        TraceUtil.log("img", "CompatSuccess:", outputFile.getAbsolutePath());
                        if (statistics != null) {
                          statistics.commitRateSuccess(statsModule, fileLengthStatsMetric);
                        }
                      } else {
                        if (statistics != null) {
                          statistics.commitRateFail(statsModule, fileLengthStatsMetric, "", "");
                        }
                      }
                    }
                  }
                }

                // sendImages runs back on the main thread with the same list object, now holding
                // the rewritten paths.
                MainThreadHandler.getHandler().post(
                    new Runnable() {
                      @Override
                      public void run() {
                        if (pickResultHandler != null) {
                          pickResultHandler.sendImages(list, isCompressRequired(),
                                                       pickMaxSizeLimit);
                        }
                      }
                    });
              }
            });
  }

  /**
   * Splits the string at length/2 (rounded down), hashes each half with String.hashCode and joins
   * the two decimal values. For "abc" the halves are "a" (97) and "bc" (98*31+99 = 3137), giving
   * "973137". A negative hash adds a minus sign to the name.
   */
  private static String hashFileName(String name) {
    int half = name.length() / 2;
    return String.valueOf(name.substring(0, half).hashCode())
        + String.valueOf(name.substring(half).hashCode());
  }

  /**
   * Type 0 stays 0 and every other type becomes 1; url and originUrl both start as the content
   * path and isCompressed starts false, so a result left untouched below still points at the
   * original file.
   */
  protected void processImages(List<ImageItem> imageItemList) {
    final ArrayList<PhotoPickResult> results = new ArrayList<>();
    for (ImageItem item : imageItemList) {
      PhotoPickResult result = new PhotoPickResult();
      result.type = (item.getType() == 0
          ? 0
          : 1);
      result.url = item.getContentPath();
      result.originUrl = item.getContentPath();
      result.isCompressed = false;
      results.add(result);
    }

    // On the compression-required path nothing is compressed here; only the oversize check and
    // HEIC conversion run before the result is built.
    if (isCompressRequired()) {
      List<String> heicPaths = new ArrayList<>();
      Map<String, PhotoPickResult> heicResultMap = new HashMap<>();

      boolean isExceedingLimitSize = false;
      for (PhotoPickResult result : results) {
        if (null != result && result.type == 0) {
          // 20 * 1024 * 1024 = 20,971,520 bytes; a missing file has length 0 and so passes.
          if (pickMaxSizeLimit && !TextUtils.isEmpty(result.originUrl)) {
            File imageFile = new File(result.originUrl);
            if (imageFile.length() > (20 * 1024 * 1024)) { //单张图片大于20M时提示
              isExceedingLimitSize = true;
              break;
            }
          }

          if (isHeicPath(result.originUrl)) {
            // Keyed by originUrl, so two results sharing a path keep one map entry, and only that
            // result gets the converted url.
            heicResultMap.put(result.originUrl, result);
            heicPaths.add(result.originUrl);
          }
        }
      }

      // The whole pick is dropped: the tip is shown and no result is built.
      if (pickMaxSizeLimit && isExceedingLimitSize) {
        showOverSizeTip();
        return;
      }

      if (heicPaths.isEmpty()) {
        buildResultIntent(results);
      } else {
        compressHeicImages(results, heicPaths, heicResultMap);
      }
    } else {
      // Only still images are compressed; other results pass through unchanged in the same list.
      List<String> images = new ArrayList<>();
      final Map<String, PhotoPickResult> resultMap = new HashMap<>();

      for (PhotoPickResult result : results) {
        if (result.type == 0) {
          resultMap.put(result.originUrl, result);
          images.add(result.originUrl);
        }
      }

      int length = images.size();

      if (length > 0) {
        // Cancelling here keeps a slow earlier batch from rewriting results or building a second
        // result intent.
        if (compressTask != null) {
          compressTask.cancel();
        }
        // onError still delivers the uncompressed results, while onCancel delivers nothing.
        // onSuccess builds the result only when at least one param came back.
        CompressConfigProvider provider =
            new CompressConfigProvider() {

              @Override
              public void onStart() {
                showLoadingDialog();
              }

              @Override
              public void onError() {
                dismissLoadingDialog();
                TraceUtil.log("img", "AlbumActivity", "compress error");
                if (Doraemon.MODE_DEBUG == Doraemon.getRunningMode()) {
                  ActivityUtils.showToast(AppResources14.string.dt_im_pic_compress_failed);
                }
                buildResultIntent(results);
              }

              @Override
              public void onCancel() {
                dismissLoadingDialog();
              }

              @Override
              public boolean shouldCompress() {
                return compressOptEnabled;
              }

              @Override
              public CompressConfig getCompressConfig() {
                return compressConfig;
              }

              @Override
              public void onSuccess(List<CompressParams> params) {
                dismissLoadingDialog();

                if (!CollectionUtils2.isEmpty(params)) {
                  for (CompressParams param : params) {
                    if (param == null) {
                      continue;
                    }
                    // Params are matched to results by source path; a param with no matching path
                    // is ignored.
                    PhotoPickResult result = resultMap.get(param.getSourcePath());
                    if (result != null) {
                      result.url = param.getResultPath();
                      result.isCompressed = param.isCompressed();
                    }
                  }
                  buildResultIntent(results);
                }
              }
            };
        // A requested quality becomes a fraction, for example 80 becomes 0.8f; -1 uses the
        // overload that takes no quality.
        if (compressQuality == -1) {
          compressTask = MainModuleInterface.getInterfaceImpl().compressAll(images, provider);
        } else {
          compressTask =
              MainModuleInterface.getInterfaceImpl()
                  .compressAll(images, compressQuality * 1.0f / 100, provider);
        }
      } else {
        // With no still images, for example a pick of only videos, the results are built at once.
        buildResultIntent(results);
      }
    }
  }

  /**
   * Returns silently, without building any result, if an argument is null or empty. Otherwise it
   * replaces any running converter and converts the given paths to JPEG.
   */
  private void compressHeicImages(final ArrayList<PhotoPickResult> originResults,
                                  List<String> paths,
                                  final Map<String, PhotoPickResult> resultMap) {
    if (originResults == null || originResults.isEmpty()
        || paths == null || paths.isEmpty()
        || resultMap == null || resultMap.isEmpty()) {
      return;
    }

    if (formatConverter != null) {
      formatConverter.cancel();
      formatConverter = null;
    }
    formatConverter = new ImageFormatConverter();

    formatConverter.setListener(new ImageFormatConverter.ImageFormatConverterListener() {
      @Override
      public void onStart() {
        showLoadingDialog();
      }

      @Override
      public void onComplete(List<ImageConvertResult> results, boolean showToast) {
        dismissLoadingDialog();
        if (results != null) {
          for (ImageConvertResult result : results) {
            if (result == null) {
              continue;
            }

            PhotoPickResult pickResult = resultMap.get(result.getSourcePath());
            // A result whose conversion produced no path keeps its original HEIC url; the result
            // is built either way once conversion completes.
            if (pickResult != null && !TextUtils.isEmpty(result.getConvertedPath())) {
              pickResult.url = result.getConvertedPath();
            }
          }
        }

        buildResultIntent(originResults);
      }

      // On cancel only the dialog goes away and no result is built.
      @Override
      public void onCancel() {
        dismissLoadingDialog();
      }
    });
    formatConverter.convert(paths, Bitmap.CompressFormat.JPEG);
  }

  /**
   * Only the extension matters, so "IMG_1.HEIC" counts, while a HEIC file without such an
   * extension does not.
   */
  private boolean isHeicPath(String imagePath) {
    if (TextUtils.isEmpty(imagePath)) {
      return false;
    }

    String extension = FileNameUtils.getExtensionOfPath(imagePath);
    if (TextUtils.isEmpty(extension)) {
      return false;
    }

    for (String heicEx : heifExtensions) {
      if (heicEx.equalsIgnoreCase(extension)) {
        return true;
      }
    }

    return false;
  }

  /**
   * Subclasses decide whether picks go down the compress-required path; the value is also
   * forwarded to the sender and to sendResults.
   */
  protected abstract boolean isCompressRequired();

  /**
   * Does nothing unless needPreCompress is set. Without compressOptEnabled it asks the shared
   * Compressor, passing -1f for no quality or the fraction, for example 75 becomes 0.75f. With it,
   * it starts one CompressRequest per path.
   */
  protected void startCompress(final String path) {
    if (needPreCompress) {
      if (!compressOptEnabled) {
        TraceUtil.log("img", "BaseAlbumActivity", "cps:" + path);
        if (compressQuality == -1) {
          Compressor.getInstance().compress(path, -1f);
        } else {
          Compressor.getInstance().compress(path, compressQuality / 100.0f);
        }
      } else {
        TraceUtil.log("img", "BaseAlbumActivity", "CompressOpt cps:" + path);
        if (compressOptTasks == null) {
          compressOptTasks = new HashMap<>();
        }
        // An entry exists while a request is running or after it has succeeded, so either way no
        // duplicate request starts.
        if (compressOptTasks.containsKey(path)) {
          return;
        }

        CompressRequest compressRequest = CompressRequest.CompressRequestBuilder
            .from(Doraemon.getContext())
            .listener(new CompressRequestListener() {
              @Override
              public void onStart(String path) {
                Log.d("ImageCompressor2", " onStart:" + path);
              }

              @Override
              public void onSuccess(CompressParams params) {
                Log.d("ImageCompressor2", " onSuccess:" + params.getSourcePath());
              }

              @Override
              public void onComplete(String path) {}

              @Override
              public void onCancel(String path) {
                // Dropping the entry lets a later startCompress request the same path again.
                compressOptTasks.remove(path);
                Log.d("ImageCompressor2", " onCancel:" + path);
              }

              @Override
              public void onError(String path, Throwable throwable) {
                Log.d("ImageCompressor2", " onError:" + path);
                compressOptTasks.remove(path);
              }
            })
            .config(compressConfig)
            .path(path)
            .build();
        // The entry is stored before start, so a cancel or error callback fired during start finds
        // it and removes it.
        compressOptTasks.put(path, compressRequest);
        compressRequest.start(Doraemon.getContext());
      }
    }
  }

  /**
   * Follows the same branch choice as startCompress. On the request route the map entry is left in
   * place here and is removed by the request's onCancel callback.
   */
  protected void cancelCompress(String path) {
    if (needPreCompress) {
      if (!compressOptEnabled) {
        TraceUtil.log("img", "BaseAlbumActivity", "cancel cps: " + path);
        Compressor.getInstance().cancel(path);
      } else {
        TraceUtil.log("img", "BaseAlbumActivity", "cancel CompressOpt cps: " + path);
        if (compressOptTasks != null) {
          CompressRequest compressRequest = compressOptTasks.get(path);
          if (compressRequest != null) {
            compressRequest.cancel();
          }
        }
      }
    }
  }

  /**
   * Debounce using the monotonic elapsed-realtime clock. A rejected click does not move the stamp,
   * so with clicks at 1000, 1200 and 1400 ms the first is accepted, the second is rejected (200 ≤
   * 300) and the third is accepted (400 after the first).
   */
  protected boolean isRecentlyClicked() {
    long now = SystemClock.elapsedRealtime();
    if (now - lastClickTime <= 300) {
      return true;
    }
    lastClickTime = now;
    return false;
  }

  /**
   * A non-empty custom name from the intent overrides the inherited page name.
   */
  @Override
  public String getPageName() {
    if (TextUtils.isEmpty(customPageName)) {
      return super.getPageName();
    }

    return customPageName;
  }

  /**
   * Same rule for the spm value: non-empty custom value first, otherwise the inherited one.
   */
  @Override
  public String getPageSpmCnt() {
    if (TextUtils.isEmpty(customPageSpm)) {
      return super.getPageSpmCnt();
    }

    return customPageSpm;
  }
}
