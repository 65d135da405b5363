package com.alibaba.taurus.todo.model;

import java.io.Serializable;

/** A file attached to a schedule, stored in the calendar's disk space. */
public class Enclosures implements Serializable {
    public String fileId;
    public String fileName;
    public String fileType;
    public String fileSize;
    public String dentryId;
    public String spaceId;
}
