/*
 * Receives change notifications from EncryptBoxListenerHub, each carrying a list of Long ids.
 */
package taurus

interface EncryptBoxListener {
    fun onOrgChanged(boxIdList: List<Long>?)
}
