package taurus

/**
 * H5 API request object for an app id
 */
class H5ApiRequest(appId: String) : ApiRequest2(METHOD_NAME) {
    private val appId: String
    
    public fun getAppId(): String {
        return appId
    }
    
    init {
        this.appId = appId
    }
    
    companion object {
        /**
         * Every instance reports this fixed method name through getMethod.
         */
        private const val METHOD_NAME = "H5K"
    }
}
