/*
 * Shows one forwarded image and opens a swipeable preview of every image in the same
 * merged-forward list. Clicking rebuilds the preview sources and the parallel imageModels list,
 * finds the clicked item's index among the images only, and starts ImagePreviewLauncher at that
 * index. The launcher's callbacks map a preview position back into imageModels to report saves and
 * views with the message sender id. This makes the two fields shared state between the click and
 * its callbacks.
 */
package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.ImageMergeForwardModel;
import com.alibaba.taurus.dingtalkadapter.im.mergeforward.model.MergeForwardModel;
import com.alibaba.taurus.media.image.api.ImageHandler;
import com.alibaba.taurus.media.image.preview.ImagePreviewSource;
import com.alibaba.wukong.im.Message;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageMergeForwardHolder extends MergeForwardHolder {

    private TUrlImageView imageView;

    public ImageMergeForwardHolder(View itemView) {
        super(itemView);
        imageView = (TUrlImageView) itemView.findViewById(AppResources9.IdResources.iv_chat_merge_forward_image);
    }

    /**
     * This overrides the base to keep the whole list, not just this item, because the preview must
     * page through all images in the list.
     */
    @Override
    public void bindItem(Message message, List<MergeForwardModel> dataBeans, int pos) {
        final MergeForwardModel dataBean = dataBeans.get(pos);
        bindContent(message, dataBean);
        imageView.setOnClickListener((v) -> onImageClick(message, dataBeans, dataBean, v));
    }

    /**
     * Both fields are rewritten on each click by buildPreviewSources. Index i in imageModels is
     * the model shown at preview position i.
     */
    private int selectedIndex;
    private List<MergeForwardModel> imageModels = new ArrayList<>();

    private void onImageClick(final Message message, List dataBeans, MergeForwardModel dataBean, View v) {
        Activity activity = (Activity) itemView.getContext();
        // Java evaluates setSources(buildPreviewSources(...)) before setPosition(selectedIndex),
        // so the position read here is the one just computed for this click.
        new ImagePreviewLauncher.Builder(activity)
                .setSources(buildPreviewSources(message, dataBeans, dataBean))
                .setPosition(selectedIndex)
                .setWatermark(true, "chat")
                .setImageHandler(new ImageHandler() {
                    @Override
                    public void handlerAfterSaveToPhone(ImagePreviewSource imagePreviewSource, int position) {
                        // Positions outside the current image list are ignored rather than
                        // throwing IndexOutOfBoundsException.
                        if (position >= 0 && position < imageModels.size()) {
                            MergeForwardModel forwardModel = imageModels.get(position);
                            if (forwardModel instanceof ImageMergeForwardModel) {
                                ImageTool.reportImageDownload(MediaUrlResolver2.normalizeUrl(((ImageMergeForwardModel) forwardModel).image), 0L, "", message.senderId());
                            }
                        }
                    }

                    @Override
                    public void onPreviewImageChanged(ImagePreviewSource imagePreviewSource, int position) {
                        if (position >= 0 && position < imageModels.size()) {
                            MergeForwardModel forwardModel = imageModels.get(position);
                            if (forwardModel instanceof ImageMergeForwardModel) {
                                ImageTool.reportImagePreview(MediaUrlResolver2.normalizeUrl(((ImageMergeForwardModel) forwardModel).image), 0L, "", message.senderId());
                            }
                        }
                    }
                })
                .build().start();
    }

    /**
     * Skips non-image items, so indices count images only. Example: for [text, imageA, file,
     * imageB] with imageB clicked, imageModels is [imageA, imageB] and selectedIndex becomes 1.
     */
    private List<ImagePreviewSource> buildPreviewSources(Message message, List dataBeans, MergeForwardModel selectedDataBean) {
        List<ImagePreviewSource> imagePreviewSources = new ArrayList<>();
        imageModels.clear();
        int index = 0;
        for (Object o : dataBeans) {
            if (o instanceof ImageMergeForwardModel) {
                imageModels.add((MergeForwardModel) o);
                ImagePreviewSource source = ImagePreviewSource.obtain(2,
                        buildContentUrl(((ImageMergeForwardModel) o).image, message, (MergeForwardModel) o));
                imagePreviewSources.add(source);
                // Match is by reference, so the clicked model must be the same object held in
                // dataBeans.
                if (selectedDataBean == o) {
                    selectedIndex = index;
                }
                index++;
            }
        }
        return imagePreviewSources;
    }

    @Override
    public void bindContent(Message message, MergeForwardModel dataBean) {
        ImageMergeForwardModel forwardItem = (ImageMergeForwardModel) dataBean;

        // The view is sized from the model's width, height and orientation before the URL is set;
        // the dimensions are truncated to int.
        ImageTool.applyImageSize(imageView.getContext(), imageView, forwardItem.image, (int) forwardItem.width, (int) forwardItem.height, forwardItem.orientation);
        imageView.setPlaceHoldForeground(imageView.getContext().getDrawable(AppResources9.DrawableRes.default_url_image_placeholder));
        imageView.setErrorImageResId(AppResources9.DrawableRes.default_error_image_placeholder);
        // The loaded URL carries the same auth and encryption parameters as the preview URL, built
        // by the base buildContentUrl.
        imageView.setImageUrl(buildContentUrl(forwardItem.image, message, forwardItem));
    }

    @Override
    public int getLayoutId() {
        return AppResources9.LayoutIds.chat_merge_forward_image_item;
    }
}
