/*
 * Reports, for one mini app, whether an update is needed, the version, the update source and a
 * download status per attempt. decode fills each field by its FieldId and ignores other indexes.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class MiniAppPackageUpdateStatusModel implements FieldDecoder {

    @FieldId(1)
    public String miniAppId;

    @FieldId(2)
    public Boolean needUpdate;

    @FieldId(3)
    public String version;

    @FieldId(4)
    public List<MiniAppPackageDownloadStatusModel> downloadStatus;

    @FieldId(5)
    public Integer updateSource;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.miniAppId = (String) value;
                break;
            case 2:
                this.needUpdate = (Boolean) value;
                break;
            case 3:
                this.version = (String) value;
                break;
            case 4:
                // The elements are not checked at this cast, so a wrong element type fails only
                // when it is read as MiniAppPackageDownloadStatusModel.
                this.downloadStatus = (List<MiniAppPackageDownloadStatusModel>) value;
                break;
            case 5:
                this.updateSource = (Integer) value;
                break;
        }
    }
}
