/*
 * Marks a service class as exclusive, alongside a list of bundle ids.
 */
package taurus

import com.alibaba.android.dingtalk.extension.service.IService

class ServiceRecord(val serviceClass: Class<IService>) {
    val bundleIds = arrayListOf<String>()
}
