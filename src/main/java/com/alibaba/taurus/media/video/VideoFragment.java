/*
 * Shows a video with an optional cover image, a playback controller and a long-press "save to
 * phone" sheet. The factories store a VideoPreviewSource, and optionally the save flag, in the
 * arguments; onCreate restores these from saved state or from the arguments. onCreateView wires
 * the views and listeners and calls loadMedia, which either plays a type 0 path directly or asks
 * the registered preview callback to turn a type 1 path into a local file first. updatePlayer
 * applies that asynchronous result on the main thread. localPath is what the save sheet saves, so
 * the sheet stays unavailable until a local file is known.
 */
package com.alibaba.taurus.media.video;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.TaurusActionSheet;
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.media.video.api.VideoHandler;
import com.alibaba.taurus.media.video.mp.TaurusVideoView;
import com.alibaba.taurus.media.video.preview.VideoPreviewSource;
import com.alibaba.taurus.media.video.view.PlayerControllerView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import taurus.CDocumentsInterfaceManager;
import taurus.DebugLog2;
import taurus.FileDataSourceProvider;
import taurus.MessageBridge;
import taurus.PermissionRequester;
import taurus.PreviewCallbackHolder;
import taurus.R;
import taurus.StringPathSource;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.VideoSaver;

public class VideoFragment extends Fragment {

