package com.alibaba.taurus.im.base.model.share;

import java.io.Serializable;

/**
 * Something shared into a chat (a link, an image, a file, ...), the app it was shared from, and
 * the scene the chat picker is opened for.
 */
public class ShareModel implements Serializable {
    public String sourceAppName;
    public String selectScene;
    /** The scene the picker's local (in-app) selection is opened for; empty for the default. */
    public String localSelectScene;
    /** The share dialog shows no comment box for this share. */
    public boolean hideComment;
}
