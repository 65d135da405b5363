package taurus

import androidx.lifecycle.LiveData

/**
 *描述：配置信息接口
 */
interface ConfigDao {

    /**
     *方法名：queryConfigs
     */
    fun queryConfigs(module: String): LiveData<List<ConfigEntity>>

    /**
     *方法名：saveConfigs
     */
    fun saveConfigs(configs: List<ConfigEntity>)

    /**
     *方法名：queryConfigsSync
     */
    fun queryConfigsSync(module: String): List<ConfigEntity>

    /**
     *方法名：deleteConfig
     */
    fun deleteConfig(module: String)
}
