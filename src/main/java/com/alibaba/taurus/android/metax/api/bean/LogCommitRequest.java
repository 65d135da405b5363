/*
 * Holds a commit request made of a storage type, LogCommitItem entries from this package and
 * string extensions. decode fills each field by @FieldId index.
 */
package com.alibaba.taurus.android.metax.api.bean;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class LogCommitRequest implements FieldDecoder {

    @FieldId(1)
    public String storageType;

    @FieldId(2)
    public List<LogCommitItem> logCommitItems;

    @FieldId(3)
    public Map<String, String> extensions;

    @Override
    public void decode(int index, Object value) {
        // The List and Map casts verify only the container, so element types are checked only when
        // the elements are used. Unknown indexes change nothing.
        switch (index) {
            case 1:
                this.storageType = (String) value;
                break;
            case 2:
                this.logCommitItems = (List<LogCommitItem>) value;
                break;
            case 3:
                this.extensions = (Map<String, String>) value;
                break;
        }
    }
}
