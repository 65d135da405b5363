package taurus

import android.app.Application

/**
 * What a bundle knows of itself: the application it runs in and its id. The id also serves as its
 * app id (the older name) and as the name shown to the user.
 */
open class BundleContext2(val application: Application, id: String) {

    val bundleId: String = id

    val appId: String
        get() = bundleId

    val name: String
        get() = bundleId
}
