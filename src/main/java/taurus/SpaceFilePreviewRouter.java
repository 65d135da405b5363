/*
 * A route interceptor that claims URIs whose path is exactly /action/doc/preview. Instead of
 * normal routing, it opens a document preview built from the spaceId, dentryId and fileName query
 * parameters.
 */
package taurus;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.taurus.cdocuments.api.model.PreviewModel;
import com.alibaba.taurus.cdocuments.api.model.SpaceFileDo;

/**
 * 文件空间的文件预览路由方案
 */
public class SpaceFilePreviewRouter implements RouteInterceptor {

    @Override
    public boolean intercept(Context context, Postcard postcard) {
        Uri uri = postcard.getUri();
        // A null URI, or any other path, is left to normal routing.
        return uri != null && TextUtils.equals("/action/doc/preview", uri.getPath());
    }

    @Override
    public void onInterrupt(Context context, Postcard postcard) {
        // Any exception thrown while reading the URI or opening the preview is caught and logged
        // at verbose level, so it does not propagate to the router.
        try {
            DiskService2 diskService = TaurusSdk.getService(DiskService2.class);
            Uri uri = postcard.getUri();
            String spaceId = uri.getQueryParameter("spaceId");
            String dentryId = uri.getQueryParameter("dentryId");
            String fileName = uri.getQueryParameter("fileName");
            // Both ids must be non-empty and the disk service must be present. fileName may be
            // absent and is then passed as null. Otherwise the failure is logged along with the
            // two ids.
            if (diskService != null && !TextUtils.isEmpty(spaceId) && !TextUtils.isEmpty(dentryId)) {
                SpaceFileDo sfd = new SpaceFileDo();
                sfd.spaceId = spaceId;
                sfd.dentryId = dentryId;
                sfd.fileName = fileName;
                CDocumentsInterfaceManager.openPreview(PreviewModel.create(sfd, "preview", "dingdisk"));
            } else {
                CDocumentsLogger.logError("SpaceFilePreviewRouter", "route to preview page failed! spaceId=" + spaceId + "dentryId=" + dentryId);
            }
        } catch (Exception e) {
            CDocumentsLogger.logVerbose("SpaceFilePreviewRouter", "route to preview page failed!", e);
        }
    }
}
