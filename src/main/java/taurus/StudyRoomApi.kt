/*
 * Combines quit handling, the room console and sync-notice handling into the one interface that
 * StudyRoomImpl implements.
 */
package taurus

interface StudyRoomApi : QuitRoomListener, RoomConsole, RoomSyncListener {

}
