// Stand-in for the MTOP SDK's cache block settings of one block (mtopsdk.mtop.cache.domain).
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

public class ApiCacheBlockConfig implements Serializable {
    public String blockName;
    public ApiCacheBlockDo blockDo;
}
