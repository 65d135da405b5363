// Stand-in for the MTOP SDK's per-API cache settings (mtopsdk.mtop.cache.domain.ApiCacheDo).
package mtopsdk.mtop.cache.domain;

import java.io.Serializable;

public class ApiCacheDo implements Serializable {
    public String api;
    public String v;
    public String blockName;
}
