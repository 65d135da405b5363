/*
 * Contract for saving and loading encrypt box status data, with save reporting success as a
 * Boolean.
 */
package taurus

import com.alibaba.android.dingtalkim.encrypt.encryptbox.datasource.EncryptBoxStatusData

internal interface DataSource3 {
    fun saveStatusData(data: EncryptBoxStatusData?): Boolean

    fun loadStatusData(): EncryptBoxStatusData?
}
