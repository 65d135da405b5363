package com.alibaba.lightapp.runtime.miniapp.model;

/** A file the mini-app runtime keeps for a page (a download, a saved image): its id and where it lies. */
public class LocalResModel {

    /** The file's id, unique in the runtime's file folder. */
    public String localId;
    /** The file's absolute path. */
    public String path;
    /** What the file holds. */
    public String fileType;
}
