/*
 * Declares an asynchronous contract for signing a document and for subscribing to and
 * unsubscribing from a realm. Each call takes an Android Context and a request model, and delivers
 * its typed result model through a DataCallback2 instead of returning it.
 */
package taurus

import android.content.Context
import com.alibaba.dinggov.docsigninterface.model.DocSignParamModel
import com.alibaba.dinggov.docsigninterface.model.DocSignResultModel
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeParamModel
import com.alibaba.dinggov.docsigninterface.model.RealmSubscribeResultModel
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeParamModel
import com.alibaba.dinggov.docsigninterface.model.RealmUnsubscribeResultModel

interface DocSignApi {
    fun submitDocSign(
        context: Context,
        paramModel: DocSignParamModel,
        callback: DataCallback2<DocSignResultModel>
    )

    fun subscribeRealm(
        context: Context,
        paramModel: RealmSubscribeParamModel,
        callback: DataCallback2<RealmSubscribeResultModel>
    )

    /**
     * Counterpart of subscribeRealm, with its own parameter and result model types.
     */
    fun unsubscribeRealm(
        context: Context,
        paramModel: RealmUnsubscribeParamModel,
        callback: DataCallback2<RealmUnsubscribeResultModel>
    )
}
