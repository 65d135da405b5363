package com.alibaba.android.dingtalkbase.models.dos.space;

import java.io.Serializable;

/**
 * A shared file link as a chat message carries it: its title, text, icon and where it opens.
 */
public class AliFileMsgDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String title;
    public String content;
    public String iconUrl;
    public String linkUrl;
}
