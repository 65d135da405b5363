package com.alibaba.taurus.android.metax.api.bean;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * A batch of log lines, each already a JSON string, committed together. decode maps FieldId 1 onto
 * the list and ignores other ids.
 */
public final class LogCommitItems implements FieldDecoder {

    @FieldId(1)
    public List<String> logCommitItems;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.logCommitItems = (List<String>) value;
                break;
        }
    }
}
