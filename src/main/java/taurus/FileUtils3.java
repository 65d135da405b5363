/*
 * File and external-storage helpers: stream copying, existence checks, a free-space check that
 * toasts when space is low, recursive directory clearing, and directory listing optionally
 * filtered by a whole-name regex. Storage checks go through isSdcardMounted, whose wrapper turns
 * exceptions into an empty, unmounted state. Listing goes through listFilesMatching, which returns
 * null for an empty path or a non-directory; cleanDirectory and countFilesIn rely on that null.
 */
package taurus;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.doraemon.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Pattern;

public class FileUtils3 {
	
	/**
	 * Null is ignored and an IOException from close is swallowed; other exceptions still
	 * propagate.
	 */
	public static void closeQuietly(Closeable closeable) {
       
        if (null == closeable) {
            return;
        }
        
        try {
            closeable.close();
        } catch (IOException e) {
            // ignore
        } 
    }


	public static boolean copyFile(File srcFile, File toFile) {
		boolean result = true;
		InputStream in = null;
		OutputStream out = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		
		try {
			fis = new FileInputStream(srcFile);
			in = new BufferedInputStream(fis);
			fos = new FileOutputStream(toFile);
			out = new BufferedOutputStream(fos);
			// Copies in 5120-byte chunks and flushes after every fifth write, so at most 25600
			// bytes sit buffered between flushes.
			byte[] buffer = new byte[5 * 1024];
			int len = 0;
			int i = 0;
			do {
				len = in.read(buffer);
				if (len == -1) {
					break;
				}
				out.write(buffer, 0, len);
				if ((++i % 5) == 0)
					out.flush();
			} while (true);
			out.flush();
		} catch (Exception e) {
			result = false;
		} finally {
		    closeQuietly(in);
		    closeQuietly(out);
		    // The raw streams are closed too, which covers a failure before a buffered wrapper was
		    // made; streams never opened are null and skipped.
		    closeQuietly(fis);
		    closeQuietly(fos);
		}
		return result;
	}
	
	public static boolean fileExists(String localPath) {
	    if (TextUtils.isEmpty(localPath)) {
	        return false;
	    }
	    
	    File tmeFile = new File(localPath);
	    if (tmeFile.exists()) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * 10240 bytes; less available space than this counts as full.
	 */
	private static final int FILE_SAVE_BUFFER = 1024*10;
	
	/**
	 * 判断SD卡是否已挂载且剩余空间足够，空间不足时弹出提示
	 * @return true:已挂载且空间足够，false:未挂载或空间不足
	 */
	public static boolean checkSdcardSpace() {
		boolean result = isSdcardMounted();
		// An unmounted card returns false with no toast. A StatFs failure makes the size read as
		// 0, so that case does show the toast.
		if (result && getSdcardAvailableSize() < FILE_SAVE_BUFFER) {
			ThreadPool.getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					AppHelper.showToast(AppContext2.getInstance().getApplication().getResources().getString(ResourceIds.string.sdcard_full));
				}
			});
			result = false;
		}
        return result;
	}
	
	public static long getSdcardAvailableSize() {
		long result = 0;
		if (isSdcardMounted()) {
			File rootDirectory = Environment.getExternalStorageDirectory();
			try {
				StatFs sf = new StatFs(rootDirectory.getPath());
				long blockSize = 0L;
				long blockCount = 0L;
				// API 18 and up use the long getters. Older levels use the int getters, but the
				// values land in long variables, so the product is taken in long: 4096-byte blocks
				// times 1,000,000 blocks gives 4,096,000,000, above the int maximum.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
					blockSize = sf.getBlockSizeLong();
					blockCount = sf.getAvailableBlocksLong();
				} else {
					blockSize = sf.getBlockSize();
					blockCount = sf.getAvailableBlocks();
				}
				result = blockSize * blockCount;
				TraceUtil.recordTrace("dingtalkbase", "", "sdcard available " + result);
			} catch (Exception e) {
				TraceUtil.recordTrace("dingtalkbase", "", "sdcard state exp");
			}
		} else {
			TraceUtil.recordTrace("dingtalkbase", "", "sdcard unavailable");
		}
		return result;
	}
	
	public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equalsIgnoreCase(getExternalStorageStateSafe());
    }
	
	private static String getExternalStorageStateSafe() {
		String stateStr = "";
		try {
			stateStr = Environment.getExternalStorageState();
		} catch (Exception e) {
			TraceUtil.recordTrace("dingtalkbase", "", "getExternalStorageState exception:"+CommonUtils.getStackMsg(e));
		}
		return stateStr;
	}
	
	/**
	 * Deletes everything inside the directory, subdirectories included, and keeps the directory
	 * itself. An empty path or a non-directory is left alone.
	 */
	public static void cleanDirectory(String path) {
		File[] files = listFilesIn(path);
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteRecursively(file);
		}
	}

	/**
	 * Children are deleted first because File.delete fails on a non-empty directory. Delete
	 * results are ignored, so an entry that can't be removed is left silently.
	 */
	private static void deleteRecursively(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
	}

	public static File[] listFilesIn(String path) {
		return listFilesMatching(path, "");
	}
	
	public static long countFilesIn(String path) {
		File[] files = listFilesIn(path);
		// -1 means there was no listing (empty path, not a directory, or listFiles returned null),
		// which is distinct from 0 for an empty directory.
		return files == null ? -1 : files.length;
	}
	
	public static File[] listFilesMatching(String dirPath, String nameRegex) {
		if (StringUtils2.isNullOrEmpty(dirPath))
			return null;
		
		File folder = new File(dirPath);
		if (!folder.isDirectory())
			return null;
		
		File[] matchedFiles;
		if (StringUtils2.isNullOrEmpty(nameRegex))
			matchedFiles = folder.listFiles();
		else
			matchedFiles = folder.listFiles(new RegexFilenameFilter(nameRegex));
		
		return matchedFiles;
	}
	
	static class RegexFilenameFilter implements FilenameFilter {
		private Pattern pattern;
		
		RegexFilenameFilter(String regex) {
			try {
				// An invalid regex leaves pattern null, and accept then lets every name through;
				// matches() requires the whole name to match.
				this.pattern = Pattern.compile(regex);
			} catch (Exception e) {
				e.printStackTrace();
				TraceUtil.recordTrace("dingtalkbase", "", StringUtils2.stackTraceToString(e));
			}
		}

		@Override
		public boolean accept(File dir, String filename) {
			if (pattern != null) {
				return pattern.matcher(filename).matches();
			}
			
			return true;
		}

	}
}
