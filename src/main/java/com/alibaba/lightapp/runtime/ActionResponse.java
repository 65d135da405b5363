package com.alibaba.lightapp.runtime;

/**
 * The result of a plugin action: a status and the value returned to JS (a JSONObject, JSONArray,
 * string or other value). {@link #furtherResponse()} says the reply will be sent later through the
 * plugin's callback.
 */
public class ActionResponse {

    public enum Status {
        OK,
        ERROR,
        /** No reply now; the plugin sends it later under the request's callback id. */
        NO_RESULT
    }

    private final Status status;
    private final Object result;

    public ActionResponse(Status status) {
        this(status, null);
    }

    public ActionResponse(Status status, Object result) {
        this.status = status;
        this.result = result;
    }

    public static ActionResponse furtherResponse() {
        return new ActionResponse(Status.NO_RESULT);
    }

    public Status getStatus() {
        return status;
    }

    public Object getResult() {
        return result;
    }

    public boolean isFurther() {
        return status == Status.NO_RESULT;
    }
}
