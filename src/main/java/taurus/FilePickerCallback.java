package taurus;

import android.net.Uri;

import com.alibaba.dingtalk.fileselector.fragment.FilePickerFragment;

public abstract class FilePickerCallback {
    public abstract void onFileChosen(FilePickerFragment filePickerFragment, String str, String str2);

    public abstract void onFileChosenWithUri(FilePickerFragment filePickerFragment, boolean z, String str, Uri uri);
}
