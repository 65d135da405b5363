// Stand-in for the network SDK's cache block configuration (anetwork.network.cache).
package anetwork.network.cache;

public class CacheBlockConfig {
    private final String blockName;
    private final long blockSize;
    private final boolean compress;
    private final boolean encrypt;
    private final boolean removable;

    public CacheBlockConfig(String blockName, long blockSize, boolean compress, boolean encrypt, boolean removable) {
        this.blockName = blockName;
        this.blockSize = blockSize;
        this.compress = compress;
        this.encrypt = encrypt;
        this.removable = removable;
    }

    public String getBlockName() {
        return blockName;
    }

    public long getBlockSize() {
        return blockSize;
    }

    public boolean isCompress() {
        return compress;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isRemovable() {
        return removable;
    }
}
