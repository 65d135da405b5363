/*
 * Maps one row of the pre-download group table, keyed by conversation id, holding the name, quota,
 * and last download and access times. Identity rests on groupId alone, matching the unique index
 * on that column. equals compares it with TextUtils.equals and hashCode derives from it, so two
 * entities for the same conversation are equal whatever their other fields hold.
 */
package com.alibaba.android.dingtalkim.predownload.db;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import taurus.StringUtils3;

@DBTable(name = GroupEntity.TBL_NAME)
public class GroupEntity extends BaseTableEntry {

    /**
     * 表名
     */
    public static final String TBL_NAME = "tbl_predownload_group";

    public static final String COLUMN_GROUP_ID = "group_id";
    private static final String COLUMN_GROUP_NAME = "group_name";
    private static final String COLUMN_QUOTA = "group_quota";
    private static final String COLUMN_LAST_DOWNLOAD_TIME = "group_last_download_time";
    private static final String COLUMN_LAST_ACCESS_TIME = "group_last_access_time";

    /**
     * 会话id
     */
    @DBColumn(uniqueIndexName = "idx_grp_id:1", name = COLUMN_GROUP_ID, nullable = false, sort = 1)
    public String groupId;

    /**
     * 会话名称
     */
    @DBColumn(name = COLUMN_GROUP_NAME, sort = 2)
    public String groupName;

    /**
     * 会话配额
     */
    @DBColumn(name = COLUMN_QUOTA, sort = 3)
    public long groupQuota = 1;

    /**
     * 最后一次下载时间
     */
    @DBColumn(name = COLUMN_LAST_DOWNLOAD_TIME, sort = 4)
    public long lastDownloadTime;


    /**
     * 会话最后一次访问时间
     */
    @DBColumn(name = COLUMN_LAST_ACCESS_TIME, sort = 5)
    public long lastAccessTime;

    /**
     * The hash is cached on the first hashCode call, so groupId must be set before the entity is
     * hashed; later changes to groupId are not picked up.
     */
    private Integer mHashCode;

    /**
     * A new entity starts with lastDownloadTime set to now, groupQuota at 1 and lastAccessTime at
     * 0.
     */
    public GroupEntity() {
        this.lastDownloadTime = System.currentTimeMillis();
    }

    /**
     * A null or empty groupId hashes to 0. equals still treats two null ids as equal.
     */
    @Override
    public int hashCode() {
        if (mHashCode != null) {
            return mHashCode;
        }

        if (!TextUtils.isEmpty(groupId)) {
            mHashCode = groupId.hashCode();
            return mHashCode;
        }

        mHashCode = 0;
        return mHashCode;
    }

    @Override
    public String toString() {
        return StringUtils3.concat(new String[]{"[GroupEntity] key = ", groupId});
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (!(o instanceof GroupEntity)) {
            return false;
        }

        GroupEntity groupEntity = (GroupEntity) o;
        return TextUtils.equals(groupId, groupEntity.groupId);
    }
}
