/*
 * An immutable value filled in step by step: each Builder setter stores one field and returns the
 * same Builder so the calls chain, and build copies the four fields into a new
 * GlobalTagEntityParam through the private constructor.
 */
package com.alibaba.dingtalk.globaltag.base.model;

import java.io.Serializable;

/**
 * The tagged thing that GlobalTagInterface.nav2TagEntity opens: its type and id (a chat message
 * is "messageId~conversationId"), its sub type and where the request came from.
 */
public class GlobalTagEntityParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public final int entityType;
    public final String entityId;
    public final int subType;
    public final int source;

    /**
     * Private, so a Builder is the only way to make one; a field the builder never set stays 0, or
     * null for entityId.
     */
    private GlobalTagEntityParam(Builder builder) {
        this.entityType = builder.entityType;
        this.entityId = builder.entityId;
        this.subType = builder.subType;
        this.source = builder.source;
    }

    public static class Builder {
        private int entityType;
        private String entityId;
        private int subType;
        private int source;

        public Builder setEntityType(int entityType) {
            this.entityType = entityType;
            return this;
        }

        public Builder setEntityId(String entityId) {
            this.entityId = entityId;
            return this;
        }

        public Builder setSubType(int subType) {
            this.subType = subType;
            return this;
        }

        public Builder setSource(int source) {
            this.source = source;
            return this;
        }

        /**
         * Each call makes a new object from the builder's current values, so one builder can yield
         * several params, and later setter calls leave params already built unchanged.
         */
        public GlobalTagEntityParam build() {
            return new GlobalTagEntityParam(this);
        }
    }
}
