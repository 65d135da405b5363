package taurus;

import com.alibaba.dingtalk.cspacebase.idl.model.CSpaceSourceParam;

import java.util.List;

public class SpaceFileQuery {
    public String spaceId;
    public String dentryId;
    public String parentId;
    public String filePathMd5;

    /**
     * These deprecated fields sit beside the string ids above; nothing in this class keeps the two
     * forms in step.
     */
    @SuppressWarnings( "all" )
    @Deprecated
    public long spaceIdLong;

    @SuppressWarnings( "all" )
    @Deprecated
    public long dentryIdLong;

    @SuppressWarnings( "all" )
    @Deprecated
    public long parentIdLong;

    @SuppressWarnings( "all" )
    @Deprecated
    public String filePath;

    @SuppressWarnings( "all" )
    @Deprecated
    public int type;

    @SuppressWarnings( "all" )
    @Deprecated
    public boolean readOnly;

    public List<Long> dentryIds;

    public CSpaceSourceParam sourceParam;

    public String conversationId;
    public String fileId;
    public String messageId;
    public String fileName;
    public long timestamp;
    public long lastEditTime;
    public String extra;
    public String spaceExtension;
    public int spaceType;
    public boolean hybridEditArg;
    /** Version of the online edit the query asks for; 0 for the latest. */
    public long editVersion;
    public String extraInfo;
    /** Where the file came from, as the message tells it. */
    public String bizSource;
    /** Whether the file is protected (view only). */
    public boolean isProtected;
}
