/*
 * Reports a mini app's newest version, whether every user must update, and tip texts. decode is
 * lenient: it skips nulls, converts ids to text and tolerates a bad flag type.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class MiniAppNewPackageModel implements FieldDecoder {
    /**
     * 应用id
     */
    @FieldId(1)
    public String miniAppId;

    /**
     * 是否所有用户都需要更新
     */
    @FieldId(2)
    public Boolean allUserNeedUpdate;

    /**
     * 最新版本
     */
    @FieldId(3)
    public String lastVersion;

    /**
     * 版本更新提示
     */
    @FieldId(4)
    public Map<String, String> tips;

    @Override
    public void decode(int index, Object value) {
        // A null value returns before the switch, so the field keeps its earlier value instead of
        // being cleared.
        if (value == null) {
            return;
        }
        switch (index) {
            case 1:
                // String.valueOf accepts any type, so a number 12 becomes "12" rather than causing
                // a cast failure.
                this.miniAppId = String.valueOf(value);
                break;
            case 2:
                // A non-Boolean value throws ClassCastException, which is caught and printed,
                // leaving the field unchanged.
                try {
                    this.allUserNeedUpdate = (Boolean) value;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                this.lastVersion = String.valueOf(value);
                break;
            case 4:
                // Only the Map type is checked here, not the types of its keys or values.
                this.tips = (Map<String, String>) value;
                break;
        }
    }
}
