// Stand-in for the mini-app engine's (Ariver) resource: the content of one URL of an app package.
package com.alibaba.ariver.engine.api.resources;

public interface Resource {
    /** The URL the content stands for. */
    String getUrl();

    /** The content. */
    byte[] getBytes();
}
