package com.alibaba.taurus.user.interfaze.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A user's profile as a viewer sees it: the viewer ("view...") and the viewed user ("viewee..."),
 * labels that may be masked for the viewer, positions, and which operations the viewer may start.
 */
public class UserBean implements Serializable {

    public String viewAccountId;
    public String viewDomainCode;

    public String vieweeAccountId;
    public String vieweeTenantId;
    public String vieweeEmployeeCode;
    public String vieweeDomainCode;
    /** Null when the server did not say; only an explicit FALSE means the user is gone. */
    public Boolean vieweeExist;

    public RichLabel name;
    public RichLabel displayName;
    public RichLabel avatar;
    public RichLabel memo;
    /** A warning about the viewed user, shown when the viewer asks to add them; null for none. */
    public RichLabel warningMsg;

    public List<PositionsBean> positions;

    public OperationLabel opAudioVideo;
    public OperationLabel opCall;
    public OperationLabel opSendMessage;

    /** A shown value; sensitive values are masked for the viewer. */
    public static class RichLabel implements Serializable {
        public String value;
        public boolean sensitive;
        /** Null when the server did not say. */
        public Boolean visible;
    }

    /** One position of the user: the unit (organization) and the job in it. */
    public static class PositionsBean implements Serializable {
        public RichLabel unit;
        public RichLabel job;
        public Boolean mainJob;
    }

    /** Whether the viewer may perform an operation, and the message to show when not. */
    public static class OperationLabel implements Serializable {
        public Boolean result;
        public String errorMsg;
    }
}
