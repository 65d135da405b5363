/*
 * Handles the chooseSpaceDir bridge call by registering a folder-selection request and then
 * opening the folder-picker page with that request's code in the page query. The HandlerContext
 * built from the web callback goes into the registry, so any later folder result reaches the web
 * side through that registered context. This handler itself reports only failures that happen
 * while registering or opening the page.
 */
package taurus

import android.os.Bundle
import com.alibaba.taurus.disk.interfaze.model.SelectType

class ChooseSpaceDirHandler : JsApiHandler {

    companion object {
    }

    private val methodNames = ArrayList<String>()

    init {
        methodNames.add("chooseSpaceDir")
    }

    /**
     * Names other than chooseSpaceDir are ignored, and the callback is not called for them.
     */
    override fun handle(name: String, context: BridgeRequest, callback: WebCallback?) {
        if ("chooseSpaceDir" == name) {
            chooseSpaceDir(context, callback)
        }
    }

    private fun chooseSpaceDir(context: BridgeRequest, webCallback: WebCallback?) {
        try {
            // Registration has to come first because its returned code is put into the page query,
            // so a code of 7 yields "requestCode=7&chooseType=" followed by the folder type value.
            val requestCode = RequestRegistry.register(
                "1000000000000004",
                SelectType.FOLDER,
                false,
                HandlerContext.create(webCallback)
            )
            val controller = TaurusSdk.getService(WebPageController::class.java)
            controller!!.openPage("1000000000000004", Bundle().apply {
                putString("page", "pages/chooseCloudFolder/index")
                putString("query", "requestCode=$requestCode&chooseType=${SelectType.FOLDER.type}")
            })
        } catch (e: Exception) {
            webCallback?.onError("3", "js call chooseSpaceDir error${e.message}")
            TaurusLogger.errorWithThrowable(
                "TaurusDisk", "ChooseDirMethodHandler",
                "js call chooseSpaceDir failed", e
            )
        }
    }

    override fun canHandle(name: String): Boolean {
        return methodNames.contains(name)
    }

    override fun getApiNames(): List<String> {
        return methodNames
    }
}
