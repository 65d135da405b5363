/*
 * Casts both items to SysMsgModel and orders them by msgTime, earliest first.
 */
package taurus

import com.alibaba.taurus.im.base.idl.SysMsgModel

class MsgTimeComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val msg1 = o1 as SysMsgModel
        val msg2 = o2 as SysMsgModel
        return compareValues(msg1.msgTime, msg2.msgTime)
    }
}
