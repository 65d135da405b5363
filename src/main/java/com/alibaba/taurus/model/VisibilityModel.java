package com.alibaba.taurus.model;

import java.io.Serializable;
import java.util.List;

/**
 * Whether the viewer may fully see a person; when not, the restricted services ("PHONE_HIDE",
 * ...) with the message to show for each.
 */
public class VisibilityModel implements Serializable {
    private boolean visibility = true;
    private List<OperatorModel> serviceTypeModels;

    public boolean isVisibility() {
        return visibility;
    }

    public void setVisibility(boolean visibility) {
        this.visibility = visibility;
    }

    public List<OperatorModel> getServiceTypeModels() {
        return serviceTypeModels;
    }

    public void setServiceTypeModels(List<OperatorModel> serviceTypeModels) {
        this.serviceTypeModels = serviceTypeModels;
    }

    /** One restricted service and its message. */
    public static class OperatorModel implements Serializable {
        private String serviceTypeCode;
        private String serviceTypeInfoMsg;

        public String getServiceTypeCode() {
            return serviceTypeCode;
        }

        public void setServiceTypeCode(String serviceTypeCode) {
            this.serviceTypeCode = serviceTypeCode;
        }

        public String getServiceTypeInfoMsg() {
            return serviceTypeInfoMsg;
        }

        public void setServiceTypeInfoMsg(String serviceTypeInfoMsg) {
            this.serviceTypeInfoMsg = serviceTypeInfoMsg;
        }
    }
}
