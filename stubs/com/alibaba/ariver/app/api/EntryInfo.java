// Stand-in for the mini-app engine's (Ariver) entry info of an app: what the launcher shows of it
// and whether it is offline.
package com.alibaba.ariver.app.api;

import java.io.Serializable;

public class EntryInfo implements Serializable {
    public String title;
    public String desc;
    public String iconUrl;
    public String slogan;
    public boolean isOffline;
}
