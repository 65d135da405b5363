package taurus

/**
 * Keeps the CA uid that the certificate login server hands back (LoginResponse.ca_uid), in the
 * default PrefStore; CA login is offered only while a CA plugin is registered.
 */
object CaUserStore {

    private const val KEY_CA_UID = "ca_uid"

    @JvmStatic
    fun isSupported(): Boolean {
        return ServiceLocator2.getInstance()?.getPlugin(CaOpenPlugin::class.java) != null
    }

    /** The stored CA uid, "" when none was stored. */
    @JvmStatic
    fun getCaUid(): String {
        val storeFactory = TaurusSdk.getService(StoreFactory::class.java) ?: return ""
        return storeFactory.create(null).getString(KEY_CA_UID, "") ?: ""
    }

    @JvmStatic
    fun setCaUid(caUid: String) {
        val storeFactory = TaurusSdk.getService(StoreFactory::class.java) ?: return
        storeFactory.create(null).putString2(KEY_CA_UID, caUid)
    }
}
