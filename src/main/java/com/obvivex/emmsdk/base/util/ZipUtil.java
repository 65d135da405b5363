/*
 * Opens a certificate file for reading. On first use it extracts the file from the META-INF folder
 * of an archive into internal storage, then reads that copy. If no copy can be read, it falls back
 * to the app's assets. The caller owns the returned stream, which is null when every source fails.
 */
package com.obvivex.emmsdk.base.util;

import android.content.Context;

import com.alibaba.doraemon.utils.IOUtils;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
	public static InputStream openCertStream(Context context, String apkPath, String certName){
		InputStream inputStream = null;
		
		try {
			File currentFile = new File(context.getFilesDir(), certName);
			if(!currentFile.exists()){
				NsLog.d("ZipUtil", "file"+certName+" not exists,start writeFile");
				// Extraction happens only once; later calls read the stored copy.
				writeFileFromZip(context, apkPath,certName);
			}
			// If the entry was not in the archive, no file exists, readFile returns null and the
			// asset fallback below runs.
			inputStream = readFile(context.getFilesDir() + "/"+certName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (inputStream == null) {
			try {
				NsLog.d("ZipUtil", "zip cert is null,read file from assets");
				inputStream = context.getAssets().open(certName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return inputStream;
	}
	
	public static void writeFileFromZip(Context context, String zipPath, String fileName){
		ZipInputStream zipInputStream = null;
		FileOutputStream fos = null;
		try {
			NsLog.d("ZipUtil", "writeFileInfoFromZip,zipPath:"+zipPath);
			
			InputStream is = readFile(zipPath);
			
			zipInputStream = new ZipInputStream(is);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			// One 1 MiB buffer is reused for every chunk of the entry.
			byte[] data = new byte[1024*1024];
			int read;
			while (zipEntry != null) {
				// Only the exact entry name "META-INF/" plus fileName is copied; all other entries
				// are skipped.
				if (zipEntry.getName().equals("META-INF/"+fileName)) {
					NsLog.d("ZipUtil", "start writing file to inner storage");
					// 写到应用的内部存储
					fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
					// read returns -1 at the end of the current entry, which stops the copy
					// without reading into the next entry.
					while ((read = zipInputStream.read(data)) > 0) {
						fos.write(data, 0, read);
					}
					fos.close();
					fos = null;
				}		
				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();
		} catch (Exception e) {
			NsLog.d("ZipUtil", "writeFileInfoFromZip error :"+e);
			// A partly written file is deleted so the next openCertStream call extracts again
			// instead of reading a truncated copy.
			if (fos != null) {
				IOUtils.close(fos);
				fos = null;
				context.deleteFile(fileName);
			}
		} finally {
			IOUtils.close(fos);
			IOUtils.close(zipInputStream);
		}
	}
	
	/**
	 * Reports failure by returning null instead of throwing; the caller must close a non-null
	 * stream.
	 */
	public static InputStream readFile(String filepath){
		InputStream inputStream = null;
		try {
			NsLog.d("ZipUtil", "start read file:"+filepath);
			
			FileInputStream fis = new FileInputStream(filepath);
			inputStream = new BufferedInputStream(fis);
			
			NsLog.d("ZipUtil", "end read file:"+filepath);
		} catch (Exception e) {
			NsLog.d("ZipUtil", "readFile error:"+e);
		}
		return inputStream;
	}
}
