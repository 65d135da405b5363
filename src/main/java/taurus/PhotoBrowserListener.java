/*
 * Listener the menu plugins call back into: delete sends the selected photo to onPhotoLoaded, and
 * print shows and dismisses the loading dialog.
 */
package taurus;

import com.alibaba.laiwang.photokit.browser.PhotoObject;

public interface PhotoBrowserListener {

    void onPhotoLoaded(PhotoObject photoObject);

    void dismissLoadingDialog();

    void showLoadingDialog();
}
