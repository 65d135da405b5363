/*
 * Loads a native library by name and falls back when System.loadLibrary throws
 * UnsatisfiedLinkError. The fallback copies the matching lib/<abi>/ entry out of the installed APK
 * into app-private storage and loads that file by absolute path. It needs a Context, taken from
 * the application holder or, failing that, reflectively from ActivityThread. Each outcome
 * (success, no_context, success_degrade, failed_degrade) is reported through SoLoadStatistics. In
 * non-release running modes a final link failure is rethrown.
 */
package taurus;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.utils.Preconditions;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * System.loadLibrary 失败时，从 APK 中解出对应 ABI 的 so 并直接加载.
 */
public class SoRelinker {
	private static Context appContext;
	private final Context context;
	private final String fileName;
	private final String libName;

	public static void loadLibrary(String name) {
		if (TextUtils.isEmpty(name)) {
			return;
		}

		try {
			System.loadLibrary(name);
			SoLoadStatistics.commitLoadResult(name, "success");
		} catch (UnsatisfiedLinkError error) {
			Context context = findContext();
			if (context != null) {
				// A relinker is built for each failure; its constructor maps the bare name to a
				// file name, for example "foo" to "libfoo.so" on Android.
				new SoRelinker(context, name).loadDegraded();
			} else {
				SoLoadStatistics.commitLoadResult(name, "no_context");
				if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
					throw error;
				}
			}
		}
	}

	private static Context findContext() {
		Application app = AppContext2.getInstance().getApplication();
		return app != null ? app : currentApplication();
	}

	/**
	 * Caches the reflected application in a static field, and synchronized so concurrent callers
	 * share one lookup; a failed lookup leaves it null, so the next call tries again.
	 */
	private synchronized static Context currentApplication() {
		if (SoRelinker.appContext == null) {
			try {
				Class<?> acl = Class.forName("android.app.ActivityThread");
				Method declaredMethod = acl.getDeclaredMethod("currentApplication");
				appContext = (Context) declaredMethod.invoke(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return SoRelinker.appContext;
	}

	public SoRelinker(Context context, String library) {
		this.context = Preconditions.checkNotNull(context);
		this.libName = library;
		this.fileName = System.mapLibraryName(Preconditions.checkNotNull(library));
	}

	public void loadDegraded() {
		synchronized (this) {
			try {
				File libraryFile = extractLibrary(context);
				// Only UnsatisfiedLinkError is caught here; the IllegalStateException raised when
				// the APK cannot be opened or holds no matching entry propagates to the caller.
				System.load(libraryFile.getAbsolutePath());
				SoLoadStatistics.commitLoadResult(libName, "success_degrade");
			} catch (UnsatisfiedLinkError error) {
				SoLoadStatistics.commitLoadResult(libName, "failed_degrade");
				if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
					throw error;
				}
			}
		}
	}

	private File extractLibrary(Context context) {
		final String fileName = this.fileName;
		// Copies extracted earlier are reused: the private lib directory is checked first, then
		// the cache directory.
		File libraryDirExtracted = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
		if (libraryDirExtracted.isFile()) {
			return libraryDirExtracted;
		}
		File cacheDirExtracted = new File(context.getCacheDir(), fileName);
		if (cacheDirExtracted.isFile()) {
			return cacheDirExtracted;
		}

		FilenameFilter filter = new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				return filename.startsWith(fileName);
			}
		};
		// No reusable copy exists, so any file in either directory whose name starts with the
		// mapped name is deleted before extracting afresh.
		deleteMatching(libraryDirExtracted, filter);
		deleteMatching(cacheDirExtracted, filter);

		ApplicationInfo appInfo = context.getApplicationInfo();
		File libraryApk = new File(appInfo.sourceDir);


			ZipFile zipFile = null;
			try {
				zipFile = openApkZip(libraryApk);
				// Each pass resolves the entry in ABI preference order and copies it over the
				// target file; an I/O failure skips the permission step and moves on to the next
				// pass.
				for (int tries = 0; tries < 5; ++tries) {
					ZipEntry zipEntry = findLibraryEntry(zipFile);

					if (zipEntry == null) {
						throw new IllegalStateException("Library " + fileName
								+ " for supported ABIs not found in APK file");
					}

					InputStream inputStream = null;
					FileOutputStream fileOutputStream = null;
					try {
						inputStream = zipFile.getInputStream(zipEntry);
						fileOutputStream = new FileOutputStream(libraryDirExtracted);
						copyStream(inputStream, fileOutputStream);
					} catch (IOException e) {
						// from the third failed attempt on, extract into the cache directory instead
						if (tries + 1 > 2) {
							// After this switch the method returns the cache path, which the reuse
							// check at the top also looks at on later calls.
							libraryDirExtracted = cacheDirExtracted;
						}
						continue;
					} finally {
						closeQuietly(inputStream);
						closeQuietly(fileOutputStream);
					}
					// Makes the copy readable and executable by everyone and writable by its
					// owner.
					makeAccessible(libraryDirExtracted);
				}
			} finally {
				if (zipFile != null) {
					try {
						zipFile.close();
					} catch (IOException e) {

					}
				}
			}

			return libraryDirExtracted;
	}

	private ZipFile openApkZip(File libraryApk) {
		ZipFile zipFile = null;
		// Up to five attempts to open the APK; each IOException is swallowed, and only a null
		// result after all attempts raises.
		for (int tries = 0; tries < 5; ++tries) {
			try {
				zipFile = new ZipFile(libraryApk, ZipFile.OPEN_READ);
				break;
			} catch (IOException e) {
			}
		}
		if (zipFile == null) {
			throw new IllegalStateException("Could not open APK file: " + libraryApk.getAbsolutePath());
		}
		return zipFile;
	}

	private ZipEntry findLibraryEntry(ZipFile apkZip) {
		String[] supportedABIs = getSupportedAbis();
		// ABIs are tried in the device's preference order, so the first listed ABI that has a
		// packaged copy wins.
		for (String abi : supportedABIs) {
			ZipEntry abiEntry = getAbiEntry(apkZip, abi);
			if (abiEntry != null) {
				return abiEntry;
			}
		}
		return null;
	}

	private ZipEntry getAbiEntry(ZipFile apkZip, String abi) {
		return apkZip.getEntry("lib/" + abi + "/" + this.fileName);
	}

	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = input.read(buffer)) != -1) {
			output.write(buffer, 0, len);
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {

			}
		}
	}

	private static String[] getSupportedAbis() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return Build.SUPPORTED_ABIS;
		}
		// Before Lollipop only the primary and secondary ABI fields are available.
		return new String[] {Build.CPU_ABI, Build.CPU_ABI2};
	}

	private static void deleteMatching(File directory, FilenameFilter filter) {
		// Lists the parent of the given file, not the file itself; listFiles returns null when the
		// directory cannot be read, which leaves nothing to delete.
		File parent = directory.getParentFile();
		File[] files = parent.listFiles(filter);
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	private static void makeAccessible(File file) {
		file.setReadable(true, false);
		file.setExecutable(true, false);
		file.setWritable(true);
	}
}
