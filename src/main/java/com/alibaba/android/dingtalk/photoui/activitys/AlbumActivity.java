package com.alibaba.android.dingtalk.photoui.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.laiwang.photokit.picker.OnPickListener;
import com.alibaba.laiwang.photokit.picker.PhotoPickResult;
import com.alibaba.laiwang.photokit.picker.PickerFragment;
import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The album page (PhotoUIImpl.nav2AlbumPage): the device's photos in the picker, and the picked
 * ones handed to the base page, which compresses them, broadcasts them to the page that opened the
 * album (its "completed_back_to_target_action"); the page then closes. The intent's extras are the picker's
 * arguments; "send_origin_picture" starts the pick as originals.
 */
public class AlbumActivity extends BaseAlbumActivity implements OnPickListener {

    private static final String PICKER_TAG = "album_picker";

    private boolean sendOrigin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        sendOrigin = intent != null && intent.getBooleanExtra("send_origin_picture", false);
        PickerFragment picker = (PickerFragment) getSupportFragmentManager().findFragmentByTag(PICKER_TAG);
        if (picker == null) {
            picker = new PickerFragment();
            picker.setArguments(intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker, PICKER_TAG).commitNow();
        }
        picker.setOnPickListener(this);
    }

    @Override
    public void onMultiPick(List<ImageItem> selectedItems, List<ImageItem> unselectedItems, int pickedMediaCount, PickMode pickMode) {
        if (pickMode == PickMode.ORIGINAL) {
            sendOrigin = true;
        }
        handleImages(selectedItems);
    }

    @Override
    public void onSinglePick(ImageItem imageItem) {
        if (imageItem != null) {
            handleImages(Collections.singletonList(imageItem));
        }
    }

    /** The page closes once the picked media have gone to the page that opened it, also as its result. */
    @Override
    protected Intent buildResultIntent(ArrayList<PhotoPickResult> selectedImageList) {
        Intent result = super.buildResultIntent(selectedImageList);
        if (result != null) {
            setResult(RESULT_OK, result);
        }
        finish();
        return result;
    }

    /** Whether the pictures go as originals; the base hands this on as the result's "send_origin_picture". */
    @Override
    protected boolean isCompressRequired() {
        return sendOrigin;
    }
}
