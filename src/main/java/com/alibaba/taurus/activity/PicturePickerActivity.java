/*
 * Image picker screen that hosts a single-select picker fragment, sends the chosen image to
 * CropImageActivity, and returns the cropped file path to its caller. onSinglePick starts cropping
 * only for images up to 20 MB and records the planned output path in cropImagePath.
 * onActivityResult puts that path into the result intent as crop_picture_path, then finishes.
 */
package com.alibaba.taurus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.alibaba.dinggov.ui.BaseActionBarActivity;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.laiwang.photokit.picker.AbstractPickerFragment;
import com.alibaba.laiwang.photokit.picker.OnPickListener;
import com.alibaba.laiwang.photokit.picker.PickerFragment2;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;
import com.alibaba.taurus.media.image.crop.CropImageActivity;

import java.io.File;
import java.util.List;

import taurus.ResourceIds9;
import taurus.FileNameUtils;
import taurus.TaurusLogger;

public class PicturePickerActivity extends BaseActionBarActivity {

    public static int cropRequestCode = 137;
    /**
     * Set when cropping starts and read back when the crop result arrives; it stays null if no
     * image was accepted.
     */
    private String cropImagePath;

    private OnPickListener pickListener = new OnPickListener() {
        @Override
        public void onMultiPick(List<ImageItem> selectedItems, List<ImageItem> unselectedItems, int pickedMediaCount, PickMode pickMode) {

        }

        @Override
        public void onSinglePick(ImageItem imageItem) {
            long imageFileSize = imageItem.getContentSize();
            TaurusLogger.debug("User", "PicturePickerActivity", "选择的图片大小：" + imageFileSize + "B");
            // The limit is 1024 * 1024 * 20 = 20,971,520 bytes. A file of exactly that size is
            // cropped, and one byte more shows the size error toast.
            if (imageFileSize <= 1024 * 1024 * 20) {
                // The output path is assigned inside the call, so cropImagePath already holds it
                // before the crop screen opens.
                CropImageActivity.start(PicturePickerActivity.this, imageItem.getContentPath(),
                        cropImagePath = buildCropOutputPath(PicturePickerActivity.this));
            } else {
                ToastUtil.showToast(PicturePickerActivity.this, getString(ResourceIds9.StringIds.picture_choose_big_size_error));
            }
        }
    };

    private void initPicker() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Reuses a fragment the FragmentManager already holds, so the listener is attached again
        // after the activity is recreated.
        AbstractPickerFragment fragment = (AbstractPickerFragment) fragmentManager.findFragmentById(ResourceIds9.ViewIds.fragment_container);
        if (fragment == null) {
            fragment = PickerFragment2.newInstance(buildPickerArguments(getIntent().getExtras()));
        }

        fragment.setOnPickListener(pickListener);

        // Adds the fragment only when it is not already attached, so the container never gets a
        // second picker.
        if (!fragment.isAdded()) {
            Bundle args = buildPickerArguments(getIntent().getExtras());
            fragment.setArguments(args);
            // Add the fragment
            fragmentManager.beginTransaction()
                    .add(ResourceIds9.ViewIds.fragment_container, fragment)
                    .commit();
        }
    }

    private Bundle buildPickerArguments(Bundle extras) {
        // The single-select and hidden-function-button flags are set only when extras are
        // non-null; without extras the bundle is empty.
        Bundle arguments = new Bundle();
        if (extras != null) {
            arguments.putBoolean("album_single", true);
            arguments.putBoolean("album_hide_function_button", true);
        }
        return arguments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPicker();
    }

    @Override
    public int getLayoutId() {
        return ResourceIds9.LayoutIds.activity_album;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 136 with RESULT_OK returns a result; any other result leaves this
        // screen open.
        if (requestCode == 136 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("crop_picture_path", cropImagePath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Builds a path such as cache/CropImage/12345.jpg from the current time in milliseconds,
     * creating the CropImage folder when it does not exist. The file itself is not created here.
     */
    private String buildCropOutputPath(Context context) {
        String outputDirPath = "";
        File dirFile = new File(FileNameUtils.getCacheDir(context).getPath(), "CropImage");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String outputImageName = System.currentTimeMillis() + ".jpg";
        File file = new File(dirFile, outputImageName);
        outputDirPath = file.getPath();
        return outputDirPath;
    }

    @Override
    public boolean needActionBar() {
        return false;
    }
}
