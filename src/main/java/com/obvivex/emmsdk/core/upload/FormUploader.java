/*
 * Collects files for a multipart upload and sends them through HttpUploader with an optional
 * timeout. addFile wraps each path in an UploadItem2 that carries the form field name, remote file
 * name and content type, and it marks the report for cleanup. upload sends everything to the given
 * URL and deletes the local files only when the upload succeeds.
 */
package com.obvivex.emmsdk.core.upload;

import android.content.Context;

import com.obvivex.emmsdk.component.mam.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FormUploader {

    private ViolationReport report;
    private Context context;
    private int timeout;
    
    public FormUploader(Context context) {
        report = new ViolationReport();
        this.context = context;
    }

    public void addFile(String filePath, String httpParamName, String httpRemoteFileName, String httpContentType) {

        UploadItem2 file;
        try {
            file = new UploadItem2(filePath);
            file.setParam("httpParamName", httpParamName);
            file.setParam("httpContentType", httpContentType);
            file.setParam("httpRemoteFileName", httpRemoteFileName);
          
            report.addFile(file);
            report.setCleanup(true);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Connect and read timeout in seconds for the upload; 0 keeps HttpUploader's own timeouts.
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean upload(String url) throws IOException {

        HttpUploader service = new HttpUploader(context);
        service.setReport(report);
        service.setTimeout(timeout);

        final boolean successfulUpload = service.send(url);

        if (successfulUpload && report.shouldCleanup()) {
            for (final UploadItem2 file : report.getFiles()) {
                FileUtil.deleteFile(new File(file.path));
            }
        }
        
        return successfulUpload;
    }
}
