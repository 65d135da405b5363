/*
 * Holds a schedule search that is filled only through the nested Builder, which sets the time
 * window, agent type and principal and appends to three filter lists without duplicates. build
 * hands back the very object the builder has been filling, so builder calls made after build still
 * change that condition. The getters return the live lists themselves, so a caller that edits them
 * edits the condition.
 */
package com.alibaba.taurus.todo.model;

import com.alibaba.taurus.todo.model.agency.Principal;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A search of the schedules between two times, by event type, meeting status and confirm status. */
public class ScheduleSearchCondition implements Serializable {
    private long startTimeStamp;
    private long endTimeStamp;
    /**
     * The three filter lists start empty and are final; from outside they are only filled by the
     * Builder's add methods, which skip values already present.
     */
    private final List<String> types = new ArrayList<>();
    private final List<String> status = new ArrayList<>();
    private final List<String> confirmStatus = new ArrayList<>();
    private String agentType;
    private Principal principal;

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public List<String> getTypes() {
        return types;
    }

    /** Meeting states ("notStarted", "inProgress", ...). */
    public List<String> getStatus() {
        return status;
    }

    /** Attendee responses ("accepted", "unconfirmed", ...). */
    public List<String> getConfirmStatus() {
        return confirmStatus;
    }

    public String getAgentType() {
        return agentType;
    }

    public Principal getPrincipal() {
        return principal;
    }

    public static class Builder {
        /**
         * One condition per builder, created up front; every setter writes straight into it rather
         * than collecting values first.
         */
        private final ScheduleSearchCondition condition = new ScheduleSearchCondition();

        public Builder startTime(long startTimeStamp) {
            condition.startTimeStamp = startTimeStamp;
            return this;
        }

        public Builder endTime(long endTimeStamp) {
            condition.endTimeStamp = endTimeStamp;
            return this;
        }

        /** Adds an event type once; adding it again changes nothing. */
        public Builder addType(String type) {
            // contains compares with equals, so adding "x" twice leaves a single "x"; a null type
            // is also kept only once.
            if (!condition.types.contains(type)) {
                condition.types.add(type);
            }
            return this;
        }

        public Builder addScheduleStatus(String status) {
            if (!condition.status.contains(status)) {
                condition.status.add(status);
            }
            return this;
        }

        public Builder addResponseStatus(String confirmStatus) {
            if (!condition.confirmStatus.contains(confirmStatus)) {
                condition.confirmStatus.add(confirmStatus);
            }
            return this;
        }

        public Builder agentType(String agentType) {
            condition.agentType = agentType;
            return this;
        }

        public Builder principal(Principal principal) {
            condition.principal = principal;
            return this;
        }

        /**
         * Returns the builder's own instance, not a new one, so calling build twice gives the same
         * object.
         */
        public ScheduleSearchCondition build() {
            return condition;
        }
    }
}
