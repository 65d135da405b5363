package taurus

/**
 * Meeting network settings: the meeting domain the server reports while a meeting's info is
 * fetched becomes the only server the network latency check links to.
 */
object Configuration {

    @Volatile
    private var networkLatencyLinkServers: List<String> = emptyList()

    @JvmStatic
    fun setNetworkLatencyLinkServers(servers: List<String>) {
        networkLatencyLinkServers = ArrayList(servers)
    }

    @JvmStatic
    fun getNetworkLatencyLinkServers(): List<String> = networkLatencyLinkServers
}
