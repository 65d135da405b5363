/*
 * Carries a meeting's user, code, type, invitees and conversation; userId stays private.
 */
package taurus

class MeetingRequest(private val userId: String, val meetingCode: String, val meetingType: String, val allUserIds: List<String>, val conversationId: String?)
