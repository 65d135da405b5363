/*
 * Lets any implementer expose the meeting call config it carries.
 */
package taurus

interface CommonConfigProvider {
    val commonConfig: MeetingCallConfig
}
