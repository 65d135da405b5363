/*
 * Holds a face model and a masked display name in memory, backed by a StringStore looked up
 * through TaurusSdk. The getters fill the in-memory copy lazily from the FACE_KEY and NAME_KEY
 * entries. setMaskedName masks a name before handing it to the store, and clear empties both the
 * memory copies and both keys.
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.bundle.account.face.FaceModel
import com.alibaba.fastjson.JSON

object FaceSecurityCache {
    private var faceModel: FaceModel? = null
    private var maskedName: String = ""

    fun getFaceModel(): FaceModel? {
        if (faceModel != null) {
            return faceModel
        }
        // While the model is still null it is read from FACE_KEY via getAndRemove and parsed as
        // JSON; a parse exception is swallowed, so the result stays null and a later call goes
        // back to the store.
        val store = TaurusSdk.getService(StringStore::class.java)!!
        val accessKey = store.getAndRemove("FACE_KEY")
        if (!TextUtils.isEmpty(accessKey)) {
            try {
                faceModel = JSON.parseObject(accessKey, FaceModel::class.java)
            } catch (e: Exception) {
            }
        }
        return faceModel
    }

    fun setMaskedName(name: String) {
        if (!TextUtils.isEmpty(maskedName) && maskedName == name) {
            return
        }
        // Names longer than four characters become one star plus the last character, e.g. "abcdef"
        // gives "*f". Shorter names get length minus one stars, e.g. "abc" gives "**c", and an
        // empty name gives an empty string.
        maskedName = if (name.length > 4) {
            "*" + name.last()
        } else {
            val index = if (name.isNotEmpty()) name.length - 1 else 0
            "*".repeat(index) + name.takeLast(1)
        }
        val store = TaurusSdk.getService(StringStore::class.java)!!
        store.matches("NAME_KEY", maskedName)
    }

    fun getMaskedName(): String {
        if (!TextUtils.isEmpty(maskedName)) {
            return maskedName
        }
        val store = TaurusSdk.getService(StringStore::class.java)!!
        maskedName = store.getAndRemove("NAME_KEY") ?: ""
        return maskedName
    }

    fun clear() {
        maskedName = ""
        faceModel = null
        val store = TaurusSdk.getService(StringStore::class.java)!!
        store.remove("FACE_KEY")
        store.remove("NAME_KEY")
    }
}
