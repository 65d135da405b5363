package taurus

/** The default name of a new meeting: a video meeting when it starts with the camera on, else a voice meeting. */
fun MeetingHelper.getMeetingTitleByType(openCamera: Boolean): String {
    return TaurusManager.getApplication().getString(
        if (openCamera) R.string.avmeeting_title_video_meeting else R.string.avmeeting_title_voice_meeting
    )
}
