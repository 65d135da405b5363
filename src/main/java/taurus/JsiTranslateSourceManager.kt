/*
 * An open class tagged with RegisterPlugin that holds only two private script file names and has
 * no methods.
 */
package taurus

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("taurus_jsi_translate_source_manager")
open class JsiTranslateSourceManager {

    private val translateScript = "translate.js"
    private val searchTranslateScript = "search_translate.js"

}
