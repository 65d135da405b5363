package com.alibaba.taurus.todo.model.agency.basic;

import java.io.Serializable;

/** A point of time as the calendar server takes it: epoch milliseconds. */
public class TodoDateTimeDto implements Serializable {
    public long timeStamp;

    public TodoDateTimeDto() {
    }

    public TodoDateTimeDto(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
