package taurus

/**
 * Converts between the two conversation id forms asynchronously, through callbacks.
 */
interface OpenConversationApi {
    //turn openCid to cid
    fun getCid(openConversationId: String?, callback: DataCallback2<String?>?)

    //turn cid to openCid
    fun getOpenConversationId(cid: String?, callback: DataCallback2<String?>?)
}
