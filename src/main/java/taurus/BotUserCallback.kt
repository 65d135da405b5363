/*
 * Adapts a bot-list data callback to a member Callback. Each result is logged with the selection's
 * cid, and a null list is reported as an empty one.
 */
package taurus

import com.alibaba.wukong.Callback
import com.alibaba.wukong.im.Member

class BotUserCallback(private val args: ConvSelection, private val callback: Callback<List<Member>>) :DataCallback2<List<Member>> {
    override fun onProgress(p0: List<Member>?, p1: Int) {
    }

    override fun onDataReceived(robots: List<Member>?) {
        Logger3.log("LoadPresenter", "listBotUserByCid, cid=" + args.getCid() + ", robots.size=" + robots?.size)
        callback.onSuccess(robots ?: emptyList())
    }

    override fun onException(code: String?, reason: String?) {
        Logger3.log("LoadPresenter", "listBotUserByCid failed, cid=" + args.getCid() + ", code=" + code + ", reason=" + reason)
        // A failed request is also reported as a success, with no bots, so the caller's flow
        // continues.
        callback.onSuccess(emptyList())
    }
}
