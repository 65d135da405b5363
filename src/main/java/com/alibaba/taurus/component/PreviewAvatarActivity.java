/*
 * Hosts the avatar preview screen by mounting a PreviewAvatarComponent into the layout container
 * and routing user actions to the component's presenter and view. Choosing a picture opens the
 * picker with the crop request code, and onActivityResult hands the cropped file path to the
 * presenter for upload. Resetting sends an empty media id through the same update path. Saving
 * writes the shown bitmap to the gallery, and the reset confirmation dialog needs the current
 * staff's name, which is fetched when it is not cached.
 */
package com.alibaba.taurus.component;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.dinggov.bundle.contact.model.Staff;
import com.alibaba.dinggov.ui.BaseActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.activity.PicturePickerActivity;
import com.alibaba.taurus.component.avatar.PreviewAvatarComponent;
import com.alibaba.taurus.dialog.IsResumeDefaultAvatarDialog;

import java.io.File;

import taurus.ApiError;
import taurus.DetailQuery;
import taurus.GalleryManager;
import taurus.ResourceIds9;
import taurus.Router;
import taurus.SessionManager;
import taurus.SignCallback;
import taurus.StaffApi;
import taurus.TaurusSdk;

public class PreviewAvatarActivity extends BaseActivity {
    private PreviewAvatarComponent avatarComponent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds9.layout.activity_preview_avatar);
        initView();
    }

    private void initView() {
        FrameLayout componentContainer = findViewById(ResourceIds9.id.container);
        avatarComponent = new PreviewAvatarComponent(this);
        componentContainer.addView(avatarComponent.getView().getRootView());
        // Mounting happens after the view is added to the container, and it hands the component
        // the intent extras.
        avatarComponent.onComponentMounted(this, getIntent().getExtras());
    }

    public void chooseAvatarPicture() {
        // The request code lets onActivityResult tell the crop result apart from other results.
        Router.getInstance().build("/user/choose_picture.html").navigation(this, PicturePickerActivity.cropRequestCode);
    }

    public void resetAvatar() {
        if (avatarComponent.getPresenter() != null) {
            // An empty media id goes through the same staff update as an uploaded one.
            avatarComponent.getPresenter().updateAvatar("");
        }
        if (avatarComponent.getView() != null) {
            avatarComponent.getView().clearAvatar();
        }
    }

    public void showResumeDefaultAvatarDialog() {
        // Looks up the cached staff record for the signed-in user id. When none is cached, a
        // detail query by that id supplies the name asynchronously, and a failure shows its error
        // message as a toast instead of the dialog.
        Staff staff = TaurusSdk.getService(StaffApi.class).getStaff(SessionManager.getInstance().getUserId());
        if (staff == null) {
            TaurusSdk.getService(StaffApi.class).queryStaffDetail(new DetailQuery.DetailBuilder().setName(SessionManager.getInstance().getUserId()).build(), new SignCallback<Staff>() {
                @Override
                public void onSuccess(Staff staff) {
                    IsResumeDefaultAvatarDialog.newInstance(staff.getName()).show(getSupportFragmentManager(), "IsResumeDefaultAvatarDialog");
                }

                @Override
                public void onError(ApiError apiError) {
                    ToastUtil.showToast(PreviewAvatarActivity.this, apiError.errorMsg);
                }
            });
        } else {
            IsResumeDefaultAvatarDialog.newInstance(staff.getName()).show(getSupportFragmentManager(), "IsResumeDefaultAvatarDialog");
        }
    }

    public void saveAvatar() {
        if (avatarComponent.getView() != null) {
            Bitmap bitmap = avatarComponent.getView().getAvatarBitmap();
            // A mutable copy of the bitmap, in the same config, is what gets saved, and each
            // outcome is reported with a toast.
            GalleryManager.saveBitmap(bitmap.copy(bitmap.getConfig(), true), new GalleryManager.ResultCallback() {
                @Override
                public void onError(Throwable throwable) {
                    ToastUtil.showToast(PreviewAvatarActivity.this, getString(ResourceIds9.string.save_error));
                }

                @Override
                public void onSuccess(String file) {
                    ToastUtil.showToast(PreviewAvatarActivity.this, getString(ResourceIds9.string.save_success));
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PicturePickerActivity.cropRequestCode && resultCode == RESULT_OK && data != null) {
            String cropPicturePath = data.getStringExtra("crop_picture_path");
            if (!TextUtils.isEmpty(cropPicturePath)) {
                File cropPictureFile = new File(cropPicturePath);
                // Only an existing, non-empty file is uploaded. An empty path, a missing file or a
                // zero-length file falls through to the upload error below.
                if (cropPictureFile.exists() && cropPictureFile.length() != 0) {
                    if (avatarComponent.getPresenter() != null) {
                        avatarComponent.getPresenter().uploadFile2MedaiId(cropPicturePath);
                    }
                    // Returning here keeps a successful hand-off from also showing the error.
                    return;
                }
            }
            if (avatarComponent.getView() != null) {
                avatarComponent.getView().showUploadError();
            }
        }
    }
}
