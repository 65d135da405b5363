package com.alibaba.laiwang.photokit.picker;

import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.util.List;

/**
 * What a picker screen hands back to its host: the one item picked in single mode, or in multi
 * mode the picked and the left items, how many media were picked and how they are to be sent.
 */
public interface OnPickListener {

    /** How the picked items are to be sent: as they are, or as originals. */
    enum PickMode {
        NORMAL,
        ORIGINAL
    }

    void onMultiPick(List<ImageItem> selectedItems, List<ImageItem> unselectedItems, int pickedMediaCount, PickMode pickMode);

    void onSinglePick(ImageItem imageItem);
}
