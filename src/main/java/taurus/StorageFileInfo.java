/*
 * Adds a storage id and a StorageInfo to FileInfo2's file metadata.
 */
package taurus;

import com.alibaba.taurus.android.tlog.protocol.model.reply.base.StorageInfo;

public class StorageFileInfo extends FileInfo2 {

    public String storageId;

    public StorageInfo storageInfo;


}
