/*
 * Listener for a picked image, a change with the new selected count, and a toggled check state.
 */
package taurus;

import com.alibaba.laiwang.photokit.picker.media.ImageItem;

public interface ImageSelectionCallback {

    void onImageSelected(ImageItem item);

    void onImageChanged(int type, int selectedCount, ImageItem item);

    void onSelectionToggled(boolean checked);
}
