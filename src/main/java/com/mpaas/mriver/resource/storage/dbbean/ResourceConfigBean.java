package com.mpaas.mriver.resource.storage.dbbean;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A resource configuration key and its value; the key is the row id, so saving a key again
 * replaces its value. The columns are those of the nebulax resource storage's bean.
 */
@DatabaseTable(tableName = "resource_config")
public class ResourceConfigBean extends dingtalk.alipay.mobile.nebulax.resource.storage.dbbean.ResourceConfigBean {
}
