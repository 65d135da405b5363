/*
 * Serves four JS bridge calls that let a web card page read card data, send data out, and
 * subscribe to or drop live updates, all delegated to one CardService. Subscriptions remember the
 * requesting page url per card id in cardUrls. Each pushed update is rebuilt into a JSON event and
 * delivered to that url, either as a direct JS call or as a local broadcast. A "WORK_PAGE_START"
 * local broadcast wipes every stored url and unsubscribes through the service, so later pushes
 * find no url. Replies use code "2" for a missing card id and "3" for exceptions.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.support.v4.content.LocalBroadcastManager
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject

class CardDataHandler : JsApiHandler2 {

    private val cardService = CardService()

    companion object {
    }

    /**
     * Maps the card id string given to subscribeDataChange to the url of the page that asked. It
     * is read when pushes arrive and cleared by unsubscribe and by the page-start broadcast.
     */
    private val cardUrls = HashMap<String, String>()

    /**
     * The receiver stays registered for the handler's lifetime, and it passes null to
     * cardService.unsubscribe rather than a list of ids.
     */
    init {
        LocalBroadcastManager.getInstance(TaurusManager.getApplication())
                .registerReceiver(object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent?) {
                        if (intent != null && "WORK_PAGE_START" == intent!!.action) {
                            TaurusLogger.debug("dynamicCard", "GetCardDataImpl",  "LocalBroadcastManager unSubscribeCardDataChange")
                            cardUrls.clear()
                            cardService.unsubscribe(null)
                        }
                    }
                }, IntentFilter("WORK_PAGE_START"))
    }



    override fun getApiNameList(): List<String> {
        return listOf("getCardInfo", "sendOutData", "subscribeDataChange", "unsubscribeDataChange")
    }

    override fun process(apiName: String, context: BridgeRequest, callBack: WebCallback): Boolean {
        // Each known name returns true from its method, which answers through callBack; any other
        // name returns false.
        return when (apiName) {
            "sendOutData" -> sendOutData(context, callBack)
            "subscribeDataChange" -> subscribeDataChange(context, callBack)
            "unsubscribeDataChange" -> unsubscribeDataChange(context, callBack)
            "getCardInfo" -> getCardInfo(context, callBack)
            else -> false
        }
    }

    private fun getCardInfo(context: BridgeRequest, callBack: WebCallback): Boolean {
        try {
            val cardInstanceId = context.params.getString("cardInstanceId")
            // "WorkSpace" is the host unless the request carries a non-empty platform. The same
            // value picks the widget name and app id and is echoed as renderContext.host.
            var platform = "WorkSpace"
            if (!TextUtils.isEmpty(cardInstanceId)) {
                if (!TextUtils.isEmpty(context.params.getString("platform"))) {
                    platform = context.params.getString("platform")
                }
                // toLong throws for a non-numeric id, which the outer catch reports as error "3";
                // an empty id reports fail "2".
                cardService.fetchCard(cardInstanceId.toLong(), platform, object : CardCallback<CardInfo> {
                    override fun onResult(cardInfo: CardInfo?) {
                        try {
                            // Code "9" is used only when the service returns no card.
                            if (cardInfo == null) {
                                callBack.onError("9", "cardInfo is null!")
                            } else {
                                val result = JSONObject()
                                val env = JSONObject()
                                env.put("platform", "android")
                                env.put("language", LocaleUtils.getLanguage(TaurusManager.getApplication()))

                                val renderContext = JSONObject()
                                renderContext.put("host", platform)
                                result.put("cardInstanceId", cardInfo.cardId.toString())
                                result.put("widgetName", cardInfo.getWidgetName(platform))
                                result.put("miniAppId", cardInfo.getAppId(platform))

                                // The card data has to parse to a JSON object, otherwise the cast
                                // throws and the inner catch replies "3". The current language and
                                // font size are merged into it.
                                val cardData = JSONObject.parse(cardInfo.data) as JSONObject
                                cardData.put("language", LocaleUtils.getLanguage(TaurusManager.getApplication()))
                                cardData.put("fontSizeType", fontSize)
                                result.put("cardData", cardData)
                                // Private data is parsed only when present; absent private data is
                                // sent as an empty string, not null.
                                result.put("cardPrivateData", if (!TextUtils.isEmpty(cardInfo.privateData)) JSONObject.parse(cardInfo.privateData) else "")
                                result.put("env", env)
                                result.put("renderContext", renderContext)
                                result.put("cardVersion", cardInfo.cardVersion)

                                callBack.onSuccess(result)
                            }
                        } catch (e: Exception) {
                            TaurusLogger.error("dynamicCard", "GetCardDataImpl",  "getCardInfo onFail: " + e.message)

                            callBack.onError("3", "getCardInfo onFail: " + e.message)
                        }

                    }

                    override fun onError(errorCode: String, errorMessage: String) {
                        TaurusLogger.error("dynamicCard", "GetCardDataImpl", "getCardInfo onFail: " + errorMessage)
                        callBack.onError("3", "getCardInfo onFail: " + errorMessage)
                    }

                })
            } else {
                callBack.onFail("2")
            }
        } catch (e: Exception) {
            TaurusLogger.error("dynamicCard", "GetCardDataImpl", "getCardInfo error: " + e.message)
            callBack.onError("3", "getCardInfo exception: " + e.message)
        }

        // true means the call was handled; success or failure reaches the page only through
        // callBack.
        return true
    }

    private fun subscribeDataChange(context: BridgeRequest, callBack: WebCallback): Boolean {
        try {
            val cardInstanceId = context.params.getString("cardInstanceId")
            // The url is stored before the id is checked, so an empty id is recorded as well.
            cardUrls.put(cardInstanceId, context.url)
            var platform = "WorkSpace"
            if (!TextUtils.isEmpty(cardInstanceId)) {
                if (!TextUtils.isEmpty(context.params.getString("platform"))) {
                    platform = context.params.getString("platform")
                }
                TaurusLogger.error("dynamicCard", "GetCardDataImpl", "subscribeDataChange id: $cardInstanceId")
                val list = ArrayList<Long>()
                list.add(java.lang.Long.valueOf(cardInstanceId))
                // Each push may carry several cards, and every one becomes its own
                // onCardDataChange event.
                cardService.subscribe(list, object : CardSubscriber.CardListCallback {
                    override fun onResult(cardInfoList: List<CardInfo>) {
                        try {
                            val webPageController = TaurusSdk.getService(WebPageController::class.java)
                            for (i in cardInfoList.indices) {

                                val event = JSONObject()
                                event.put("cardInstanceId", cardInfoList[i].cardId.toString())
                                TaurusLogger.debug("dynamicCard", "GetCardDataImpl",  "get push subscribeDataChange id: ${cardInfoList[i].cardId}")
                                val data = JSONObject()
                                // Unlike getCardInfo, the push also carries cardLocalData as
                                // stored on the card.
                                val cardData = JSONObject.parse(cardInfoList[i].data) as JSONObject
                                cardData.put("language", LocaleUtils.getLanguage(TaurusManager.getApplication()))
                                cardData.put("fontSizeType", fontSize)
                                data.put("cardData", cardData)
                                data.put("cardPrivateData", if (!TextUtils.isEmpty(cardInfoList[i].privateData)) JSONObject.parse(cardInfoList[i].privateData) else "")
                                data.put("cardLocalData", cardInfoList[i].localData)

                                val env = JSONObject()
                                env.put("platform", "android")
                                env.put("language", LocaleUtils.getLanguage(TaurusManager.getApplication()))
                                data.put("env", env)
                                val renderContext = JSONObject()
                                renderContext.put("host", platform)
                                data.put("renderContext", renderContext)
                                data.put("cardVersion", cardInfoList[i].cardVersion)
                                event.put("data", data)

                                // The url is looked up with the id this subscription was made for,
                                // not each pushed card's id. For example, a push of cards 7 and 8
                                // under subscription "7" sends both events to cardUrls["7"]. If
                                // that entry has been removed, the event is only logged.
                                if (!TextUtils.isEmpty(cardUrls[cardInstanceId])) {
                                    if (cardUrls[cardInstanceId] != null) {
                                        notifyCardDataChange(webPageController, cardUrls[cardInstanceId]!!, event)
                                    }
                                    TaurusLogger.debug("dynamicCard", "GetCardDataImpl",  "send url subscribeDataChange id: ${cardInfoList[i].cardId}  url:  " + cardUrls[cardInstanceId])
                                } else {
                                    TaurusLogger.error("dynamicCard", "GetCardDataImpl",  "send url is null")
                                }
                            }
                        } catch (e: Exception) {

                            TaurusLogger.error("dynamicCard", "GetCardDataImpl",  "getCardInfo error: " + e.message)
                            callBack.onFail("3")
                        }

                    }
                })
                // Success is sent as soon as the subscription is registered, before any push
                // arrives.
                callBack.onSuccess(JSONObject())
            } else {
                callBack.onFail("2")
            }
        } catch (e: Exception) {
            TaurusLogger.error("dynamicCard", "GetCardDataImpl", "getCardInfo error: " + e.message)
            callBack.onFail("3")
        }

        return true
    }

    private fun notifyCardDataChange(webPageController: WebPageController?, url: String, data: JSONObject) {
        // With an MPaasBridge service present, the event is fired straight into the page through
        // WebPageController, and nothing is sent if that controller is missing. Otherwise it is
        // broadcast locally as "sendWorkEvent" carrying the url, the event name and the JSON text.
        val mPaasService = TaurusSdk.getService(MPaasBridge::class.java)
        if (mPaasService != null) {
            webPageController?.fireJsApi(url, "onCardDataChange", data, null)
        } else {
            val intent = Intent("sendWorkEvent")
            intent.putExtra("sendWorkUrl", url)
            intent.putExtra("sendWorkName", "onCardDataChange")
            intent.putExtra("sendWorkData", data.toJSONString())
            LocalBroadcastManager.getInstance(TaurusManager.getApplication()).sendBroadcast(intent)
        }
    }

    private fun unsubscribeDataChange(context: BridgeRequest, callBack: WebCallback): Boolean {
        try {
            val cardInstanceId = context.params.getString("cardInstanceId")
            // The stored url is dropped even for an empty id, so pushes still arriving for that
            // subscription are only logged.
            cardUrls.remove(cardInstanceId)
            if (!TextUtils.isEmpty(cardInstanceId)) {

                val list = ArrayList<Long>()
                // valueOf throws for a non-numeric id, which is caught below as fail "3".
                list.add(java.lang.Long.valueOf(cardInstanceId))
                cardService.unsubscribe(list)
                callBack.onSuccess(JSONObject())
            } else {
                callBack.onFail("2")
            }
        } catch (e: Exception) {
            TaurusLogger.error("dynamicCard", "GetCardDataImpl", "getCardInfo error: " + e.message)
            callBack.onFail("3")
        }

        return true
    }

    private fun sendOutData(context: BridgeRequest, callBack: WebCallback): Boolean {
        try {
            val cardInstanceId = context.params.getString("cardInstanceId")
            if (!TextUtils.isEmpty(cardInstanceId)) {
                // The full request params, id included, are handed to the service unchanged.
                cardService.sendOut(java.lang.Long.valueOf(cardInstanceId), context.params)
                callBack.onSuccess(JSONObject())
            } else {
                callBack.onFail("2")
            }
        } catch (e: Exception) {
            TaurusLogger.error("dynamicCard", "GetCardDataImpl", "getCardInfo error: " + e.message)
            callBack.onFail("3")
        }

        return true
    }

    /**
     * Font size comes from the user's font setting value; without UserSettings or a font setting
     * it is 1.
     */
    private val fontSize: Int
        get() {
            val userSettingsService = TaurusSdk.getService(UserSettings::class.java)
            if (userSettingsService?.fontSettings != null) {
                val settings = userSettingsService.fontSettings
                return settings.value
            }
            return 1
        }
}
