/*
 * Forwards a string to FileService.resolveUrl or FileService.isValidUrl, looking the service up
 * through TaurusSdk on every call.
 */
package taurus;

public class ServiceLookupUtils {

    /**
     * 交给 FileService 转换；服务不可用时原样返回
     */
    public static String getLocalizedText(String url) {
        // The service is looked up again each time; no reference is cached.
        FileService service = TaurusSdk.getService(FileService.class);
        if (service != null) {
            return service.resolveUrl(url);
        }
        return url;
    }


    /**
     * 交给 FileService 判断；服务不可用时返回 false
     */
    public static boolean isFlagEnabled(String key) {
        FileService service = TaurusSdk.getService(FileService.class);
        if (service != null) {
            return service.isValidUrl(key);
        }
        return false;
    }
}
