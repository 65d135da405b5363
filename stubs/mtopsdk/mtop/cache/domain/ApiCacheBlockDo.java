// Stand-in for the MTOP SDK's cache block description (mtopsdk.mtop.cache.domain): its name, size
// and whether it is compressed, encrypted and removable.
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

public class ApiCacheBlockDo implements Serializable {
    public String blockName;
    public long blockSize;
    public boolean isCompress;
    public boolean isEncrypt;
    public boolean isRemovable;
}
