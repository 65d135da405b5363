/*
 * Abstract callbacks a FilePickerFragment user implements to receive a chosen file, either by path
 * and name or by path and Uri.
 */
package taurus;

import android.net.Uri;

import com.alibaba.dingtalk.fileselector.fragment.FilePickerFragment;

public abstract class FilePickerCallback {
    public abstract void onFileChosen(FilePickerFragment fragment, String path, String fileName);

    public abstract void onFileChosenWithUri(FilePickerFragment fragment, boolean added, String path, Uri uri);
}
