/*
 * Carries one call log entry and lets Android pass it between components as a Parcel.
 * writeToParcel and the Parcel constructor move the six fields in the same fixed order, and
 * CREATOR is the hook the framework uses to rebuild instances.
 */
package com.obvivex.emmsdk.base.model.sms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 通话记录模型
 */
public class CallRecord implements Parcelable {
	
	public int callType;//通话类型
	public String originalNo;//呼叫号码
	public String terminalNo;//终端号码
	public String startTime;//呼叫时间
	public int duration;//通话时长
	public String location;//归属地

	/**
	 * Reads fields in exactly the order writeToParcel writes them (int, three strings, int,
	 * string); reordering one side without the other shifts every later value into the wrong
	 * field.
	 */
	protected CallRecord(Parcel in) {
		callType = in.readInt();
		originalNo = in.readString();
		terminalNo = in.readString();
		startTime = in.readString();
		duration = in.readInt();
		location = in.readString();
	}

	public CallRecord() {
	}

	/**
	 * Required by Parcelable: the framework looks up this static field to rebuild single records
	 * and arrays of them.
	 */
	public static final Creator<CallRecord> CREATOR = new Creator<CallRecord>() {
		@Override
		public CallRecord createFromParcel(Parcel in) {
			return new CallRecord(in);
		}

		@Override
		public CallRecord[] newArray(int size) {
			return new CallRecord[size];
		}
	};

	@Override
	public String toString() {
		return "CallRecord{" +
				"callType=" + callType +
				", originalNo='" + originalNo + '\'' +
				", terminalNo='" + terminalNo + '\'' +
				", startTime='" + startTime + '\'' +
				", duration=" + duration +
				", location='" + location + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(callType);
		dest.writeString(originalNo);
		dest.writeString(terminalNo);
		dest.writeString(startTime);
		dest.writeInt(duration);
		dest.writeString(location);
	}
}
