/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMShareLink {
    public String url;
    public String title;
    public String desc;
    public String picMediaId;

    public AIMShareLink() {
    }

    public String getUrl() {
        return url;
    }
}
