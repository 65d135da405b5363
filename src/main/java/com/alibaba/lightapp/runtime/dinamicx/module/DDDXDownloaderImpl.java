/*
 * Chains ResourceDownloader instances: download asks each one in the order it was added and
 * returns the first non-null result, or null if none has data.
 */
package com.alibaba.lightapp.runtime.dinamicx.module;

import com.alibaba.lightapp.runtime.dinamicx.DXLogger;

import java.util.ArrayList;
import java.util.List;

import taurus.ResourceDownloader;

public class DDDXDownloaderImpl implements ResourceDownloader {
    private static final String TAG = "DDDXDownloaderImpl";

    /**
     * The order of addDownloader calls sets priority, so a downloader added earlier shadows later
     * ones for any url it can serve.
     */
    private List<ResourceDownloader> mDownloaders;

    public DDDXDownloaderImpl() {
        mDownloaders = new ArrayList<>();
    }

    @Override
    public byte[] download(String url) {
        DXLogger.trace(TAG, "download, url =", url, ", downloaders num =", mDownloaders.size());

        byte[] downloadData = null;

        // downloader priority
        for (ResourceDownloader downloader : mDownloaders) {
            downloadData = downloader.download(url);
            if (downloadData != null) {
                // download data cannot be null
                DXLogger.trace(TAG, "downloader", downloader.getClass().getSimpleName(), "ret",
                    downloadData.length, " data");
                return downloadData;
            }
        }

        // Reached when the list is empty or when every downloader returned null.
        return null;
    }

    public void addDownloader(ResourceDownloader downloader) {
        mDownloaders.add(downloader);
    }

}
