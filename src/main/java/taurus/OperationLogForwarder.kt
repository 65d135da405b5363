/*
 * Passes each reported operation to the UserTrackService that is looked up from TaurusSdk on every
 * call; if no service is registered, the report is dropped.
 */
package taurus

/**
 * Forwards operation logs to the registered [UserTrackService].
 */
public class OperationLogForwarder : EventReporter {
    override fun report(opType: String, opObject: String, desc: String?, params: Map<String, String>?) {
        val userTrackService = TaurusSdk.getService(UserTrackService::class.java)
        if (userTrackService != null) {
            userTrackService.trackOperation(opType, opObject, desc, params)
        }
    }
}
