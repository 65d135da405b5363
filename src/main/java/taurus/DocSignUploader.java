/*
 * Uploads a local file for document signing and reports back through a DataCallback2 with either
 * an HTTP URL or an error. It first checks the network, then asks UploadManager2 for an
 * authenticated, temporarily authorized media id that expires after 30 days. On success it turns
 * that media id into an HTTP URL with MediaIdManager. Every failure, local or from the uploader,
 * goes to the same callback through DocSignFileUtils.notifyException.
 */
package taurus;

import com.alibaba.wukong.upload.UploadParams;
import com.laiwang.protocol.media.MediaIdEncodingException;
import com.laiwang.protocol.media.MediaIdManager;

public class DocSignUploader {

    private UploadManager2 uploader = UploadManager2.getInstance();

    public void upload(String localFilePath, final DataCallback2<String> callback) {
        if (!ActivityUtils.isNetworkAvailable(null)) {
            // Local failures pass an empty error code; uploader failures pass the numeric error id
            // as a string.
            DocSignFileUtils.notifyException("", "no network", callback);
            return;
        }
        UploadParams uploadParams = new UploadParams();
        uploadParams.setNeedAuthMediaId(true);
        uploadParams.setAuthType(UploadParams.AuthType.TEMP_AUTH);
        uploadParams.setExpireDays(30);
        uploadParams.setBizType("docSign");
        uploadParams.setFilePath(localFilePath);

        uploader.doUploadFile(uploadParams, new UploadCallback2<Object>() {

            @Override
            public void onProgress(long total, long byteProgress, int fileProgress) {

            }

            @Override
            public void onException(int errId, String errMsg) {
                DocSignFileUtils.notifyException(String.valueOf(errId), errMsg, callback);
            }

            @Override
            public void onSuccess(Object response) {
                // The uploader hands back an untyped object, which is cast to UploadResult2 here.
                handleResult((UploadResult2) response);
            }

            public void handleResult(UploadResult2 response) {
                if (response == null) {
                    DocSignFileUtils.notifyException("", "response is null", callback);
                    return;
                }
                try {
                    // A media id that cannot be encoded to a URL is reported as an error instead
                    // of data.
                    String url = MediaIdManager.transferToHttpUrl(response.getMediaId());
                    DocSignFileUtils.notifyData(url, callback);
                } catch (MediaIdEncodingException e) {
                    DocSignFileUtils.notifyException("", e.getMessage(), callback);
                }
            }
        });
    }
}
