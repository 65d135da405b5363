/*
 * Defines the contract for a preview fragment: the host registers an ImageSelectionCallback, then
 * queries the send-original flag, the selected items and whether the current video fits its
 * duration limit.
 */
package com.alibaba.laiwang.photokit.picker;

import android.support.v4.app.Fragment;

import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.util.List;

import taurus.ImageSelectionCallback;

/**
 * 图片预览界面
 *
 */
public abstract class AbstractPreviewFragment extends Fragment{

    public abstract void setOnPreviewListener(ImageSelectionCallback previewListener);

    /**
     *  获取是否发送原图的Flag
     */
    public abstract boolean isSendOrigin();

    /**
     *  获取已经选择的图片集合
     */
    public abstract List<ImageItem> getSelectedItems();

    /**
     * 判断视频是否在限制的时长范围内。
     */
    public abstract boolean isVideoWithinLimit();
}
