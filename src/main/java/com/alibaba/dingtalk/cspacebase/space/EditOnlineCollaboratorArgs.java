package com.alibaba.dingtalk.cspacebase.space;

/**
 * What the online-collaborator edit page needs: the file's space and file ids and name, its space
 * type, and the conversation and message it was opened from.
 */
public class EditOnlineCollaboratorArgs {
    public String convId;
    public String spaceId;
    public String fileId;
    public String identifier;
    public String msgId;
    public int spaceType;
    public String fileName;
}
