/*
 * Fragment version of the image viewer, created through newInstance with the path in its
 * arguments. onCreate resolves the path and a save-to-phone flag, either from the arguments or
 * from saved state, and onCreateView shows the image in a subsampling view for supported local
 * files or in a zoom view otherwise. A long press, when both the global download switch and the
 * flag allow it, opens a sheet whose save item asks for storage permissions, saves the image once
 * they are granted and then informs the optional ImageHandler. A tap closes the hosting activity.
 */
package com.alibaba.taurus.media.image;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.dinggov.ui.actionsheet.OnItemClickListener;
import com.alibaba.dinggov.ui.actionsheet.item.BaseActionItem;
import com.alibaba.dinggov.ui.actionsheet.item.NormalActionItem;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.media.image.api.ImageHandler;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;
import com.alibaba.taurus.media.image.preview.ZoomImageView;
import com.alibaba.taurus.media.image.subscaleview.SubsamplingScaleImageView;

import java.io.File;
import java.util.ArrayList;

import taurus.CDocumentsInterfaceManager;
import taurus.ImagePreviewUtil;
import taurus.ImageSaveHelper;
import taurus.ImageSourceFactory;
import taurus.MediaResources;
import taurus.PermissionRequester;
import taurus.TaurusManager;

public class GestureImageFragment extends Fragment {
    private SubsamplingScaleImageView imageView;
    private ZoomImageView    zoomImageView;
    private String   imagePath = "";
    /**
     * Defaults to true, but onCreate overwrites it on both of its branches, from arguments or from
     * saved state.
     */
    private boolean  saveToPhoneEnabled = true;

    /**
     * Optional; set by the owner through setImageHandler and checked for null before use.
     */
    private ImageHandler imageHandler;

    public static GestureImageFragment newInstance(String path) {
        GestureImageFragment fragment = new GestureImageFragment();
        Bundle      bundle   = new Bundle();
        bundle.putString("PATH", path);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Can be set at any time before a save completes, since the handler is only read after saving.
     */
    public void setImageHandler(ImageHandler handler) {
        imageHandler = handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation both values come from the keys written in onSaveInstanceState;
        // otherwise the arguments set by newInstance are required, as getArguments is dereferenced
        // directly.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("PATH");
            saveToPhoneEnabled = savedInstanceState.getBoolean("enableSaveToPhone");
        } else {
            imagePath = getArguments().getString("PATH");
            saveToPhoneEnabled = ImagePreviewUtil.isSaveToPhoneEnabled(getArguments());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MediaResources.LayoutIds.fragment_gesture_image, container, false);

        imageView = (SubsamplingScaleImageView) view.findViewById(MediaResources.ViewIds.iv_image);
        zoomImageView = (ZoomImageView) view.findViewById(MediaResources.ViewIds.tiv_image);

        // Supported paths are turned into a file URI, so they must name a local file; other paths
        // are passed to the zoom view as a URL.
        if (!ImagePreviewUtil.isSupportedImage(imagePath)) {
            imageView.setVisibility(View.GONE);
            zoomImageView.setImageUrl(imagePath);
        } else {
            zoomImageView.setVisibility(View.GONE);

            imageView.setOrientation(-1);
            imageView.setImage(ImageSourceFactory.fromUri(Uri.fromFile(new File(imagePath))));
        }

        View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Both gates return false so the long press is not consumed and no sheet appears.
                if (!CDocumentsInterfaceManager.isPicDownloadEnabled()) {
                    return false;
                }

                if (!saveToPhoneEnabled) {
                    return false;
                }

                ArrayList<BaseActionItem> actionItems = new ArrayList<BaseActionItem>();
                // The item uses the same localized string as both its title and its key.
                actionItems.add(
                        NormalActionItem.create(
                                TaurusManager.getApplication().getString(MediaResources.StringIds.media_img_save_to_phone),
                                TaurusManager.getApplication().getString(MediaResources.StringIds.media_img_save_to_phone))
                                .setOnItemClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onClick(View v, String key, int index) {
                                        // Permissions are requested only when the item is tapped,
                                        // not when the sheet opens.
                                        PermissionRequester.request(TaurusManager.getApplication(), ImageSaveHelper.PERMISSIONS)
                                                .onDenied(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ToastUtil.showToast(
                                                                TaurusManager.getApplication(),
                                                                TaurusManager.getApplication().getString(MediaResources.StringIds.media_save_img_permission));
                                                    }
                                                }).onGranted(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The handler is notified only on the granted path,
                                                // after the save call returns; a denial just shows a
                                                // toast.
                                                ImageSaveHelper.saveImageToGallery(imagePath);
                                                if (imageHandler != null) {
                                                    imageHandler.handlerAfterSaveToPhone(ImagePreviewSource.obtain(1, imagePath), 0);
                                                }
                                            }
                                        }).start();
                                    }
                                }));

                // The sheet is shown on the hosting activity.
                ImageSaveHelper.showSaveSheet(getActivity(), actionItems);


                return true;
            }
        };
        imageView.setOnLongClickListener(onLongClickListener);
        zoomImageView.setOnLongClickListener(onLongClickListener);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check covers a tap arriving after the fragment has been detached.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().finish();
            }
        });

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PATH", imagePath);
        // Both keys must match those read in onCreate, or on restore the flag falls back to false,
        // the default of getBoolean.
        outState.putBoolean("enableSaveToPhone", saveToPhoneEnabled);
    }

}
