package com.alibaba.taurus.cdocuments.model;

/**
 * The remote "online_doc_extensions" config: the file extensions that count as each document
 * type. A type that the config leaves out is null.
 */
public class RemoteDocExtensions {
    public String[] word;

    public String[] excel;

    public String[] ppt;

    public String[] pdf;

    public String[] txt;

    public String[] ofd;
}
