/*
 * Callback told which photo in which message was clicked.
 */
package taurus;

import com.alibaba.laiwang.photokit.browser.PhotoObject;
import com.alibaba.wukong.im.Message;

public interface PhotoClickListener {

    void onPhotoClicked(Message message, PhotoObject photo);

}
