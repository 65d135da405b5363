package com.obvivex.emmsdk.dgec.dgec;

import android.content.Context;

import com.obvivex.emmsdk.base.util.DeviceUtil;
import com.obvivex.emmsdk.consts.NsLog;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * UncaughtExceptionHandler for crash logging
 * 
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/** single instance object */
	private static CrashHandler instance;
	/** previous UncaughtExceptionHandler */
	private static Thread.UncaughtExceptionHandler defaultHandler;
	/** Ensure initialization is only done once */
	private static boolean initialized = false;
	/** context */
	private Context context;
	/** crash dir */
	private static String crashDir;
	/** Max number of crash logs to keep */
	private static final int MAX_FILE_COUNT = 3;

	/**
	 * Get it, then init by init(Context context)
	 */
	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Delete old files first, then write new bug log
			cleanOldCrashFiles(false);

			// Get current timestamp
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
			String time = sdf.format(new Date());

			// Construct crash file path
			File crashFileDir = new File(crashDir);
			// The log is written only if the directory already exists or could be created.
			if (!crashFileDir.exists() && !crashFileDir.mkdirs()) {
				NsLog.e("MyCrashHandler", "dir create error. " + crashFileDir.getAbsolutePath());
			} else {
				File crashFile = new File(crashDir + "crash_" + time + ".txt");
				FileWriter fw = new FileWriter(crashFile);
				try {

				// Write exception information
				fw.write("-----infromation----\n");
				fw.write(DeviceUtil.getDeviceInfo(context));
				fw.write("\n\n----exception localized contoso_message----\n");
				String localizedMessage = ex.getLocalizedMessage();
				if (localizedMessage != null) {
					fw.write(localizedMessage);
				}
				fw.write("\n\n----exception stack trace----\n");
				PrintWriter pw = new PrintWriter(fw);
				Throwable cause = ex;
				// Prints each link of the cause chain in turn. printStackTrace also prints "Caused
				// by" sections, so causes can appear more than once.
				while (cause != null) {
					cause.printStackTrace(pw);
					cause = cause.getCause();
				}
				pw.close();
				} finally {
					fw.close();
				}
			}
		} catch (Exception e) {
		}
		// Runs even after a failed write, so the previous handler still gets the exception and its
		// default handling still happens.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * Initialize and set
	 */
	public void init(Context context) {
		this.context = context;
		// Ends with "/" because file names are appended directly to crashDir.
		crashDir = this.context.getFilesDir().toString() + "/Sentrybox/MDM/crash/";
		// Installs only once. Later calls only update the context and crashDir, so the saved
		// previous handler is never this one.
		if (!initialized) {
			initialized = true;
			try {
				defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
				Thread.setDefaultUncaughtExceptionHandler(this);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Clean up old log files
	 * 
	 * @param deleteAll
	 *            Whether to delete all
	 */
	public void cleanOldCrashFiles(boolean deleteAll) {
		File crashFileDir = new File(crashDir);
		File[] oldCrashFiles;
		if (crashFileDir.exists()) {
			String[] fileNames = crashFileDir.list(new CrashFileFilter());
			if (fileNames == null || fileNames.length == 0) {
				oldCrashFiles = null;
			} else {
				// Demo: crash_20100913_173637.txt
				// Sort from newest to oldest
				Arrays.sort(fileNames, new ReverseStringComparator());
				oldCrashFiles = new File[fileNames.length];
				for (int i = 0; i < fileNames.length; i++) {
					oldCrashFiles[i] = new File(crashDir + fileNames[i]);
				}
			}
		} else {
			oldCrashFiles = null;
		}

		if (oldCrashFiles == null)
			return;
		// Delete all
		if (deleteAll) {
			for (int i = 0; i < oldCrashFiles.length; i++) {
				oldCrashFiles[i].delete();
			}
		} else {
			// Keep the newest MAX_FILE_COUNT files
			for (int i = MAX_FILE_COUNT; i < oldCrashFiles.length; i++) {
				oldCrashFiles[i].delete();
			}
		}

	}

}
