/*
 * Stand-in for com.alibaba.sdk.android.emas.EmasSender of the EMAS reporting SDK, which no registry
 * serves. The real sender uploads each record to the EMAS collector; the collector is not here, so
 * this one keeps the records it is given (up to MAX_RECORDS, oldest dropped first) with the host,
 * nick and transport they would have gone out with, and they can be read back.
 */
package com.alibaba.sdk.android.emas;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EmasSender {

    private static final int MAX_RECORDS = 500;

    private final Context context;
    private final String appId;
    private final String appKey;
    private final String appSecret;
    private final String appVersion;
    private final String channel;
    private final String businessKey;
    private volatile String host;
    private volatile String userNick;
    private volatile boolean useHttp;
    private final LinkedList<Record> records = new LinkedList<>();

    private EmasSender(Builder builder) {
        this.context = builder.context;
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.appVersion = builder.appVersion;
        this.channel = builder.channel;
        this.businessKey = builder.businessKey;
        this.host = builder.host;
        this.userNick = builder.userNick;
        this.useHttp = builder.openHttp;
    }

    public void changeHost(String host) {
        this.host = host;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public void openHttp(boolean useHttp) {
        this.useHttp = useHttp;
    }

    /** Keeps one record of the event; false when it carries no content. */
    public boolean send(long time, String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args) {
        if (arg2 == null && arg3 == null) {
            return false;
        }
        synchronized (records) {
            records.add(new Record(time, page, eventId, arg1, arg2, arg3, args, host, userNick, useHttp));
            while (records.size() > MAX_RECORDS) {
                records.removeFirst();
            }
        }
        return true;
    }

    /** The records kept so far, oldest first. */
    public List<Record> getRecords() {
        synchronized (records) {
            return new ArrayList<>(records);
        }
    }

    /** One event handed to send, with the host, nick and transport it would have been sent with. */
    public static final class Record {
        public final long time;
        public final String page;
        public final int eventId;
        public final String arg1;
        public final String arg2;
        public final String arg3;
        public final Map<String, String> args;
        public final String host;
        public final String userNick;
        public final boolean useHttp;

        Record(long time, String page, int eventId, String arg1, String arg2, String arg3, Map<String, String> args,
               String host, String userNick, boolean useHttp) {
            this.time = time;
            this.page = page;
            this.eventId = eventId;
            this.arg1 = arg1;
            this.arg2 = arg2;
            this.arg3 = arg3;
            this.args = args;
            this.host = host;
            this.userNick = userNick;
            this.useHttp = useHttp;
        }
    }

    public static class Builder {
        private Context context;
        private String appId;
        private String appKey;
        private String appSecret;
        private String appVersion;
        private String channel;
        private String userNick;
        private String host;
        private String businessKey;
        private boolean openHttp;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder appKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder appSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder userNick(String userNick) {
            this.userNick = userNick;
            return this;
        }

        public Builder host(String host) {
            this.host = host;
            return this;
        }

        public Builder businessKey(String businessKey) {
            this.businessKey = businessKey;
            return this;
        }

        public Builder openHttp(boolean openHttp) {
            this.openHttp = openHttp;
            return this;
        }

        public EmasSender build() {
            return new EmasSender(this);
        }
    }
}
