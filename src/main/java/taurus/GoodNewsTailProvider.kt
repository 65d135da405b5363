/*
 * Supplies a GoodNews tail whose link is the refer URL, for messages that GoodNewsHelper returns
 * good news for. A missing or invalid refer gives null, so later providers get a turn.
 */
package taurus

import com.alibaba.android.dingtalkim.chat.msgtail.bean.MsgTailObject
import com.alibaba.android.dingtalkim.chat.msgtail.bean.TailTypeEnum
import com.alibaba.wukong.im.Message

class GoodNewsTailProvider : MsgTailProvider {
    override fun getTailObject(message: Message?): MsgTailObject? {
        if (message != null) {
            val goodNews = GoodNewsHelper.getInstance().getGoodNews(message)
            if (goodNews != null && goodNews.isReferValid()) {
                return MsgTailObject(TailTypeEnum.GoodNews, goodNews.refer.url)
            }
        }
        return null
    }
}
