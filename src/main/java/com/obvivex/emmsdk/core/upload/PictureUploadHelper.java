/*
 * Uploads one picture file to the current host's picture server, tagging the URL with the tenant
 * id and a command type. Each call builds a FormUploader with the set timeout and returns true
 * only for a successful upload; errors are logged and give false.
 */
package com.obvivex.emmsdk.core.upload;

import android.content.Context;

import com.obvivex.emmsdk.R;
import com.obvivex.emmsdk.base.spInfo.ServerInfo;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileNotFoundException;

public class PictureUploadHelper {

	private int cmdType;
	private Context context;
	/**
	 * Connect and read timeout of the upload in seconds; 0 keeps HttpUploader's own timeouts.
	 */
	private int timeout;

	public PictureUploadHelper(Context context) {
		this.context = context;
	}

	public void setCmdType(int cmdType) {
		this.cmdType = cmdType;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	private String buildUrl() {
		StringBuffer url = new StringBuffer();
		// For example, cmdType 2 yields the base URL followed by ?t_id=<tenant id>&cmdType=2;
		// cmdType is 0 until setCmdType is called.
		url.append(context.getString(R.string.obvivex_picture_upload_server_url_normal, ServerInfo.getHostId())).append("?t_id=" + ServerInfo.getTenantId())
				.append("&cmdType=" + cmdType);
		NsLog.d("PictureUploadHelper", "picture type " + cmdType);
		return url.toString();
	}

	public boolean upload(File picture) {
		boolean isSuccess = false;
		try {
			FormUploader helper = new FormUploader(context);
			helper.setTimeout(timeout);
			// The picture is sent as field uploadedFile under its own name, and FormUploader
			// deletes the local file once the upload succeeds.
			helper.addFile(picture.getPath(), "uploadedFile", picture.getName(), "application/octet-stream");
			isSuccess = helper.upload(buildUrl());
		} catch (FileNotFoundException e) {
			NsLog.e("PictureUploadHelper", "picture not found error:" + e.toString());
		} catch (Exception e) {
			NsLog.e("PictureUploadHelper", "picture upload error:" + e.toString());
		}
		return isSuccess;
	}
}
