/*
 * Plain data holder pairing a dentryId with a fileId in public mutable fields.
 */
package com.alibaba.taurus.todo.service.model;

public class DentryInfo {
    public String dentryId;

    public String fileId;
}
