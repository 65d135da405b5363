/*
 * Maps a request's result type string to a new list-batching or page-fetching service, or to null
 * for any other value.
 */
package taurus;

public class ServiceFactory2 {

  public static final NetworkService create(String type,  ServiceConfig config) {
    if ("List".equals(type)) {
      return new MultiListService(config);
    } else if ("PageList".equals(type)) {
      return new MultiPageService(config);
    } else {
      return null;
    }
  }
}
