/*
 * Shares links, images, files and folders by wrapping each model in a matching share item and
 * passing it to the ShareDelegate2 service from TaurusSdk. Delegate success becomes
 * callback.onSuccess(true), and delegate errors become an ApiError with the same code and reason.
 * Image and file shares report a cancel as error "-1" with a user-cancelled message; link and
 * folder shares ignore it. With no delegate registered, nothing is shared and the callback is
 * never called.
 */
package taurus;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.taurus.im.base.model.share.EncryptFileModel;
import com.alibaba.taurus.im.base.model.share.FileModel;
import com.alibaba.taurus.im.base.model.share.FolderModel;
import com.alibaba.taurus.im.base.model.share.ImageModel;
import com.alibaba.taurus.im.base.model.share.LinkModel;

public class ShareModelHandler implements ShareHandler2 {
    /**
     * Deprecated entry point that forwards to shareLinkInternal unchanged.
     */
    @Override
    public void shareLink(final Activity context, LinkModel imageModel, SignCallback<Boolean> callback) {
        shareLinkInternal(context, imageModel, callback);
    }

    /**
     * Only the link path checks its model: a null model or empty url fails with code "11001" and
     * an invalid-link message read from the Activity's resources.
     */
    public void shareLinkInternal(final Activity context, LinkModel imageModel, final SignCallback<Boolean> callback) {
        if (imageModel == null || TextUtils.isEmpty(imageModel.url)) {
            if (callback != null) {
                callback.onError(new ApiError("11001", context.getString(AppResources9.StringIds.taurus_im_invalid_link_params)));
            }
            return;
        }

        ShareLinkItem item = new ShareLinkItem(imageModel);
        ShareDelegate2 delegate = TaurusSdk.getService(ShareDelegate2.class);
        if (delegate != null) {
            delegate.share(item, new ShareCallback() {

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onError(String errorCode, String reason) {
                    if (callback != null) {
                        callback.onError(new ApiError(errorCode, reason));
                    }
                }

                // A link cancel reaches no callback, so the caller hears nothing back.
                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void shareImage(final Activity context, ImageModel imageModel, final SignCallback<Boolean> callback) {
        final ShareImageItem item = new ShareImageItem(imageModel);
        ShareDelegate2 delegate = TaurusSdk.getService(ShareDelegate2.class);
        if (delegate != null) {
            delegate.share(item, new ShareCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onError(String errorCode, String reason) {
                    if (callback != null) {
                        callback.onError(new ApiError(errorCode, reason));
                    }
                }

                // A cancel is turned into an error, so the caller still gets a result.
                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onError(new ApiError("-1", "用户取消"));
                    }
                }
            });
        }
    }

    @Override
    public void shareFile(final Activity context, FileModel imageModel, final SignCallback<Boolean> callback) {
        // The FileModel is wrapped in a FileShareItem; shareEncryptedFile also takes this path.
        final FileShareItem item = new FileShareItem(imageModel);
        ShareDelegate2 delegate = TaurusSdk.getService(ShareDelegate2.class);
        if (delegate != null) {
            delegate.share(item, new ShareCallback() {

                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onError(String errorCode, String reason) {
                    if (callback != null) {
                        callback.onError(new ApiError(errorCode, reason));
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) {
                        callback.onError(new ApiError("-1", "用户取消"));
                    }
                }
            });
        }
    }

    @Override
    public void shareFolder(final Activity context, FolderModel imageModel, final SignCallback<Boolean> callback) {
        final FolderShareItem item = new FolderShareItem(imageModel);
        ShareDelegate2 delegate = TaurusSdk.getService(ShareDelegate2.class);
        if (delegate != null) {
            delegate.share(item, new ShareCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                }

                @Override
                public void onError(String errorCode, String reason) {
                    if (callback != null) {
                        callback.onError(new ApiError(errorCode, reason));
                    }
                }

                // A folder cancel, like a link cancel, is dropped without calling back.
                @Override
                public void onCancel() {

                }
            });
        }
    }

    /**
     * The EncryptFileModel is passed to shareFile as a FileModel, so it is shared as an ordinary
     * FileShareItem under the same callback rules.
     */
    @Override
    public void shareEncryptedFile(Activity context, EncryptFileModel imageModel, SignCallback<Boolean> callback) {
        shareFile(context, imageModel, callback);
    }
}
