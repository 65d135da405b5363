/*
 * Maps rows of the tangle_delta table to DeltaMeta objects and back, with the schema given by the
 * DBTable and DBColumn annotations. fromObjectDelta flattens a model into column values before a
 * write, turning the pending flag into an int and the local extension map into a JSON string.
 * toDeltaMeta reverses both steps after a read.
 */
package com.alibaba.android.tangle.sdk.platform.storage.db.entry;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import java.util.HashMap;
import java.util.Map;

import taurus.DeltaMeta;
import taurus.ExtensionJsonUtils;

@DBTable(name = DeltaMetaEntry.TABLE_NAME)
public class DeltaMetaEntry extends BaseTableEntry{

    public static final String TABLE_NAME = "tangle_delta";
    public static final String COLUMN_CONTAINER_ID = "t_container_id";
    public static final String COLUMN_GUID = "t_guid";
    public static final String COLUMN_CLIENT_ID = "t_client_id";
    public static final String COLUMN_CLIENT_VERSION = "t_client_version";
    public static final String COLUMN_CDS_ID = "t_cds_id";
    public static final String COLUMN_CDS_TYPE = "t_cds_type";
    public static final String COLUMN_PAYLOAD = "t_payload";
    public static final String COLUMN_REVISION = "t_revision";
    public static final String COLUMN_IS_IN_PENDING_QUEUE = "t_is_in_pending_queue";
    public static final String COLUMN_LOCAL_EXTENSION = "t_local_extension";

    /**
     * Non-unique index, so many deltas can share one container id.
     */
    @DBColumn(name = COLUMN_CONTAINER_ID, sort = 1, nullable = false, indexName = "idx_tangle_delta")
    public String mContainerId;

    /**
     * Unique index, so the database refuses a second row with the same guid.
     */
    @DBColumn(name = COLUMN_GUID, sort = 2, nullable = false, uniqueIndexName = "idx_tangle_delta_guid")
    public String mGuid;

    @DBColumn(name = COLUMN_CLIENT_ID, sort = 3, nullable = false)
    public String mClientId;

    @DBColumn(name = COLUMN_CLIENT_VERSION, sort = 4, indexName = "idx_client_version")
    public long mClientVersion;

    @DBColumn(name = COLUMN_CDS_ID, sort = 5)
    public String mCdsId;

    @DBColumn(name = COLUMN_CDS_TYPE, sort = 6)
    public int mCdsType;

    @DBColumn(name = COLUMN_PAYLOAD, sort = 7)
    public String mPayload;

    @DBColumn(name = COLUMN_REVISION, sort = 8, indexName = "idx_revision", nullable = false)
    public long mRevision;

    /**
     * Holds the pending-queue flag as 1 or 0, since the column is an int.
     */
    @DBColumn(name = COLUMN_IS_IN_PENDING_QUEUE, sort = 9)
    public int mIsInPendingQueue;

    @DBColumn(name = COLUMN_LOCAL_EXTENSION, sort = 10)
    public String mLocalExtension;

    /**
     * "_id" followed by every declared column in sort order.
     */
    public static final String[]  ALL_COLUMNS = new String[]{
            "_id",
            COLUMN_CONTAINER_ID,
            COLUMN_GUID,
            COLUMN_CLIENT_ID,
            COLUMN_CLIENT_VERSION,
            COLUMN_CDS_ID,
            COLUMN_CDS_TYPE,
            COLUMN_PAYLOAD,
            COLUMN_REVISION,
            COLUMN_IS_IN_PENDING_QUEUE,
            COLUMN_LOCAL_EXTENSION
    };

    /**
     * Returns null for a null model; string fields are copied as they are, without the
     * empty-string defaults that toDeltaMeta applies.
     */
    public static DeltaMetaEntry fromObjectDelta(DeltaMeta delta){

        if(delta == null){
            return null;
        }

        DeltaMetaEntry metaEntry = new DeltaMetaEntry();
        metaEntry.mContainerId = delta.getContainerId();
        metaEntry.mGuid = delta.getGuid();
        metaEntry.mClientId = delta.getClientId();
        metaEntry.mClientVersion = delta.getClientVersion();
        metaEntry.mCdsId = delta.getCdsId();
        metaEntry.mCdsType = delta.getCdsType();
        metaEntry.mPayload = delta.getPayload();
        metaEntry.mRevision = delta.getRevision();
        metaEntry.mIsInPendingQueue = delta.isInPendingQueue() ? 1 : 0;
        // The whole extension map is stored as one JSON string, produced by
        // ExtensionJsonUtils.toJson.
        metaEntry.mLocalExtension = ExtensionJsonUtils.toJson(delta.getLocalExtension());
        return metaEntry;
    }

    public DeltaMeta toDeltaMeta(){
        DeltaMeta  delta = new DeltaMeta();
        delta.containerId = this.mContainerId;
        // Null or empty guid, clientId, cdsId and payload become "", while containerId is copied
        // even when null.
        delta.guid = TextUtils.isEmpty(this.mGuid)?"":this.mGuid;
        delta.clientId = TextUtils.isEmpty(this.mClientId)?"":this.mClientId;
        delta.clientVersion = this.mClientVersion;
        delta.cdsId = TextUtils.isEmpty(this.mCdsId)?"":this.mCdsId;
        delta.cdsType = this.mCdsType;
        delta.payload = TextUtils.isEmpty(this.mPayload)?"":this.mPayload;
        delta.revision = this.mRevision;
        // Any positive value reads back as true, so a stored 1 gives true and 0 gives false.
        delta.isInPendingQueue = (this.mIsInPendingQueue > 0);
        Map<String, String> localExtension = ExtensionJsonUtils.toMap(this.mLocalExtension);
        // A fresh map is always assigned, so localExtension is empty rather than null when the
        // stored JSON yields no map.
        delta.localExtension = new HashMap<>();
        if (localExtension != null) {
            delta.localExtension.putAll(localExtension);
        }
        return delta;
    }
}
