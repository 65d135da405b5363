package com.alibaba.taurus.avmeeting.api.action;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.avmeeting.api.CreateMeetingSetting;
import com.alibaba.taurus.avmeeting.api.model.MeetingListModel;

/**
 * What the video meeting page is opened for: creating a meeting (the pre-create view, with the
 * setting) or joining one (the pre-join view, with the meeting as JSON), and from where
 * (avmeetingType). T is the kind of data it was made from.
 */
public class VideoMeetingAction<T> implements Parcelable {

    /** Created from a single chat. */
    public static final int AVMEETING_TYPE_SINGLE = 1;
    /** Created from a group chat. */
    public static final int AVMEETING_TYPE_GROUPS = 2;
    /** Created from a user profile. */
    public static final int AVMEETING_TYPE_PROFILE = 3;
    /** Created from the meeting list page. */
    public static final int AVMEETING_TYPE_MEETING_LIST = 4;
    /** Started from a meeting of the meeting list, by its code. */
    public static final int AVMEETING_TYPE_MEETING_LIST_ITEM = 5;
    /** Created from the home page. */
    public static final int AVMEETING_TYPE_HOME = 6;

    /** Joined from a schedule. */
    public static final int AVMEETING_JOIN_TYPE_SCHEDULE = 101;
    /** Joined from the meeting banner of the chat list. */
    public static final int AVMEETING_JOIN_TYPE_IMBANNER = 102;
    /** Joined from the meeting list page. */
    public static final int AVMEETING_JOIN_TYPE_MEETING_LIST = 103;
    /** Joined from a reservation of an interactive card. */
    public static final int AVMEETING_JOIN_TYPE_INTERACTIVE_CARD_RESERVE = 104;

    public int avmeetingType;
    public boolean needPreCreateView;
    public boolean needPreJoinView;
    public CreateMeetingSetting createMeetingSetting;
    public String conversationId;
    public String meetingModelJson;

    public VideoMeetingAction() {
    }

    public static VideoMeetingAction<CreateMeetingSetting> generateCreateAction(int avmeetingType,
                                                                               CreateMeetingSetting setting) {
        return generateCreateAction(avmeetingType, setting, null);
    }

    public static VideoMeetingAction<CreateMeetingSetting> generateCreateAction(int avmeetingType,
                                                                               CreateMeetingSetting setting,
                                                                               String conversationId) {
        VideoMeetingAction<CreateMeetingSetting> action = new VideoMeetingAction<>();
        action.avmeetingType = avmeetingType;
        action.needPreCreateView = true;
        action.createMeetingSetting = setting;
        action.conversationId = conversationId;
        return action;
    }

    public static VideoMeetingAction<MeetingListModel> generateJoinAction(int avmeetingType, MeetingListModel meeting) {
        VideoMeetingAction<MeetingListModel> action = new VideoMeetingAction<>();
        action.avmeetingType = avmeetingType;
        action.needPreJoinView = true;
        action.meetingModelJson = JSON.toJSONString(meeting);
        action.createMeetingSetting = CreateMeetingSetting.createSetting(meeting == null ? null : meeting.meetingCode);
        return action;
    }

    protected VideoMeetingAction(Parcel in) {
        avmeetingType = in.readInt();
        needPreCreateView = in.readByte() != 0;
        needPreJoinView = in.readByte() != 0;
        createMeetingSetting = (CreateMeetingSetting) in.readSerializable();
        conversationId = in.readString();
        meetingModelJson = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(avmeetingType);
        dest.writeByte((byte) (needPreCreateView ? 1 : 0));
        dest.writeByte((byte) (needPreJoinView ? 1 : 0));
        dest.writeSerializable(createMeetingSetting);
        dest.writeString(conversationId);
        dest.writeString(meetingModelJson);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoMeetingAction> CREATOR = new Creator<VideoMeetingAction>() {
        @Override
        public VideoMeetingAction createFromParcel(Parcel in) {
            return new VideoMeetingAction(in);
        }

        @Override
        public VideoMeetingAction[] newArray(int size) {
            return new VideoMeetingAction[size];
        }
    };
}
