package com.alibaba.taurus.web.core.open.jsapi.program.model;

import java.io.Serializable;
import java.util.List;

/**
 * An app's details by app id: its type (1 opens its "sdf_h5_mobile_home" field value, 2 opens its
 * app id as a URL), its id and its custom fields.
 */
public class ProgramResult implements Serializable {
    private int appType;
    private String appId;
    private List<SdfDataDTOSBean> sdfDataDTOS;

    public int getAppType() {
        return appType;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public List<SdfDataDTOSBean> getSdfDataDTOS() {
        return sdfDataDTOS;
    }

    public void setSdfDataDTOS(List<SdfDataDTOSBean> sdfDataDTOS) {
        this.sdfDataDTOS = sdfDataDTOS;
    }

    /** One custom field of the app, by name and value. */
    public static class SdfDataDTOSBean implements Serializable {
        private String fieldName;
        private String fieldValue;

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }
    }
}
