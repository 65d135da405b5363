/*
 * A mutable pair of storage sizes, total and used, read and written through plain accessors.
 * Nothing ties the two values together.
 */
package com.obvivex.emmsdk.api.model;

public class StorageData {

    /**
     * 移动端总存储空间
     */
    private long totalStorage;

    public long getTotalStorage() {
        return totalStorage;
    }

    /**
     * 移动端已使用空间用模块存储大小，比如下载数据等
     */
    private long usedStorage;

    public long getUsedStorage() {
        return usedStorage;
    }

    /**
     * There is no check here that used stays at or below total.
     */
    public void setTotalStorage(long totalStorage) {
        this.totalStorage = totalStorage;
    }

    public void setUsedStorage(long usedStorage) {
        this.usedStorage = usedStorage;
    }
}
