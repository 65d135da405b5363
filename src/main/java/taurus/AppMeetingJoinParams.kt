package taurus

/**
 * What a join over the meeting web socket (CLOUD_WSS / INTERNAL_WSS) needs beside the call config:
 * who joins (user id and name, member uuid), the meeting token and domain to connect to, and the
 * app's client id.
 */
class AppMeetingJoinParams(
    connectionParams: MeetingCallConfig,
    val userId: String,
    val userName: String?,
    val memberUuid: String,
    val meetingToken: String,
    val meetingDomain: String,
    val clientAppId: String
) : CommonConfigProvider {
    override val commonConfig: MeetingCallConfig = connectionParams
}
