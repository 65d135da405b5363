/*
 * Orders messages by creation time, ascending, so sorting puts the oldest first.
 */
package taurus

import com.alibaba.wukong.im.Message

class MessageTimeComparator : Comparator<Message> {
    override fun compare(m1: Message, m2: Message): Int {
        return m1.createdAt().compareTo(m2.createdAt())
    }
}
