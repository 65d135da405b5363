/*
 * Holds the settings for the list and page services, built through the nested Builder; the getters
 * fill in and store defaults for values left unset.
 */
package taurus;

public class ServiceConfig {

  private NetworkService service;
  private int pageSize;
  private String pageNoParam;
  private String pageSizeParam;
  private boolean failOnError;

  public NetworkService getService() {
    return service;
  }

  public int getPageSize() {
    // A page size of 0 becomes 100 on first read; a negative value passes through unchanged.
    if (pageSize == 0) {
      pageSize = 100;
    }
    return pageSize;
  }

  public String getPageNoParam() {
    if (pageNoParam == null) {
      pageNoParam = "pageNo";
    }
    return pageNoParam;
  }

  public String getPageSizeParam() {
    if (pageSizeParam == null) {
      pageSizeParam = "pageSize";
    }
    return pageSizeParam;
  }

  public boolean isFailOnError() {
    return failOnError;
  }

  /**
   * Each build copies the Builder's fields into a new ServiceConfig, so later setter calls do not
   * change configs already built.
   */
  public static class Builder {

    private NetworkService service;
    private int pageSize;
    private String pageNoParam;
    private String pageSizeParam;
    private boolean failOnError;

    public Builder setPageSize(int pageSize) {
      this.pageSize = pageSize;
      return this;
    }

    public Builder setService(NetworkService service) {
      this.service = service;
      return this;
    }

    public Builder setPageNoParam(String pageNoParam) {
      this.pageNoParam = pageNoParam;
      return this;
    }

    public Builder setPageSizeParam(String pageSizeParam) {
      this.pageSizeParam = pageSizeParam;
      return this;
    }

    public ServiceConfig build() {
      ServiceConfig config = new ServiceConfig();
      config.pageSize = pageSize;
      config.service = service;
      config.pageNoParam = pageNoParam;
      config.pageSizeParam = pageSizeParam;
      config.failOnError = failOnError;
      return config;
    }
  }
}
