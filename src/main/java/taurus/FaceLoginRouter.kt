/*
 * Offers face login through FaceLoginActivity, but only when a cached face model with a non-empty
 * faceId exists, the feature stub is enabled, and the disable_face_login config flag is not set.
 */
package taurus

import android.app.Activity
import android.text.TextUtils
import com.alibaba.taurus.account.kit.login.face.FaceLoginActivity
import com.alibaba.taurus.account.kit.login.model.FaceRouterMeta
import com.alibaba.taurus.config.ConfigService

class FaceLoginRouter(meta: FaceRouterMeta) : ActivityRouter<FaceRouterMeta>(meta) {
    override val activityClass: Class<out Activity>
        //可以跳转刷脸登录
        get() = FaceLoginActivity::class.java

    override fun isAvailable(): Boolean {
        val faceModel = FaceSecurityCache.getFaceModel()
        val configService = TaurusSdk.getService(ConfigService::class.java)
        // A missing ConfigService counts as face login not disabled.
        val isDisableFaceLogin = configService?.getBoolean("app_config", "disable_face_login", false) ?: false
        return faceModel != null && !TextUtils.isEmpty(faceModel.faceId) && ServiceHolder.featureStub.isEnabled && !isDisableFaceLogin
    }
}
