/*
 * Share entry points for links, images, files, folders and encrypted files. Each takes the
 * Activity and reports true or an ApiError through SignCallback. ShareModelHandler implements them
 * over ShareDelegate2, and shareLink is deprecated.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.im.base.model.share.EncryptFileModel;
import com.alibaba.taurus.im.base.model.share.FileModel;
import com.alibaba.taurus.im.base.model.share.FolderModel;
import com.alibaba.taurus.im.base.model.share.ImageModel;
import com.alibaba.taurus.im.base.model.share.LinkModel;

public interface ShareHandler2 {

    @Deprecated
    void shareLink(Activity activity, LinkModel linkModel, SignCallback<Boolean> callback);

    void shareImage(Activity activity, ImageModel imageModel, SignCallback<Boolean> callback);

    void shareFile(Activity activity, FileModel imageModel, SignCallback<Boolean> callback);

    void shareFolder(Activity activity, FolderModel imageModel, SignCallback<Boolean> callback);

    void shareEncryptedFile(Activity activity, EncryptFileModel model, SignCallback<Boolean> callback);
}
