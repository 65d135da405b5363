/*
 * Maps rows of the tb_tangle_container_content_delta table to ContainerContentMeta objects and
 * back, with the table schema declared through the DBTable and DBColumn annotations.
 * fromObjectDelta builds a row from a model before it is written, and toContainerContentMeta
 * rebuilds a model from a row that was read.
 */
package com.alibaba.android.tangle.sdk.platform.storage.db.entry;

import android.text.TextUtils;

import com.alibaba.bee.impl.table.BaseTableEntry;
import com.alibaba.bee.impl.table.DBColumn;
import com.alibaba.bee.impl.table.DBTable;

import taurus.ContainerContentMeta;

@DBTable(name = ContainerContentMetaEntry.TABLE_NAME)
public class ContainerContentMetaEntry extends BaseTableEntry {
    public static final String TABLE_NAME = "tb_tangle_container_content_delta";

    public static final String COLUMN_CONTAINER_ID = "t_container_id";   //是个标识符
    public static final String COLUMN_EXTERNAL_CONTAINER_ID = "t_external_container_id";
    public static final String COLUMN_REVISION = "t_revision";
    public static final String COLUMN_CONTENT = "t_content";
    public static final String COLUMN_APP_ID = "t_appid";

    /**
     * Carries a unique index, so at most one row exists per container id.
     */
    @DBColumn(name = COLUMN_CONTAINER_ID, sort = 1, nullable = false, uniqueIndexName = "idx_container_id")
    public String   containerId;

    /**
     * This column and appId share the index name idx_loader_query; the suffix :1 on appId and :2
     * here set their order within that index.
     */
    @DBColumn(name = COLUMN_EXTERNAL_CONTAINER_ID, sort = 2, nullable = false,  indexName="idx_loader_query:2")
    public String   externalContainerId;

    @DBColumn(name = COLUMN_REVISION,     sort = 3, nullable = false)
    public long     revision;

    @DBColumn(name = COLUMN_CONTENT,      sort = 4,  nullable = false)
    public String   content;

    @DBColumn(name = COLUMN_APP_ID,      sort = 5,  nullable = false, indexName="idx_loader_query:1", defaultValue = "")
    public String   appId;


    /**
     * Lists "_id" first and then every declared column in the same order as their sort values, for
     * queries that select all columns.
     */
    public static final String[]  ALL_COLUMNS = new String[]{
            "_id", COLUMN_CONTAINER_ID, 
            COLUMN_EXTERNAL_CONTAINER_ID,
            COLUMN_REVISION,
            COLUMN_CONTENT,
            COLUMN_APP_ID,
    };

    /**
     * Returns null for a null model; otherwise copies the five fields unchanged, so a null content
     * or appId stays null in the row.
     */
    public static ContainerContentMetaEntry fromObjectDelta(ContainerContentMeta delta){

        if(delta == null){
            return null;
        }

        ContainerContentMetaEntry metaEntry = new ContainerContentMetaEntry();
        metaEntry.containerId = delta.containerId;
        metaEntry.revision = delta.revision;
        metaEntry.content = delta.content;
        metaEntry.externalContainerId = delta.externalContainerId;
        metaEntry.appId = delta.appId;
        return metaEntry;
    }

    public ContainerContentMeta toContainerContentMeta(){
        ContainerContentMeta  delta = new ContainerContentMeta();
        delta.containerId = this.containerId;
        // Null or empty content and appId become "", while containerId and externalContainerId are
        // passed through even if null.
        delta.content = TextUtils.isEmpty(this.content)?"":this.content;
        delta.revision = this.revision;
        delta.externalContainerId = this.externalContainerId;
        delta.appId = TextUtils.isEmpty(this.appId)?"":this.appId;
        return delta;
    }
}
