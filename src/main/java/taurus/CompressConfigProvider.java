/*
 * Base for compression callbacks that also opt into compression; PermissionRequester3 reads
 * shouldCompress once when constructed, and the defaults turn compression off and supply no
 * config.
 */
package taurus;

import com.alibaba.laiwang.photokit.compress.CompressConfig;

import taurus.CompressResult.CompressCallbacks.CompressCallback;

public abstract class CompressConfigProvider implements CompressCallback {
    /**
     * 是否需要对图片进行压缩
     */
    public boolean shouldCompress() {
        return false;
    }

    /**
     * 压缩配置
     *
     * @return CompressConfig
     */
    public CompressConfig getCompressConfig() {
        return null;
    }
}
