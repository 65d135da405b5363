package taurus;

import java.io.Serializable;

/**
 * What binding this device to a changed phone number sends: the SMS code the user typed and the
 * flow ticket of the phone-change flow. Made with Builder.
 */
public class DeviceModel implements Serializable {
    private String flowTicket;
    private String smsCode;

    public String getFlowTicket() {
        return flowTicket;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public static class Builder {
        private final DeviceModel model = new DeviceModel();

        public Builder setFlowTicket(String flowTicket) {
            model.flowTicket = flowTicket;
            return this;
        }

        public Builder setSmsCode(String smsCode) {
            model.smsCode = smsCode;
            return this;
        }

        public DeviceModel build() {
            return model;
        }
    }
}
