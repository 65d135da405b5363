/*
 * Stores encrypt box status data as UTF-8 JSON bytes in PreferenceStore, under a fixed key
 * together with the current uid string, so each user has a separate copy. Save serializes with
 * JsonUtils and returns true once the bytes are stored, and load reverses the steps. Any Throwable
 * in either method is logged and becomes false or null, so BoxStatusDataCenter sees a failed read
 * the same as no saved copy and fetches from the server.
 */
package taurus

import com.alibaba.android.dingtalkim.encrypt.encryptbox.datasource.EncryptBoxStatusData
import java.nio.charset.Charset
import taurus.PreferenceStore as PreferenceUtils

internal class LocalFileSource : DataSource3 {
    override fun saveStatusData(data: EncryptBoxStatusData?): Boolean {
        val appDelegate: AppRuntime = AppContext2.getInstance().getAppDelegate()
        val uid = appDelegate.getUid()

        try {
            val jsonStr: String? = JsonUtils.toJson(data)
            PreferenceUtils.putBytes(
                uid.toString(),
                PREFERENCE_KEY,
                if (jsonStr == null) null else jsonStr.toByteArray(Charset.forName("UTF-8"))
            )
            Logger3.log(
                TAG,
                "saveEncryptBoxStatus to local success length= " + jsonStr?.length + ", list size=" + data?.list?.size + ", expired =" + data?.dataExpired
            )
            return true
        } catch (t: Throwable) {
            Logger3.log(TAG, arrayOf<String?>("saveEncryptBoxStatus to local exception =", t.message))
        }
        return false
    }

    override fun loadStatusData(): EncryptBoxStatusData? {
        var data: EncryptBoxStatusData? = null
        val appDelegate: AppRuntime = AppContext2.getInstance().getAppDelegate()
        val uid = appDelegate.getUid()
        try {
            val bytes = PreferenceUtils.getBytes(uid.toString(), PREFERENCE_KEY)
            // No stored bytes gives null without a log entry.
            if (bytes != null) {
                val jsonStr = String(bytes, Charset.forName("UTF-8"))
                Logger3.log(TAG, "getEncryptBoxStatus from local success text length=" + jsonStr.length)
                data = JsonUtils.fromJson(jsonStr, EncryptBoxStatusData::class.java)
                Logger3.log(TAG, "getEncryptBoxStatus from local success size=" + data?.list?.size + ", expired =" + data?.dataExpired)
            }
        } catch (t: Throwable) {
            Logger3.log(TAG, "getEncryptBoxStatus from local exception=" + t.message)
        }
        return data
    }

    companion object {
        private const val TAG = "BoxStatusLocalFileSource"

        private const val PREFERENCE_KEY = "encrypt_box_file_preference_key"
    }
}
