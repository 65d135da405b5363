package taurus;

import android.content.Context;

import com.alibaba.taurus.android.disk.openapi.external.model.DiskFileObject;

/**
 * isDiskFileValid tells whether this handler is the one to process the given file.
 */
@Deprecated
public interface DiskFileHandler {
    /**
     * 处理网盘文件
     *
     * @param context activity context
     * @param fileObject disk model 参数
     */
    void handleDiskFile(Context context, DiskFileObject fileObject);

    /**
     * 判断网盘文件是否由此处理
     */
    boolean isDiskFileValid(DiskFileObject fileObject);
}
