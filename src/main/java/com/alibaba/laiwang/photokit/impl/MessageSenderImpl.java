/*
 * Picks the file to send for a local image path: unless the original is requested or the extension
 * is gif, the path goes through the Compressor singleton, otherwise the source file itself is
 * returned. One static TimingLogger is shared by every instance; each call resets it first and
 * dumps it at the end, with a split recording source and result sizes in between.
 */
package com.alibaba.laiwang.photokit.impl;

import android.content.Context;
import android.util.TimingLogger;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.laiwang.photokit.compress.Compressor;

import java.io.File;

import taurus.FileNameUtils;
import taurus.Logger4;

/**
 * 在外层封装了对文件的压缩处理逻辑
 */
public class MessageSenderImpl {
    //logcat筛选 BitmapsFactory
    public static TimingLogger timingLogger = new TimingLogger("BitmapsFactory", "compress");

    private Context context;
    ImageMagician imageMagician;

    public MessageSenderImpl(Context context) {
        this.context = context;
        // The ImageMagician is looked up from Doraemon under the "IMAGE" key when the object is
        // built; getCompressedFile does not use it.
        imageMagician = (ImageMagician) Doraemon.getArtifact("IMAGE");
    }

    /**
     * Returns null for a null path or a file whose reported size is zero or less. Those early
     * returns happen after reset, so nothing is dumped to the log for them.
     */
    public File getCompressedFile(String url, boolean sendOrigin) {
        timingLogger.reset();
        Logger4.debug("compressFile", "isSendOrigin=" + sendOrigin + " url");
        if(url == null) {
            return null;
        }
        File sourceFile = new File(url);
        if(FileNameUtils.getFileSize(sourceFile) <= 0){
            return null;
        }
        File fileToSend;
        // Compression runs only when both conditions hold. The extension is compared to "gif" with
        // no dot, and the compressor's result may be null, which the check below allows for.
        if (!sendOrigin && !"gif".equals(FileNameUtils.getFileExtension(url))) {
            fileToSend = Compressor.getInstance().compress(url);
        } else {
            fileToSend = sourceFile;
            Logger4.debug("compressFile", "send origin img:" + Logger4.formatPath(fileToSend.getAbsolutePath()));
        }

        // The size split is added only for a non-null result, but the log is dumped either way.
        if(fileToSend != null){
            Logger4.debug("compressFile", "Compress suc:" + Logger4.formatPath(fileToSend.getAbsolutePath()));
            timingLogger.addSplit("result: source size=" + sourceFile.length() + " compress size=" + fileToSend.length());
        }
        timingLogger.dumpToLog();
        return fileToSend;
    }

}
