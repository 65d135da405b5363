/*
 * Process-wide holder that lets one screen hand the selected and previewed image lists to another.
 * A list is stored by reference when set, read back by getters, and clear drops both. The fields
 * are volatile so a write on one thread is seen by reads on others.
 */
package taurus;

import com.alibaba.laiwang.photokit.picker.media.ImageItem;

import java.util.List;

public class ImageSelectionCache {

    // 当前选中的图片
    private volatile List<ImageItem> selectedImages;

    // 当前预览的图片
    private volatile List<ImageItem> previewImages;

    private static ImageSelectionCache instance;

    private ImageSelectionCache(){}

    /**
     * Synchronized so two threads making the first call still share one instance.
     */
    public synchronized static ImageSelectionCache getInstance(){
        if(instance == null){
            instance = new ImageSelectionCache();
        }
        return instance;
    }

    public void setSelectedImages(List<ImageItem> images){
        selectedImages = images;
    }

    public void setPreviewImages(List<ImageItem> images){
        previewImages = images;
    }

    public void clear(){
        selectedImages = null;
        previewImages = null;
    }

    public List<ImageItem> getSelectedImages(){
        return selectedImages;
    }

    public List<ImageItem> getPreviewImages(){
        return previewImages;
    }
}
