/*
 * Async pay-group calls that deliver their results through DataCallback2 instead of a return
 * value.
 */
package taurus

interface PayGroupApi {
    fun sharePayGroupJoinLink2(params: PayGroupJoinLinkParams?,  callback: DataCallback2<PayGroupJoinLinkResult?>?)

    fun getEntryGroupMode2(cid: String?, callback: DataCallback2<PayGroupEntry?>?)
}
