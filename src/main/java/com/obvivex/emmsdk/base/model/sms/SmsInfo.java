/*
 * Carries one text message and serializes it to a Parcel for passing between Android components.
 * Six fields travel in a fixed order shared by writeToParcel and the Parcel constructor, and
 * attachment is left out of both.
 */
package com.obvivex.emmsdk.base.model.sms;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 短信模型
 */
public class SmsInfo implements Parcelable {

	public int msgType;//消息类型
	public int smsType;//短信类型
	public String originalNo;//原始号码
	public String terminalNo;//对方号码
	public String happenTime;//短信发生时间
	public String content;//短信内容
	public String attachment;//附件（不参与序列化）

	/**
	 * Must read in the order writeToParcel writes; attachment is never read here, so a rebuilt
	 * instance always has it null.
	 */
	public SmsInfo(Parcel in) {
		msgType = in.readInt();
		smsType = in.readInt();
		originalNo = in.readString();
		terminalNo = in.readString();
		happenTime = in.readString();
		content = in.readString();
	}

	public SmsInfo() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(msgType);
		dest.writeInt(smsType);
		dest.writeString(originalNo);
		dest.writeString(terminalNo);
		dest.writeString(happenTime);
		dest.writeString(content);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<SmsInfo> CREATOR = new Creator<SmsInfo>() {
		@Override
		public SmsInfo createFromParcel(Parcel in) {
			return new SmsInfo(in);
		}

		@Override
		public SmsInfo[] newArray(int size) {
			return new SmsInfo[size];
		}
	};
}
