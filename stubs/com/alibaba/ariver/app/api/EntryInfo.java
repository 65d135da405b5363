// Stand-in for the mini-app engine's (Ariver) entry info: what the loading view shows of the app
// being opened.
package com.alibaba.ariver.app.api;

public class EntryInfo {
    public String title;
    public String iconUrl;
}
