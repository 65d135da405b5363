package cn.norvavio.moffice.plugin.app.crash;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra information about a crash that the crash handler hands on, through the crash screen, to
 * the report sender (an intent extra). It carries no values of its own yet.
 */
public class CrashExtraInfo implements Parcelable {

    public CrashExtraInfo() {
    }

    protected CrashExtraInfo(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CrashExtraInfo> CREATOR = new Creator<CrashExtraInfo>() {
        @Override
        public CrashExtraInfo createFromParcel(Parcel in) {
            return new CrashExtraInfo(in);
        }

        @Override
        public CrashExtraInfo[] newArray(int size) {
            return new CrashExtraInfo[size];
        }
    };
}
