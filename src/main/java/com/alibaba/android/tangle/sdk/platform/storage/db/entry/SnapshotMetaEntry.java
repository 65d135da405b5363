/*
 * Maps rows of the tb_tangle_snapshot table to SnapshotMeta objects and back. fromSnapshotDelta
 * turns a model into a row, storing the local extension map as a JSON string, and toSnapshotMeta
 * parses that string back into a new map.
 */
package com.alibaba.android.tangle.sdk.platform.storage.db.entry;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import java.util.HashMap;
import java.util.Map;

import taurus.ExtensionJsonUtils;
import taurus.SnapshotMeta;

@DBTable(name = SnapshotMetaEntry.TABLE_NAME)
public class SnapshotMetaEntry extends BaseTableEntry{

    public static final String TABLE_NAME = "tb_tangle_snapshot";
    public static final String COLUMN_CONTAINER_ID = "t_container_id";
    public static final String COLUMN_BASE_REVISION = "t_base_revision";
    public static final String COLUMN_PAYLOAD = "t_payload";
    public static final String COLUMN_LOCAL_EXTENSION = "t_local_extension";
    /**
     * Text for a SQL LIMIT clause meaning offset 0, count 1, so a query reads a single row.
     */
    public static final String LIMIT_STR = "0, 1";

    /**
     * Unique index, so the table keeps at most one snapshot per container id.
     */
    @DBColumn(name = COLUMN_CONTAINER_ID, sort = 1, nullable = false, uniqueIndexName = "snapshot_container_id")
    public String mContainerId;

    /**
     * Starts at 0 when a row is built without a revision.
     */
    @DBColumn(name = COLUMN_BASE_REVISION, sort = 2)
    public long mBaseRevision = 0;

    @DBColumn(name = COLUMN_PAYLOAD, sort = 3)
    public String mPayload;

    @DBColumn(name = COLUMN_LOCAL_EXTENSION, sort = 4)
    public String mLocalExtension;

    public static final String[]  ALL_COLUMNS = new String[]{
            "_id", COLUMN_CONTAINER_ID, COLUMN_BASE_REVISION,
            COLUMN_PAYLOAD, COLUMN_LOCAL_EXTENSION
    };

    /**
     * Returns null for a null model; payload is copied unchanged, even if null.
     */
    public static SnapshotMetaEntry fromSnapshotDelta(SnapshotMeta delta){

        if( delta == null){
            return null;
        }

        SnapshotMetaEntry metaEntry = new SnapshotMetaEntry();
        metaEntry.mContainerId = delta.getContainerId();
        metaEntry.mPayload = delta.getPayload();
        metaEntry.mBaseRevision = delta.getBaseRevision();
        metaEntry.mLocalExtension = ExtensionJsonUtils.toJson(delta.getLocalExtension());
        return metaEntry;
    }


    public SnapshotMeta toSnapshotMeta(){
        SnapshotMeta  delta = new SnapshotMeta();
        delta.containerId = this.mContainerId;
        // Null or empty payload becomes ""; the extension map is always a new HashMap, left empty
        // when toMap returns null.
        delta.payload = TextUtils.isEmpty(this.mPayload)?"":this.mPayload;
        delta.baseRevision = this.mBaseRevision;
        Map<String, String> localExtension = ExtensionJsonUtils.toMap(this.mLocalExtension);
        delta.localExtension = new HashMap<>();
        if (localExtension != null) {
            delta.localExtension.putAll(localExtension);
        }
        return delta;
    }
}
