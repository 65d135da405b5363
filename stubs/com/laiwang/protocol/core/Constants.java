// Stand-in for the Laiwang protocol (LWP) constants: the status a response carries.
package com.laiwang.protocol.core;

public final class Constants {

    private Constants() {
    }

    /** A response status: OK, or the code the request failed with. */
    public static final class Status {

        public static final Status OK = new Status(200);

        /** The request could not be sent: there is no connection to the server. */
        public static final Status NETWORK_BROKEN = new Status(-1);

        public final int code;

        private Status(int code) {
            this.code = code;
        }

        /** The status of a code: OK for 200, else a status carrying the code. */
        public static Status valueOf(int code) {
            if (code == OK.code) {
                return OK;
            }
            if (code == NETWORK_BROKEN.code) {
                return NETWORK_BROKEN;
            }
            return new Status(code);
        }

        public int getCode() {
            return code;
        }
    }
}