    /**
     * Storage permissions requested just before a save; if they are denied, a toast is shown
     * instead of saving.
     */
    public static final String[] PERMISSIONS = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };
    /**
     * Fallback path read from state or arguments; it is used to build a type 0 source only when no
     * source was supplied.
     */
    private String path = "";
    private VideoPreviewSource source = null;
    private TaurusVideoView videoView;
    private TUrlImageView previewImage;
    private PlayerControllerView controllerView;
    private ProgressBar progressBar;
    /**
     * Local file behind the save action; while it is empty, a long-press does nothing. It is set
     * from a type 0 source in onCreate or from the callback result for a type 1 source.
     */
    private String localPath = "";
    private VideoHandler videoHandler;
    /**
     * True only when the two-argument factory passed true, or when that value was restored from
     * state; the other factories leave it false, which keeps the save sheet hidden.
     */
    private boolean saveToPhoneEnabled = false;

    /**
     * Wraps a plain path as a type 0 (local file) source with an empty cover path, so no preview
     * image is shown.
     */
    public static VideoFragment newInstance(String path) {
        return newInstance(VideoPreviewSource.obtain(0, path, ""));
    }

    public static VideoFragment newInstance(VideoPreviewSource source) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SOURCE", source);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the one-argument factory, but also stores whether the long-press save sheet may be
     * offered.
     */
    public static VideoFragment newInstance(VideoPreviewSource source, boolean saveEnabled) {
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("SOURCE", source);
        bundle.putBoolean("SAVE_TO_PHONE_ENABLE", saveEnabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Notified with the current source after a successful save; it may stay null, in which case
     * nothing is notified.
     */
    public void setVideoHandler(VideoHandler handler) {
        this.videoHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence over the arguments, so a recreated fragment keeps the
        // values written in onSaveInstanceState.
        if (savedInstanceState != null) {
            this.source = (VideoPreviewSource) savedInstanceState.getSerializable("SOURCE");
            this.saveToPhoneEnabled = savedInstanceState.getBoolean("SAVE_TO_PHONE_ENABLE");
            this.path = savedInstanceState.getString("PATH");
        } else {
            this.source = (VideoPreviewSource) getArguments().getSerializable("SOURCE");
            this.saveToPhoneEnabled = getArguments().getBoolean("SAVE_TO_PHONE_ENABLE");
            this.path = getArguments().getString("PATH");
        }

        // A bare path becomes a type 0 source only when no source was supplied; an empty path
        // leaves source null, and then no media is loaded.
        if (source == null && !TextUtils.isEmpty(path)) {
            source = VideoPreviewSource.obtain(0, path, "");
        }

        // source type 0: the path is a local file
        if (this.source != null && this.source.getSourceType() == 0) {
            this.localPath = this.source.getPath();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        videoView = (TaurusVideoView) rootView.findViewById(R.id.video);
        previewImage = (TUrlImageView) rootView.findViewById(R.id.iv_video_preview);

        controllerView = (PlayerControllerView) rootView.findViewById(R.id.media_controller);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

        videoView.setControllerView(controllerView);

        // A tap toggles the controller only once the player is in a playback state; earlier taps
        // are ignored.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!videoView.isInPlaybackState()) {
                    return;
                }
                controllerView.setVisibility(controllerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        // Each view that can receive the press gets the same handler; when saving is unavailable,
        // showSaveActionSheet returns false, so the long-press is not consumed.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSaveActionSheet();
            }
        });

        videoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSaveActionSheet();
            }
        });


        previewImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSaveActionSheet();
            }
        });

        this.controllerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return showSaveActionSheet();
            }
        });

        // The cover is hidden when the media is prepared (after a 100 ms delay on the main
        // handler), on an error, or on completion; starting playback hides the controller.
        videoView.addMediaStatusListener(new TaurusVideoView.MediaStatusListener() {
            @Override
            public void onMediaPrepared() {
                ThreadPool.getMainHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        previewImage.setVisibility(View.GONE);
                    }
                }, 100);
            }

            @Override
            public void onMediaStart() {
                controllerView.setVisibility(View.GONE);
            }

            @Override
            public void onMediaError() {
                previewImage.setVisibility(View.GONE);
            }

            @Override
            public void onCompletion() {
                previewImage.setVisibility(View.GONE);
            }
        });

        // Without a cover path, the preview image is hidden at once; otherwise it stays visible
        // until one of the status callbacks above hides it.
        if (source != null) {
            if (TextUtils.isEmpty(source.getCoverPath())) {
                previewImage.setVisibility(View.GONE);
            } else {
                previewImage.setVisibility(View.VISIBLE);
                previewImage.setImageUrl(source.getCoverPath());
            }

            loadMedia();

        } else {
            // With no source, nothing is loaded, and the inflated layout is returned without
            // media.
            DebugLog2.logError("VideoFragment", "source == null!");
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the same three keys that onCreate reads back, so a restore goes through its
        // savedInstanceState branch.
        outState.putSerializable("SOURCE", source);
        outState.putBoolean("SAVE_TO_PHONE_ENABLE", saveToPhoneEnabled);
        outState.putString("PATH", path);
    }

    /**
     * For a type 1 source, the progress bar is shown and playback waits for the preview callback;
     * a type 0 source plays at once; any other type loads nothing.
     */
    private void loadMedia() {
        // source type 1: the path is resolved to a local file through the preview callback first
        if (source.getSourceType() == 1) {
            progressBar.setVisibility(View.VISIBLE);
            controllerView.setVisibility(View.GONE);
            // The tag records which path this request was for; updatePlayer compares the callback
            // key with it and drops a result meant for a different path.
            videoView.setTag(source.getPath());
            // The callback reaches the views only through these weak references; updatePlayer
            // skips any view whose reference has been cleared.
            final WeakReference videoRef = new WeakReference(videoView);
            final WeakReference progressRef = new WeakReference(progressBar);
            final WeakReference controllerRef = new WeakReference(controllerView);

            if (PreviewCallbackHolder.getInstance().getCallback() != null) {
                PreviewCallbackHolder.getInstance().getCallback().loadImage(source.getPath(), new MessageBridge.MessageCallback() {
                    @Override
                    public void onMessage(String key, String filePath) {
                        // Storing the resolved file here is what enables the save sheet for type 1
                        // sources.
                        localPath = filePath;
                        updatePlayer(true, videoRef, controllerRef, progressRef, filePath, key);
                    }

                    @Override
                    public void onMessageWithExtra(String key, String path, String errMsg) {
                        TaurusLogger.error("Media", "VideoFragment", "showImage failed:" + errMsg);
                        updatePlayer(false, videoRef, controllerRef, progressRef, "", key);
                    }
                });
            }

        } else if (source.getSourceType() == 0) {
            progressBar.setVisibility(View.GONE);
            controllerView.setVisibility(View.VISIBLE);
            setVideoSource(videoView, source.getPath());
        }
    }

    /**
     * Posts to the main handler, so all view changes run on the main thread whatever thread the
     * callback used. A new data source is set, or a failure toast is shown, only if the video view
     * still exists, its Activity is not finishing, and url equals the view's tag. The progress bar
     * is hidden and the controller is shown whenever those views still exist, even when the result
     * was dropped.
     */
    private void updatePlayer(final boolean success, final WeakReference<TaurusVideoView> videoRef, final WeakReference<PlayerControllerView> controllerRef, final WeakReference<ProgressBar> progressRef, final String filePath, final String url) {
        ThreadPool.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                TaurusVideoView v = videoRef.get();
                PlayerControllerView c = controllerRef.get();
                ProgressBar p = progressRef.get();
                if (null != v) {
                    if (!((Activity) v.getContext()).isFinishing() && url.equals(v.getTag())) {
                        if (success) {
                            setVideoSource(v, filePath);
                        } else {
                            ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.media_video_load_fail));
                        }
                    }
                }
                if (null != p) {
                    p.setVisibility(View.GONE);
                }
                if (null != c) {
                    c.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * On Android M (API 23) and later, the file goes in through FileDataSourceProvider; older
     * versions get a StringPathSource built from the path string.
     */
    private void setVideoSource(TaurusVideoView v, String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            v.setDataSource(new FileDataSourceProvider(filePath));
        } else {
            v.setDataSource(new StringPathSource(filePath));
        }
    }

    /**
     * Returns false, leaving the long-press unconsumed, unless all of these hold: a local file is
     * known, its type is a video extension, downloads are allowed, and saving was enabled for this
     * fragment. When all hold, it shows a one-item sheet and returns true.
     */
    private boolean showSaveActionSheet() {
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }

        // The type comes from the source when it has one; otherwise it is derived from localPath
        // through VideoSaver.getVideoExtension.
        String fileType = "";
        if (source != null && !TextUtils.isEmpty(source.getFileType())) {
            fileType = source.getFileType();
        }
        if (TextUtils.isEmpty(fileType)) {
            fileType = VideoSaver.getVideoExtension(localPath);
        }

        if (!VideoSaver.isVideoExtension(fileType)) {
            return false;
        }

        if (!CDocumentsInterfaceManager.isPicDownloadAllowed()) {
            return false;
        }
        if (!saveToPhoneEnabled)
            return false;

        List<BaseActionItem> itemList = new ArrayList<>();
        itemList.add(createSaveItem(localPath, fileType));

        TaurusActionSheet actionSheet = new TaurusActionSheet.TaurusActionSheetBuilder("VideoFragment_ActionSheet")
                .addItems(itemList)
                .build();
        actionSheet.show2(getActivity());
        return true;
    }


    /**
     * fileName is the local file to copy, and extra is the extension without its dot; "." is
     * prefixed before it is passed to VideoSaver.
     */
    private BaseActionItem createSaveItem(final String fileName, final String extra) {
        return NormalActionItem.create(TaurusManager.getApplication().getString(R.string.media_img_save_to_phone), TaurusManager.getApplication().getString(R.string.media_img_save_to_phone)).setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View view, String name, int position) {
                // Permissions are requested on every tap of the item; the copy starts only inside
                // onGranted.
                PermissionRequester.create(TaurusManager.getApplication(), PERMISSIONS)
                        .onDenied(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showToast(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.media_save_video_permission));
                            }
                        })
                        .onGranted(new Runnable() {
                            @Override
                            public void run() {
                                VideoSaver.saveVideoFromFile(fileName, "", "." + extra, new VideoSaver.VideoSaveCallback() {
                                    @Override
                                    public void onError(final Throwable throwable) {
                                        // The error is logged and the toast is shown from a
                                        // runnable posted to the main handler, so both run on the
                                        // main thread.
                                        ThreadPool.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                DebugLog2.logException("VideoFragment", "saveVideoToGallery", throwable);
                                                Toast.makeText(TaurusManager.getApplication(), R.string.media_img_save_success, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(final String path) {
                                        ThreadPool.getMainHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The toast appends the saved path returned by
                                                // VideoSaver to the localized message.
                                                Toast.makeText(TaurusManager.getApplication(), TaurusManager.getApplication().getString(R.string.media_video_saved_location) + path, Toast.LENGTH_SHORT).show();
                                            }
                                        });

                                        // This call sits directly in onSuccess rather than in the
                                        // posted runnable, so it runs on whatever thread
                                        // VideoSaver delivers the result on.
                                        if(videoHandler != null) {
                                            videoHandler.handlerAfterSaveToPhone(source);
                                        }

                                    }
                                });
                            }
                        }).request();
            }
        });
    }
}
