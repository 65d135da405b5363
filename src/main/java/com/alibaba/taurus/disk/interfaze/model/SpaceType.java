package com.alibaba.taurus.disk.interfaze.model;

/** Where a dentry lives: a business space (im, calendar, ...), a disk space, or the file server. */
public enum SpaceType {
    BIZ,
    DISK,
    FILE_SERVER
}
