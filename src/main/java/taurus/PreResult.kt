/*
 * Holds the pre-request response fields that later requests need; fromResponse copies them from
 * the response model and returns null for a null model.
 */
package taurus

import com.alibaba.android.dingtalkbase.translate.model.PreResponseModel

public class PreResult {
    public var transactionId: String? = null
    var stickyInfo: String? = null
    var sendLength = 0

    companion object {
        /**
         * 从PreResponseModel转型到PreResult
         */
        public fun fromResponse(model: PreResponseModel?): PreResult? {
            if (model == null) {
                return null
            }
            val result = PreResult()
            result.transactionId = model.transactionId
            result.stickyInfo = model.stickyInfo
            // sendLength comes from the model's sendBytes field through NumberUtils.toInt.
            result.sendLength = NumberUtils.toInt(model.sendBytes)
            return result
        }
    }
}
