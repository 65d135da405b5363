/*
 * Holds one decoded setting for recalled messages; decode stores it for FieldId 1 and ignores
 * every other number.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 撤回功能
 */
public final class RecallFeatureModel implements FieldDecoder {
    @FieldId(1)
    public Integer showRecallStatusSetting; // 是否显示撤回状态

    @Override
    public void decode(int index, Object val) {
        switch (index) {
            case 1:
                showRecallStatusSetting = (Integer) val;
                break;
		}
	}

}
