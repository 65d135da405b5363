/*
 * Reads DingSecretManager's enabled flag once, when the object initializes, and exposes it.
 */
package taurus

object SecretFlags {
    private val enabled: Boolean

    init {
        val secretManager = DingSecretManager.getInstance()
        enabled = secretManager.isEnabled
    }

    val isEnabled: Boolean
        get() = enabled
}
