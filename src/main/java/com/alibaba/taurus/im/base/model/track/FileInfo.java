/*
 * Plain mutable record pairing a file message's source and target ids with its media ids and name.
 */
package com.alibaba.taurus.im.base.model.track;

public class FileInfo {
    public String fromCid;
    public String toCid;
    public String msgType;
    public String mediaId;
    public String thumbMediaId;
    public String fromDentryId;
    public String toDentryId;
    public String fileName;
}
