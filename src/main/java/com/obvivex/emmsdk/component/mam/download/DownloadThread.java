/*
 * Thread base that owns an Uploader; cancel interrupts the thread, then stops that uploader.
 */
package com.obvivex.emmsdk.component.mam.download;

import android.content.Context;

import com.obvivex.emmsdk.transfer.upload.Uploader;

public class DownloadThread extends Thread {

    protected Uploader uploader;

    public DownloadThread(Context c) {
        this.uploader = new Uploader(c);
    }

    public void cancel() {
        interrupt();
        uploader.stop();
    }

}
