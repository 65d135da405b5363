package taurus

/**
 * ApiRequest2 - Base request carrying a method name and the data source it works on
 */
abstract class ApiRequest2(private val method: String) {
    /**
     * lateinit: getSource throws until withSource has been called.
     */
    private lateinit var source: DataSource4

    public fun getMethod(): String {
        return method
    }

    public fun getSource(): DataSource4 {
        return source
    }
    
    /**
     * Sets the source on this same object and returns it for chaining.
     */
    fun withSource(source: DataSource4): ApiRequest2 {
        this.source = source
        return this
    }
    
    companion object {
        public fun createH5Request(appId: String): H5ApiRequest {
            return H5ApiRequest(appId)
        }

        /**
         * A request that carries only its method name and the source set with withSource.
         */
        @JvmStatic
        public fun create(method: String): ApiRequest2 {
            return object : ApiRequest2(method) {}
        }
    }
}
