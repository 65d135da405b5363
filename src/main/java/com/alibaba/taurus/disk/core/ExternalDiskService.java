/*
 * Bridges the DiskService plugin interface onto the DiskService2 service that TaurusSdk returns,
 * looked up afresh on every call. Upload and download each pass an anonymous listener that relays
 * events onto the caller's TaskCallback: progress unchanged, failures as onMessage keyed by the
 * error code, and the finished file as the result. The cancel methods take the id the caller got
 * from the "taskId" message. isPersonalSpace is a plain string test with no service call.
 */
package com.alibaba.taurus.disk.core;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileObject;
import com.alibaba.taurus.android.disk.openapi.external.serivce.DiskService;
import com.alibaba.taurus.disk.interfaze.model.DiskFile;
import com.alibaba.taurus.disk.interfaze.model.DiskSpaceDentry;

import taurus.DiskService2;
import taurus.FileOperationRequest;
import taurus.TaskCallback;
import taurus.TaurusSdk;
import taurus.UploadRequest2;

/**
 * Adapts the DiskService plugin API to DiskService2. Each listener event is forwarded to the
 * caller's callback; a transfer's start, with its task id, goes on as the task's message.
 */
@RegisterPlugin("taurus_external_disk_service_impl")
public class ExternalDiskService implements DiskService {

    @Override
    public void upload(String filePath, String spaceId, String folderId, final TaskCallback<DiskFileObject> callback) {
        // No DiskService2 reference is kept between uploads. DiskSpaceDentry.asTarget builds the
        // upload target from spaceId and folderId.
        TaurusSdk.getService(DiskService2.class).uploadFile(
            UploadRequest2.create(filePath, DiskSpaceDentry.asTarget(spaceId, folderId)),
            new DiskService2.TransferListener() {
                @Override
                public void onError(String identifier) {
                    // The disk service reports the transfer's start here, with its task id: the
                    // handle cancelUpload takes. It is the task's message, not an error.
                    callback.onMessage("taskId", identifier);
                }

                @Override
                public void onProgress(long cur, long total) {
                    callback.onProgress(cur, total);
                }

                @Override
                public void onComplete(DiskFile file) {
                    // Only the id, the parent id and the space id of the uploaded DiskFile are
                    // copied over. Every other DiskFileObject field is left unset.
                    DiskFileObject result = new DiskFileObject();
                    result.setDentryId(file.getId());
                    result.setFolderDentryId(file.getParentId());
                    result.setSpaceId(file.getSpaceId());
                    callback.onResult(result);
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    // Failures also go through onMessage, so a caller can tell them from the
                    // task-id message only because their key is not "taskId".
                    callback.onMessage(errorCode, errorMsg);
                }
            }
        );
    }

    @Override
    public void download(DiskFileObject diskFileObject, String subPath, final TaskCallback<String> callback) {
        TaurusSdk.getService(DiskService2.class).downloadFile(
            new FileOperationRequest.Builder(diskFileObject.getSpaceId(), diskFileObject.getDentryId()).withPath(subPath).build(),
            new DiskService2.TaskCallback() {
                @Override
                public void onError(String identifier) {
                    // The download's start, with its task id: the handle cancelDownload takes.
                    callback.onMessage("taskId", identifier);
                }

                @Override
                public void onProgress(long cur, long total) {
                    callback.onProgress(cur, total);
                }

                @Override
                public void onComplete(DiskFile file, String filePath) {
                    // Only the local path reaches the caller; the DiskFile argument is dropped.
                    callback.onResult(filePath);
                }

                @Override
                public void onFailed(String errCode, String errMsg) {
                    callback.onMessage(errCode, errMsg);
                }
            }
        );
    }

    @Override
    public void cancelUpload(String taskId) {
        // The id is passed straight to removeItem with no check, and nothing is reported back to
        // the caller.
        TaurusSdk.getService(DiskService2.class).removeItem(taskId);
    }

    @Override
    public void cancelDownload(String taskId) {
        TaurusSdk.getService(DiskService2.class).clearCache(taskId);
    }

    @Override
    public boolean isPersonalSpace(String spaceId) {
        // Only the exact string "operator" counts as personal. Any other value, including null,
        // gives false, because equals is called on the literal.
        if("operator".equals(spaceId)) {
            return true;
        }
        return false;
    }
}
