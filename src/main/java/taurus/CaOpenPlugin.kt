/*
 * Defines the contract for a CA plugin registered as taurus_ca_plugin. Subclasses must implement
 * initialization, status query, account verification, binding, ID lookup, unlock and password
 * change, and each one reports through a CaBaseCallBack instead of returning a value. The optional
 * operations have defaults that call success on the calling thread, so a subclass that skips them
 * still gives callers a definite answer.
 */
package taurus

import android.content.Context
import android.os.Bundle
import com.alibaba.android.dingtalk.extension.plugin.OpenPlugin
import com.alibaba.android.dingtalk.extension.plugin.ca.CaBaseCallBack
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@Deprecated("")
@RegisterPlugin(value = "taurus_ca_plugin", cacheType = PluginCacheType.CACHE)
abstract class CaOpenPlugin : OpenPlugin() {

  // 初始化
  abstract fun initCa(context: Context, caInfo: String, callBack: CaBaseCallBack<Boolean>)

  // 查询CA认证情况
  abstract fun queryCaInfo(context: Context, callBack: CaBaseCallBack<CaInfo>)

  //CA认证接口
  abstract fun verifyCaAccount(context: Context, value: String, idCard: String, extra: Bundle, callBack: CaBaseCallBack<Boolean>)

  abstract fun bindCa(context: Context, value: String, additionalInfo: String, callBack: CaBaseCallBack<Boolean>)

  abstract fun getCaId(context: Context, callBack: CaBaseCallBack<String>)

  abstract fun unlockCa(context: Context, pwd: String, callBack: CaBaseCallBack<Boolean>)

  abstract fun changePassword(context: Context, pwd: String, callBack: CaBaseCallBack<Boolean>)

  //获取 CA 版本号
  open fun getCaVersion(context: Context, callback: CaBaseCallBack<String>) {
    // The default reports version "1" without looking at the context.
    callback.success("1")
  }

  open fun verifyWithExtra(context: Context, callback: CaBaseCallBack<Boolean>, extra: Bundle) {
    // The default reports success without examining the extra bundle.
    callback.success(true)
  }

  open fun checkPassword(context: Context, pwd: String, callback: CaBaseCallBack<Boolean>) {
    // The default reports false, so callers see the check fail unless a subclass overrides it.
    callback.success(false)
  }

  open fun resetPassword(context: Context, pwd: String, callback: CaBaseCallBack<Boolean>) {
    callback.success(false)
  }

  /**
   * The default reports success with a fresh CaResult instead of taking an error path.
   */
  open fun applyCertificate(context: Context, pwd: String, date: String, callback: CaBaseCallBack<CaResult>) {
    callback.success(CaResult())
  }

  /**
   * Returns a new CaHandler on every call unless overridden.
   */
  open fun createHandler(context: Context): CaHandler {
    return CaHandler()
  }

  companion object
}
