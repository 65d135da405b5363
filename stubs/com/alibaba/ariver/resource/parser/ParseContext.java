// Stand-in for the mini-app engine's (Ariver) package parse context: which app's package to read,
// where it is installed, and the online host its files are addressed under.
package com.alibaba.ariver.resource.parser;

public class ParseContext {
    public String appId;
    public String packagePath;
    public String onlineHost;
}
