package com.alibaba.taurus.android.disk.openapi.external.serivce;

import com.alibaba.android.dingtalk.extension.service.IService;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileObject;

import taurus.TaskCallback;

/**
 * Declared as a plugin named taurus_disk_service through RegisterPlugin, and extends IService.
 */
@RegisterPlugin("taurus_disk_service")
public interface DiskService  extends IService {
    /**
     * Completion arrives through the callback with a DiskFileObject. taskId is the handle later
     * passed to cancelUpload.
     */
    void upload(final String taskId, final String spaceId, final String path, final TaskCallback<DiskFileObject> callback);
    /**
     * 下载接口
     * @param fileObject  文件对象
     * @param path        下载的路径
     * @param callback    下载回调
     */
    void download(final DiskFileObject fileObject, final String path, final TaskCallback<String> callback);
    /**
     * 取消下载
     *
     * @param taskId 下载任务的ID
     */
    void cancelDownload(final String taskId);
    /**
     * 取消上传
     *
     * @param taskId 上传任务的ID
     */
    void cancelUpload(String taskId);
    /**
     * 判断是否是个人空间
     * @param spaceId 空间ID
     */
    boolean isPersonalSpace(String spaceId);
}
