// Stand-in for the mini-app engine's (Ariver) offline resource: content already read, held in memory.
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

public class OfflineResource implements Resource {
    private final String url;
    private final byte[] bytes;

    public OfflineResource(String url, byte[] bytes) {
        this.url = url;
        this.bytes = bytes;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }
}
