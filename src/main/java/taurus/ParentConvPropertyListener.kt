/*
 * On success, stores the parent property string on the conversation and sets the shared crypto
 * from a key built from that same string; failures are ignored.
 */
package taurus

import com.alibaba.android.ark.AIMError
import com.alibaba.android.ark.AIMGetParentConvPropertyListener
import com.alibaba.wukong.im.Conversation

class ParentConvPropertyListener(private val conversation: Conversation) :
        AIMGetParentConvPropertyListener {
    override fun OnSuccess(param: String) {
        conversation.setConfigurationProperty(param)
        EncryptedMessageBase.setSharedCrypto(CryptoKeyHolder.fromString(param))
    }

    override fun OnFailure(aimError: AIMError) {
        // do nothing
    }

}
