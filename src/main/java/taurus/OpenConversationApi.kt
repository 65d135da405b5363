package taurus

/**
 * Converts between the two conversation id forms asynchronously, through callbacks.
 */
interface OpenConversationApi {
    //turn openCid to cid
    fun getCid(openConversationId: String?, callback: DataCallback2<String?>?)

    //turn cid to openCid
    fun getOpenConversationId(cid: String?, callback: DataCallback2<String?>?)

    //turn cid to the chat id the org orgId knows the conversation by
    fun getChatIdByConversation(orgId: Long, cid: String?, callback: DataCallback2<String>?)
}
