/*
 * Plain data holder for a reminder, with public mutable fields covering media, link, timing,
 * priority, organisation, status and business payload. A toString override lists every field for
 * logging.
 */
package taurus;

public class ReminderItem {
    public String id;
    /**
     * Numeric fields start at 0 unless set; String fields start as null.
     */
    public int type = 0;
    public int layoutType = 0;

    // 媒体文件mediaId及其md5
    public String mediaId;
    public String mediaIdMd5;

    // 跳转地址
    public String jumpUrl;

    // reminder业务信息
    public long startTime;
    public long endTime;
    public long startLoadTime;

    public long duration;
    public int priority;

    public String attachmentMediaId;

    public long orgId = 0;

    public int status;
    public long silenceTime = 0;

    public String bizData;

    public String bizType;

    public String extension;

    public String appVersion;

    @Override
    public String toString() {
        // Builds a flat array of "name = value" pieces for StringUtils3.concat; numbers pass
        // through String.valueOf, while String fields are passed as they are, null included.
        return StringUtils3.concat(new String[]{
                "id = ", id,
                " type = ", String.valueOf(type),
                " layoutType = ", String.valueOf(layoutType),

                " mediaId = ", mediaId,
                " mediaIdMd5 = ", mediaIdMd5,

                " jumpUrl = ", jumpUrl,

                " startTime = ", String.valueOf(startTime),
                " endTime = ", String.valueOf(endTime),
                " startLoadTime = ", String.valueOf(startLoadTime),
                " duration = ", String.valueOf(duration),
                " priority = ", String.valueOf(priority),

                " attachmentMediaId = ", attachmentMediaId,

                " orgId = ", String.valueOf(orgId),
                " status = ", String.valueOf(status),
                " silenceTime = ", String.valueOf(silenceTime),

                " appVersion = ", appVersion,

                " bizData = ", bizData,
                " bizType = ", bizType,
                " extension = ", extension});
    }

}
