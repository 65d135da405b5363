/*
 * Turns the document that launched an activity into a local file path and reports it through an
 * OpenCallback. The path comes from one of four places: the FILEPATH or FILEPATH_URI extras, the
 * intent data, or the SEND stream extra. A content URI is first mapped to a real file by a chain
 * of provider-specific path rewrites and media queries. If none of them finds a file, the stream
 * is copied into a per-call temp directory and recorded in StreamFileRegistry. If the stream
 * cannot be read, the code guesses paths under external storage and then searches the disk with a
 * timeout. File URIs are adjusted and returned directly, and http or https URIs are downloaded by
 * an AsyncTask whose result also goes to the callback.
 */
package cn.norvavio.moffice.plugin.app.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.norvavio.io.file.FileFormatEnum;
import cn.norvavio.moffice.common.klayout.util.InflaterHelper;
import cn.norvavio.moffice.open.sdk.interf.IResponse;
import cn.norvavio.moffice.open.sdk.interf.Request;
import cn.norvavio.moffice.open.sdk.interf.RequestType;
import cn.norvavio.moffice.plugin.app.AppInfo2;
import cn.norvavio.moffice.plugin.app.HttpConnector;
import cn.norvavio.moffice.plugin.app.callback.OpenCallback;
import cn.norvavio.moffice.plugin.app.util.FileMd5;
import cn.norvavio.moffice.plugin.app.parser.DigestUtil;
import cn.norvavio.moffice.plugin.app.parser.FileFormatDetector;
import cn.norvavio.moffice.plugin.app.parser.FileNameUtil;
import cn.norvavio.moffice.plugin.app.parser.IntentPathExtractor;
import cn.norvavio.moffice.plugin.app.parser.OpenTypeMatcher;
import cn.norvavio.moffice.plugin.app.parser.ParserFileUtil;
import cn.norvavio.moffice.plugin.app.parser.PathAuthorityResolver;
import cn.norvavio.moffice.plugin.app.parser.RomCheck;
import cn.norvavio.moffice.plugin.app.parser.StreamFile;
import cn.norvavio.moffice.plugin.app.parser.StreamFileRegistry;
import cn.norvavio.moffice.plugin.app.persistent.PersistentPublicKeys;
import cn.norvavio.moffice.plugin.app.persistent.SPPersistent;
import cn.norvavio.moffice.plugin.flavor.CustomAppConfig;
import cn.norvavio.moffice.util.DeviceUtil;
import com.obvivex.emmsdk.component.mam.util.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves a local file path for the document referenced by the launching intent.
 */
public final class IntentFileResolver {
    // Provider authority to storage directory pairs, "authority#dir" separated by ';'
    private static final String PROVIDER_RULES = "com.netease.mail.fileprovider#netease/Mail/;com.netease.mobimail.fileprovider#netease/163mail/;com.tencent.wework.external.fileprovider#tencent/WeixinWork/filecache;com.baidu.searchbox.fileprovider#baidu/searchbox/downloads/;com.yearsdiary.tenyear.mis.fileprovider#/Android/data/com.yearsdiary.tenyear/files/wwwroot;com.android.fileexplorer.myprovider#/documents;im.yixin.fileprovider#/Android/data/im.yixin/files/Yixin/file;com.baidu.wenku.fileProvider#BaiduWenku/download/original;com.android.providers.downloads.documents#/document;com.android.chrome.FileProvider#/downloads;com.tencent.mm.external.fileprovider#/tencent/MicroMsg/Download;999@com.tencent.mm.external.fileprovider#/tencent/MicroMsg/Download;com.synology.dsfile.fileprovider#DSfile/;com.tencent.weworklocal.fileprovider#Tencent/WeixinWork/filecache/;com.synology.dsdrive.external#DSfile/;im.yixin.qiye.fileprovider#Android/data/im.yixin/files/Yixin/file/;com.microsoft.emmx.FileProvider#Android/data/com.microsoft.emmx/files/Download/;";

    /**
     * The pending download started by dispatchUri for http or https URIs, kept so cancelDownload
     * can stop it; it is replaced on each new download and cleared only by cancelDownload.
     */
    private DownloadTask downloadTask;

    /**
     * Thrown by searchFileOnDisk when the disk search finds more than one file with the requested
     * name, so a caller can let the user pick one.
     */
    public static final class GuessAmbiguousException extends Exception {
        /**
         * Absolute paths of the matching files, sorted newest first by last-modified time before
         * the exception is thrown.
         */
        private List<String> candidates;

        public GuessAmbiguousException(String message, List<String> candidates) {
            super(message);
            this.candidates = candidates;
        }
    }

    /**
     * Raised by openContentStream when the stream cannot be read and no guessed path exists on
     * disk.
     */
    public static final class OpenFailedException extends Exception {
        /**
         * Set in openContentStream: 1 for a SecurityException on a provider not matched by
         * isWeChatProvider, 2 for a SecurityException on a provider it matches, and 3 for any
         * other exception.
         */
        private int errorCode;
        /**
         * Always true for code 2; for codes 1 and 3 it is true only when the authority contains
         * the provider string tested by isWeChatAuthority.
         */
        private boolean retryable;

        public OpenFailedException(int errorCode, String message) {
            this(errorCode, message, false);
        }

        public OpenFailedException(int errorCode, String message, boolean retryable) {
            super(message);
            this.errorCode = errorCode;
            this.retryable = retryable;
        }
    }

    /**
     * Downloads a remote document off the main thread into the app's files area and passes the
     * saved path, or null, to the callback.
     */
    static final class DownloadTask extends AsyncTask {
        /**
         * Held weakly so the running task does not keep a finished activity alive; download gives
         * up with null if it has been collected.
         */
        WeakReference<Activity> activityRef;
        String url;
        OpenCallback callback;

        DownloadTask(Activity activity, OpenCallback callback, String url) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.url = url;
            this.callback = callback;
        }

        /**
         * Fetches the URL with HttpConnector and writes the body to a file named after the last
         * part of the URL, returning its path or null.
         */
        private String download() {
            Activity activity = this.activityRef.get();
            
            if (activity == null) {
                return null;
            } else {
                // The target directory is built by plain string concatenation onto getFilesDir()
                // and created on demand.
                String dir = activity.getFilesDir() + "net/";
                File dirFile = new File(dir);
                
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                
                String address = this.url;
                // The file name comes from the URL text, so two URLs ending in the same name share
                // one target file.
                String fileName = FileNameUtil.getFileName(address);
                
                try {
                    Request request = new Request(address, RequestType.GET, null, null);
                    IResponse response = (new HttpConnector()).connect(request);
                    
                    // A null response leads to the null return after the try block.
                    if (response != null) {
                        InputStream body = response.getByteStream();
                        String target = dir.concat(fileName);
                        File targetFile = new File(target);
                        boolean exists = targetFile.exists();
                        
                        // A file left by an earlier download with the same name is removed before
                        // the new body is written.
                        if (exists) {
                            targetFile.delete();
                        }
                        
                        FileMd5.writeStream(target, body);
                        return target;
                    }
                } catch (Exception e) {
                    // Any network or write error yields null, which the callback receives as "no
                    // file".
                    return null;
                }

                return null;
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            return this.download();
        }

        /**
         * AsyncTask runs this on the main thread; after cancel(true) it is not run at all, so a
         * cancelled download never reaches the callback.
         */
        @Override
        protected final void onPostExecute(Object result) {
            String path = (String)result;
            
            super.onPostExecute(path);
            
            OpenCallback resultCallback = this.callback;
            if (resultCallback != null) {
                resultCallback.onResult(path);
            }

        }
    }

    /**
     * Supplies the launching intent, the content resolver, the application info and the Toast
     * context used by every resolving step.
     */
    private Activity activity;

    public IntentFileResolver(Activity activity) {
        this.activity = activity;
    }

    /**
     * Tries the strategies below in order and returns the first file that exists, so the order
     * sets priority. Most provider steps rewrite the intent data to a file URI before returning.
     * When every rewrite misses, the stream is copied locally by openContentStream.
     * GuessAmbiguousException and OpenFailedException come only from that copy or its guessing
     * fallback.
     */
    private String resolveContentPath(Intent intent, Uri uri) throws OpenFailedException, GuessAmbiguousException {
        // Step 1: Extract MIME type and permission from intent
        String mimeType = intent.getType();
        // The permission value derived from the intent flags is stored with each StreamFile; a
        // value of 1 skips the path extraction in step 3.
        int permission = StreamFile.convertPermission(intent.getFlags());

        // Step 2: Try opening content stream directly on Android R
        if (DeviceUtil.isAndroidR() && !TextUtils.isEmpty(uri.getPath())) {
            // On Android R with a non-empty URI path, none of the provider rewrites is attempted
            // and the content is always copied through the stream.
            return this.openContentStream(intent, uri, mimeType, permission);
        }

        // Step 3: Try to extract file path from intent (Android N and above)
        if (permission != 1 && RomCheck.isSpecialRom() && DeviceUtil.isAndroidN()) {
            // The extracted path is registered with its checksum under the URI string, so
            // openContentStream can later match the same URI to this file.
            String filePath = IntentPathExtractor.extractPath(intent);
            
            if (!TextUtils.isEmpty(filePath)) {
                String sha1 = DigestUtil.fileChecksum(filePath);
                StreamFile streamFile = new StreamFile(uri.toString(), sha1, filePath, permission);
                StreamFileRegistry.getInstance().add(streamFile);
                return filePath;
            }
        }

        // Step 4: Check own file provider
        String authority;
        // Matches URIs served by this app's own FileProvider, whose authority is the package name
        // plus ".fileprovider".
        if (TextUtils.equals(this.activity.getApplicationInfo().packageName + ".fileprovider", uri.getAuthority())) {
            String path = uri.getPath();
            // For example "/external/Download/a.doc" maps to the external storage root plus
            // "/Download/a.doc", while a "/file" prefix is removed to leave an absolute path.
            if (path.startsWith("/external")) {
                File f = new File(Environment.getExternalStorageDirectory(), path.replace("/external", ""));
                // A file that exists but for which isInDataDirectory is true is not returned here,
                // and resolution moves on to the next step.
                if (f.exists() && !IntentPathExtractor.isInDataDirectory(f)) {
                    // Rewriting the intent data to a file URI lets later readers of the intent see
                    // the resolved file instead of the content URI.
                    intent.setData(Uri.fromFile(f));
                    return f.getAbsolutePath();
                }
            } else if (path.startsWith("/file")) {
                File f = new File(path.replace("/file", ""));
                if (f.exists() && !IntentPathExtractor.isInDataDirectory(f)) {
                    intent.setData(Uri.fromFile(f));
                    return f.getAbsolutePath();
                }
            }
        }

        // Step 5: Check file manager providers (android 7.0 and above)
        if (("com.android.fileexplorer.fileprovider".equals(authority = uri.getAuthority()) || "com.android.fileexplorer.myprovider".equals(authority) || "com.asus.filemanager.OpenFileProvider".equals(authority) || "com.mi.android.globalFileexplorer.myprovider".equals(authority)) && DeviceUtil.isAndroidN()) {
            // The same prefix mapping as step 4, but with "/external_files" as the storage prefix
            // and limited to Android N and above.
            String path = uri.getPath();
            if (path != null) {
                // For example "/external_files/Documents/b.xlsx" becomes the storage root plus
                // "/Documents/b.xlsx".
                if (path.startsWith("/external_files")) {
                    File f = new File(Environment.getExternalStorageDirectory(), path.replace("/external_files", ""));
                    if (f.exists() && !IntentPathExtractor.isInDataDirectory(f)) {
                        intent.setData(Uri.fromFile(f));
                        return f.getAbsolutePath();
                    }
                } else if (path.startsWith("/file")) {
                    File f = new File(path.replace("/file", ""));
                    if (f.exists() && !IntentPathExtractor.isInDataDirectory(f)) {
                        intent.setData(Uri.fromFile(f));
                        return f.getAbsolutePath();
                    }
                }
            }
        }

        // Step 6: Check myprovider (Xiaomi)
        if ("com.xiaomi.shop.mishop.self.fileprovider".equals(authority = uri.getAuthority()) && DeviceUtil.isAndroidN()) {
            String path = uri.getPath();
            // Only "/name" paths are handled; the prefix is removed and the rest is taken as an
            // absolute path.
            if (path != null && path.startsWith("/name")) {
                File f = new File(path.replace("/name", ""));
                if (f.exists() && !IntentPathExtractor.isInDataDirectory(f)) {
                    intent.setData(Uri.fromFile(f));
                    return f.getAbsolutePath();
                }
            }
        }

        // Step 7: Query the "_data" column of the 0@media provider (android 7.0 and above)
        String authority2;
        // Asks the provider for its "_data" column, which holds a file path when the provider
        // exposes one.
        if ("0@media".equals(authority = uri.getAuthority()) && DeviceUtil.isAndroidN()) {
            try {
                ContentResolver cv = this.activity.getContentResolver();
                Cursor c = cv != null ? cv.query(uri, new String[]{"_data"}, null, null, null) : null;
                // The path is used only when the query returns exactly one row; zero or several
                // rows move on to the next step.
                if (c != null && c.getCount() == 1 && c.moveToFirst()) {
                    String p = c.getString(0);
                    if (!TextUtils.isEmpty(p)) {
                        File f = new File(p);
                        if (f.exists()) {
                            intent.setData(Uri.fromFile(f));
                            return f.getAbsolutePath();
                        }
                    }
                }
            }
            catch (Exception e) {
                // ignored, fall through to the next strategy
            }
        }

        // Step 8: Query the "_data" column of the media provider on Android 8+
        if ("media".equals(authority = uri.getAuthority()) && DeviceUtil.isAndroidO()) {
            // This query is limited to ROMs reported by RomCheck.isSpecialRom or
            // DeviceUtil.isOPPORom.
            if (RomCheck.isSpecialRom() || DeviceUtil.isOPPORom()) {
                try {
                    Cursor c = this.activity.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
                    if (c != null && c.getCount() == 1 && c.moveToFirst()) {
                        File f;
                        String p = c.getString(0);
                        if (!TextUtils.isEmpty(p) && (f = new File(p)).exists()) {
                            String fileName = f.getName();
                            // Unlike step 7, the file is accepted only if its name carries an
                            // extension that FileNameUtil reports as supported.
                            if (!TextUtils.isEmpty(FileNameUtil.getSupportedExtension(fileName))) {
                                intent.setData(Uri.fromFile(f));
                                return f.getAbsolutePath();
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // ignored, fall through to the next strategy
                }
            }
        }

        // Step 9: Check myprovider rule:com.tencent.mobileqq.fileprovider com.tencent.tim.fileprovider (android 7.0 and above)
        if (("com.tencent.mobileqq.fileprovider".equals(authority = uri.getAuthority()) || "com.tencent.tim.fileprovider".equals(authority)) && DeviceUtil.isAndroidN()) {
            String path = uri.getPath();
            if (path.startsWith("/external_files")) {
                // Here the "/external_files" prefix is removed without prepending the storage
                // root, so the remainder must already be an absolute path.
                File f = new File(path.replace("/external_files", ""));
                if (f.exists() && !IntentPathExtractor.isInDataDirectory(f)) {
                    intent.setData(Uri.fromFile(f));
                    return f.getAbsolutePath();
                }
            }
        }

        // Step 10: Check WeChat external provider
        if (IntentFileResolver.isWeChatProvider(uri.getAuthority())) {
            // A null or empty result falls through to the next step instead of ending the chain.
            String resolved = IntentFileResolver.resolveExternalProvider(intent, uri);
            if (!TextUtils.isEmpty(resolved)) {
                return resolved;
            }
        }

        // Step 11: Check ES File Explorer and ColorOS file manager providers
        if ("com.estrongs.files".equals(authority2 = uri.getAuthority()) || "com.coloros.filemanager.fileprovider".equals(authority2)) {
            String path = uri.getPath();
            // The URI path is trusted only when it already starts with the absolute external
            // storage path; anything else is cleared.
            if (path == null || !path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
                path = null;
            }
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists() && !IntentPathExtractor.isInDataDirectory(f)) {
                    // This step and the next return the path without rewriting the intent data.
                    return f.getAbsolutePath();
                }
            }
        }

        // Step 12: Check myprovider(My External Path)
        boolean supportPath = "com.ds.file.fileProvider".equals(authority2 = uri.getAuthority()) || "com.folder.management.fileProvider".equals(authority2) || "com.file.experts.fileProvider".equals(authority2) || "com.fc.management.fileProvider".equals(authority2);
        if (supportPath) {
            String outPath = null;
            String path = uri.getPath();
            if (path != null && path.startsWith("/my_external_path")) {
                // For example "/my_external_path/Download/c.pdf" becomes the absolute storage root
                // followed by "/Download/c.pdf".
                outPath = Environment.getExternalStorageDirectory().getAbsolutePath().concat(path.replace("/my_external_path", ""));
            }
            if (!TextUtils.isEmpty(outPath)) {
                File f = new File(outPath);
                if (f.exists() && !IntentPathExtractor.isInDataDirectory(f)) {
                    return f.getAbsolutePath();
                }
            }
        }

        // Step 13: last try uri path
        try {
            // Checks the URI path and the path below storage, then both again with the first
            // segment dropped. Any exception from the search, such as a path without a further
            // slash, is swallowed and the stream is opened instead.
            String findPath = IntentFileResolver.findExistingPath(uri.getPath(), 2);
            if (!TextUtils.isEmpty(findPath)) {
                return findPath;
            }
        }
        catch (Throwable backupPath) {
            // ignored, fall back to opening the stream
        }

        // Step 14: stream open
        return this.openContentStream(intent, uri, mimeType, permission);
    }

    /**
     * Adjusts a file URI path and may copy the file into the temp directory. It returns the path
     * to open, or null after a Toast when an extension-less file does not exist. Null is also
     * returned the first time a stream copy of another user's storage yields nothing.
     */
    private String resolveFilePath(Intent intent, Uri uri, String mimeType) throws OpenFailedException, GuessAmbiguousException {
        // Step 1: Get path from Uri
        String path = uri.getPath();

        // Step 2: Handle "/sdcard/" path
        if (path.startsWith("/sdcard/")) {
            if (AppInfo2.getInstance().getSdcardPath() != null) {
                // Only the first "/sdcard/" is replaced, and only when AppInfo2 knows an sdcard
                // path.
                path = path.replaceFirst("/sdcard/", AppInfo2.getInstance().getSdcardPath());
            }
        }

        String fileName = FileNameUtil.getFileName(path);
        
        // Step 3: Handle empty extension case
        if ("".equals(FileNameUtil.getExtension(fileName)) && mimeType != null) {
            // This branch runs only for a name without an extension and with a known MIME type;
            // without a MIME type the path falls through to the later branches unchanged.
            File file = new File(path);
            
            if (!file.isFile()) {
                Toast.makeText(this.activity, InflaterHelper.parseString("public_fileNotExist", new Object[0]), Toast.LENGTH_SHORT).show();
                return null;
            } else {
                FileFormatEnum format = FileFormatDetector.detect(file);
                // For example "/x/report" detected as format FOO is copied to the temp directory
                // as "report.foo", then given the path FileMd5.getAvailablePath returns for it.
                String candidatePath = AppInfo2.getInstance().getTempDirectory() + FileNameUtil.removeExtension(fileName) + "." + format.name().toLowerCase();
                String copyPath = FileMd5.getAvailablePath(candidatePath);
                FileMd5.copyPath(path, copyPath);
                return copyPath;
            }
        } else {
            // Step 4: Handle specific GT-I9100 device cache path logic
            if ("GT-I9100".equals(Build.MODEL) && AppInfo2.getInstance().getSdcardPath() != null && (path.startsWith(AppInfo2.getInstance().getSdcardPath().concat("Android/data/com.android.email/cache/")) || path.startsWith(AppInfo2.getInstance().getSdcardPath().concat("cache/")))) {
                // On one specific device model, files in the mail cache or the storage "cache/"
                // folder are copied to the temp directory, while the method still returns the
                // original path.
                String copyPath = FileMd5.getAvailablePath(AppInfo2.getInstance().getTempDirectory() + fileName);
                FileMd5.copyPath(path, copyPath);
                return path;
            } else {
                // Step 5: Paths of another user's emulated storage are opened as a stream
                if (IntentFileResolver.isEmulatedStoragePath(path)) {
                    // The fixed permission value 3 is stored with the registered StreamFile for
                    // this copy.
                    String streamPath = this.openContentStream(intent, uri, mimeType, 3);
                    if (streamPath != null) {
                        return streamPath;
                    }
                    SPPersistent persistent = SPPersistent.getInstance();
                    // The first time this branch gets no stream path, the stored flag is cleared
                    // and null is returned; on later opens the raw path is returned instead.
                    boolean firstOpen = persistent.getBoolean(PersistentPublicKeys.SEPARATED_APP_FIRST_OPEN_FILE, true);
                    if (firstOpen) {
                        SPPersistent editor = SPPersistent.getInstance();
                        editor.putBoolean(PersistentPublicKeys.SEPARATED_APP_FIRST_OPEN_FILE, false);
                        return null;
                    }
                }

                // Step 6: Return path directly
                return path;
            }
        }
    }

    /**
     * Copies the URI's content into temp/<random UUID>/<authority>/ and returns the local copy's
     * path. A URI already in StreamFileRegistry reuses its recorded file, refreshing it when its
     * checksum changed. If reading fails, path guessing and disk search run instead, and an
     * OpenFailedException is raised if they find nothing.
     */
    private String openContentStream(Intent intent, Uri uri, String mimeType, int permission) throws OpenFailedException, GuessAmbiguousException {
        StringBuilder builder;
        // Step 1: Log debug information if necessary
        if (CustomAppConfig.isDebugLogWork()) {
            Log.d("OfficeFileParser", "open content uri stream, uri " + uri + "\nmime type: " + mimeType);
        }

        // Step 2: Get content resolver and MIME type
        ContentResolver resolver = this.activity.getContentResolver();
        
        // When the intent gives no type, the resolver's type for the URI is used for name
        // extensions and format detection below.
        if (TextUtils.isEmpty(mimeType)) 
            mimeType = resolver.getType(uri);

        // Step 3: Random name for the cache directory
        String dirName = UUID.randomUUID().toString();
        
        // Step 4: Process authority and file path
        String authority = uri.getAuthority();
        
        // File URIs have no authority, so a directory name is derived from the path by
        // PathAuthorityResolver.
        if (TextUtils.isEmpty(authority))
            authority = (new PathAuthorityResolver()).resolve(uri.getPath());

        // Step 5: Create file out variable
        File fileOut = (new File(AppInfo2.getInstance().getTempDirectory() + dirName + File.separator + authority + File.separator));

        // Step 6: Create directories for temporary storage
        String tempDir = fileOut.getAbsolutePath();
        
        // Creates the per-call directory chain before the temp file is made inside it.
        if (tempDir != null) {
            (new File(tempDir)).mkdirs();
        }

        // Step 7: Main processing logic
        File tempFile = null;

        try {
            // Step 8: Create temporary files and open input stream
            tempFile = File.createTempFile(".stream", ".tmp", fileOut);
            // Any exception from here on, including a SecurityException from openInputStream, goes
            // to the guessing fallback in the catch block.
            InputStream input = resolver.openInputStream(uri);
            // Copies the stream into the temp file and returns its SHA-1, which is compared with
            // the registry entry below.
            String sha1 = FileMd5.copyAndDigest(input, tempFile);
            // The registry is keyed by the URI string, so reopening the same URI maps to the same
            // local file.
            StreamFile streamFile = StreamFileRegistry.getInstance().get(uri.toString());

            // Step 9: Handle existing file case
            if (streamFile != null) {
                String resultPath;
                // The recorded file is overwritten from the fresh copy only when it is missing or
                // its content changed; otherwise it is left untouched.
                if (!FileMd5.exists(streamFile.getFilePath()) || !sha1.equals(streamFile.getSha1())) {
                    File target = new File(streamFile.getFilePath());
                    FileMd5.copyFile(tempFile, target);
                    streamFile.setSha1(sha1);
                    streamFile.setFilePath(target.getAbsolutePath());
                    streamFile.setPermission(permission);
                    StreamFileRegistry.getInstance().update(streamFile);
                }

                // The registry file is returned, and the temp copy is deleted in the finally
                // block.
                resultPath = streamFile.getFilePath();
                return resultPath;
            } else {
                String name = null;

                // Step 10: Process different cases to obtain the file name
                if ("file".equals(uri.getScheme())) {
                    // For file URIs the last path segment is the name, and no provider query is
                    // made.
                    name = FileNameUtil.getFileName(uri.getPath());
                } else {
                    // Provider names are tried in order: the display name, then the "file_name" or
                    // "_data" columns, then the URI path itself.
                    name = this.queryDisplayName(uri, mimeType);
                    
                    if (TextUtils.isEmpty(name)) {
                        name = this.queryFileName(uri);

                        if (TextUtils.isEmpty(name)) {
                            // With no name from the provider, base name and extension come from
                            // the URI path. A missing base becomes "attachment" and a missing
                            // extension is taken from the MIME type. The two parts are joined
                            // directly, with no separator added here.
                            String uriPath = uri.getPath();
                            String path_filename = FileNameUtil.removeExtension(FileNameUtil.getFileName(uriPath));
                            String path_ext = FileNameUtil.getExtension(uriPath);
                            if (TextUtils.isEmpty(path_filename) || TextUtils.isEmpty(path_ext)) {
                                path_filename = TextUtils.isEmpty(path_filename) ? "attachment" : path_filename;
                                path_ext = TextUtils.isEmpty(path_ext) ? FileMd5.extensionForMimeType(mimeType) : path_ext;
                                builder = new StringBuilder();
                                builder.append(path_filename);
                                builder.append(path_ext);
                                name = builder.toString();
                            } else {
                                builder = new StringBuilder();
                                builder.append(path_filename);
                                builder.append(path_ext);
                                name = builder.toString();
                            }
                        }
                    }
                }

                // Step 11: Rename the temporary file
                File namedFile = new File(tempFile.getParentFile(), IntentFileResolver.toSingleSegment(name));
                // The copy takes its final name inside the same per-call directory, so copies from
                // different calls never collide.
                tempFile.renameTo(namedFile);

                // Step 12: Process the file format if the MIME type is unknown
                FileFormatEnum format;
                String fileOutName;
                // Only when the MIME type is unknown, the content is recognised and the current
                // name has no supported extension is the file renamed by its detected format.
                if (TextUtils.isEmpty(mimeType) && (format = FileFormatDetector.detect(namedFile)) != FileFormatEnum.UNKNOWN 
                    && TextUtils.isEmpty(FileNameUtil.getSupportedExtension(namedFile.getName()))) {
                    // For example ".../attachment.bin" with detected format FOO becomes
                    // ".../attachment.foo".
                    fileOutName = FileNameUtil.removeExtension(namedFile.getAbsolutePath()) + "." + format.name().toLowerCase();
                    
                    if (!fileOutName.equals(namedFile.getAbsolutePath())) {
                        namedFile.renameTo(new File(fileOutName));
                    }
                    
                    namedFile = new File(fileOutName);
                }

                // Step 13: Register the new file and return its path
                streamFile = new StreamFile(uri.toString(), sha1, namedFile.getAbsolutePath(), permission);
                StreamFileRegistry registry = StreamFileRegistry.getInstance();
                // New copies are recorded so a later open of the same URI finds them through the
                // registry lookup above.
                registry.add(streamFile);
                return namedFile.getAbsolutePath();
            }
        } 

        // Step 14: Fall back to guessing the path when the stream cannot be read
        catch (Exception ex) {
            String uriAuthority = uri.getAuthority();
            String guessedPath;
            // A SecurityException is treated separately because the matched provider may still be
            // reachable through a direct storage path.
            if (ex instanceof SecurityException) {
                // Step 15: Handle security exceptions
                if (IntentFileResolver.isWeChatProvider(uriAuthority)) {
                    // For providers matched by isWeChatProvider, the direct "/external" mapping is
                    // tried before the general guessing.
                    guessedPath = IntentFileResolver.resolveExternalProvider(intent, uri);
                    
                    if (!FileMd5.exists(guessedPath)) 
                        guessedPath = this.guessPathWithResolvers(intent, uri);

                    if (!FileMd5.exists(guessedPath)) 
                        throw new OpenFailedException(2, ex.getMessage(), true);

                
                } else {
                    // guessPathWithResolvers can throw GuessAmbiguousException out of this catch
                    // block; the finally block still runs.
                    guessedPath = this.guessPathWithResolvers(intent, uri);
                    
                    if (!FileMd5.exists(guessedPath))
                        throw new OpenFailedException(1, ex.getMessage(), IntentFileResolver.isWeChatAuthority(uriAuthority));
                }
            } else {
                // Any other read failure, such as a missing provider or an I/O error, also falls
                // back to guessing, and uses error code 3 when nothing is found.
                guessedPath = this.guessPathWithResolvers(intent, uri);
                
                if (!FileMd5.exists(guessedPath)) 
                    throw new OpenFailedException(3, ex.getMessage(), IntentFileResolver.isWeChatAuthority(uriAuthority));
            }

            // The guessed path points outside the temp directory, so the cleanup below can remove
            // the directory.
            return guessedPath;

        // Step 16: Clean up and delete
        } finally {
            // tempFile still names the ".stream" temp path, so after a successful rename nothing
            // is left there; only a copy that was not renamed is removed.
            if (tempFile != null) tempFile.delete();
            // The per-call directory is removed only when it is empty, as after a registry hit or
            // a failed read; a renamed copy keeps it alive.
            if (fileOut.listFiles().length == 0) {
                if (TextUtils.isEmpty(authority)) {
                    // With no authority segment the directory is renamed with a "_del" suffix
                    // before deletion.
                    File rmDir = new File(fileOut.getAbsolutePath()+"_del");
                    fileOut.renameTo(rmDir);
                    rmDir.delete();
                }
                else {
                    // With an authority, the parent UUID directory is removed as a whole, together
                    // with the empty authority folder inside it.
                    FileUtil.deleteRecursively(fileOut.getParentFile());
                }
            }
        }
    }

    // Keeps only the last path segment so the name stays inside its directory
    private static String toSingleSegment(String name) {
        // For example "../../x.doc" becomes "x.doc", while an empty name, "." or ".." becomes
        // "attachment".
        String base = new File(name).getName();
        if (TextUtils.isEmpty(base) || ".".equals(base) || "..".equals(base)) {
            return "attachment";
        }
        return base;
    }

    /**
     * Points the intent data at the file and returns its path; a file without an extension goes
     * through resolveFileForType.
     */
    private static String attachFile(Intent intent, File file) {
        intent.setData(Uri.fromFile(file));
        String absolutePath = file.getAbsolutePath();
        
        if (TextUtils.isEmpty(ParserFileUtil.getExtension(file))) {
            absolutePath = IntentFileResolver.resolveFileForType(file, intent.getType());
        }
        
        return absolutePath;
    }

    /**
     * Asks the provider for every column and returns the "file_name" value, or failing that the
     * last segment of "_data". It returns null unless the query has exactly one row.
     */
    private String queryFileName(Uri uri) {
        ContentResolver contentResolver;
        String fileName;
        fileName = null;
        Cursor cursor = null;
        contentResolver = this.activity.getContentResolver();

        try {
            // A null projection returns all columns, so the names are looked up by getColumnIndex.
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor == null || cursor.getCount() != 1 || !cursor.moveToFirst()) {
                return null;
            }

            // fileName is still null here, so the "file_name" column is always tried first.
            if (TextUtils.isEmpty(fileName)) {
                int columnId = cursor.getColumnIndex("file_name");
                if (columnId != -1) {
                    String newFileName = cursor.getString(columnId);
                    if (!TextUtils.isEmpty(newFileName)) {
                        fileName = newFileName;
                    }
                }
            }

            if (TextUtils.isEmpty(fileName)) {
                // Only the last segment of the "_data" path is kept, for example "/sdcard/a/b.doc"
                // gives "b.doc".
                int columnId = cursor.getColumnIndex("_data");
                if (columnId != -1) {
                    String dataPath = cursor.getString(columnId);
                    if (!TextUtils.isEmpty(dataPath)) {
                        dataPath = new File(dataPath).getName();
                        fileName = dataPath;
                    }
                }
            }
        }
        catch (Exception ex) {
            // ignored, the name found so far is returned
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileName;
    }

    /**
     * Returns the provider's display name, appending the MIME type's extension when the name has
     * no extension or an unsupported one. It returns null on query errors, on a row count other
     * than one, or when the name has an extension but no base name.
     */
    private String queryDisplayName(Uri uri, String mimeType) {
        ContentResolver contentResolver = this.activity.getContentResolver();
        Cursor cursor = null;
        String displayName = null;
        
        try {
            // The cursor is closed in the finally block even if the query or a read throws.
            cursor = contentResolver.query(uri, new String[]{"_display_name"}, null, null, null);
            
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("_display_name");
                
                if (columnIndex != -1) {
                    String rawFileName = cursor.getString(columnIndex);
                    
                    if (!TextUtils.isEmpty(rawFileName)) {
                        String fileNameWithoutExtension = FileNameUtil.getFileName(rawFileName);
                        String extension = FileNameUtil.getExtension(rawFileName);
                        
                        // A name with a base, an extension and a type OpenTypeMatcher supports is
                        // used as is, trimmed of surrounding spaces.
                        if (!TextUtils.isEmpty(fileNameWithoutExtension) && !TextUtils.isEmpty(extension)
                                && new OpenTypeMatcher().isSupported(rawFileName)) {
                            displayName = rawFileName.trim();
                        } else if (TextUtils.isEmpty(extension) || !new OpenTypeMatcher().isSupported(rawFileName)) {
                            // For example "notes" with no extension becomes "notes" followed by
                            // the extension FileMd5 gives for the MIME type.
                            String extensionFromMimeType = FileMd5.extensionForMimeType(mimeType);
                            displayName = rawFileName + extensionFromMimeType;
                        }
                    }
                }
            }
        } 
        
        catch (Exception e) {}
        
        finally {
            
            if (cursor != null) cursor.close();
        }
        
        return displayName;
    }

    /**
     * With no MIME type the file is copied into the temp directory under its base name plus its
     * detected format, and that copy is opened; otherwise the original path is kept.
     */
    private static String resolveFileForType(File file, String mimeType) {
        String resultPath;
        if (TextUtils.isEmpty(mimeType)) {
            FileFormatEnum newFormat = FileFormatDetector.detect(file);
            String fileName = ParserFileUtil.getBaseName(file);
            String newFileName = AppInfo2.getInstance().getTempDirectory() + fileName + "." + newFormat.name().toLowerCase();
            String newFilePath = FileMd5.getAvailablePath(newFileName);
            FileMd5.copyPath(file.getAbsolutePath(), newFilePath);
            resultPath = newFilePath;
        } else {
            resultPath = file.getAbsolutePath();
        }
        return resultPath;
    }

    /**
     * Returns the last column of the first row for the URI, or null if there are no rows; query
     * exceptions propagate to openSharedFile, which reports null.
     */
    private String queryLastColumnValue(String uriString) throws Exception {
        String value = null;
        Cursor cursor = null;
        
        try {
            ContentResolver resolver = this.activity.getContentResolver();
            cursor = resolver.query(Uri.parse(uriString), null, null, null, null);
            
            // moveToNext on a fresh cursor moves to the first row.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
                value = cursor.getString(cursor.getColumnCount() - 1);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return value;
    }

    // Tries the path as is and below external storage, dropping the leading segment on each attempt
    private static String findExistingPath(String path, int attempts) {
        // With attempts set to 2, "/a/b/c.doc" is tried as is and under storage, then "/b/c.doc"
        // the same way, and then null is returned.
        do {
            if (TextUtils.isEmpty(path) || attempts == 0) {
                return null;
            }
            
            File file = new File(path);
            
            if (file.exists() && !IntentPathExtractor.isInDataDirectory(file)) {
                return file.getAbsolutePath();
            }
            
            file = new File(Environment.getExternalStorageDirectory(), path);
            
            if (file.exists() && !IntentPathExtractor.isInDataDirectory(file)) {
                return file.getAbsolutePath();
            }
            
            --attempts;
            // Drops everything before the second slash; a path with no second slash makes
            // substring throw.
            path = path.substring(path.indexOf("/", 1));
        } while (true);
    }

    /**
     * Recursively collects files accepted by the filter under dir, skipping the child whose path
     * equals excluded when excluded is a directory. The walk-up search in findCandidates uses this
     * so it does not rescan a branch.
     */
    private static List<String> collectMatchingFiles(File dir, File excluded, FileFilter filter) {
        ArrayList result = new ArrayList();
        
        if (dir != null && dir.exists() && dir.isDirectory()) {
            
            File[] children = dir.listFiles();
            
            if (children != null) {
                File[] files = children;
                int count = children.length;

                for(int i = 0; i < count; ++i) {
                    File child = files[i];
                    // The excluded entry is skipped only when it is a directory, so on the first
                    // level, where it is the target file, nothing is skipped.
                    if (child != null && excluded != null && excluded.isDirectory() && child.getPath() != null && child.getPath().equals(excluded.getPath())) {
                        continue;
                    }

                    if (filter.accept(child)) {
                        result.add(child.getAbsolutePath());
                    }

                    if (child.isDirectory()) {
                        // Deeper levels use collectFiles, so the exclusion applies only to direct
                        // children of dir.
                        result.addAll(IntentFileResolver.collectFiles(child, filter));
                    }
                }

                return result;
            } else {
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Depth-first collection of absolute paths under dir that pass the filter, including matching
     * directories themselves; a missing or unreadable directory yields an empty list.
     */
    private static List<String> collectFiles(File dir, FileFilter filter) {
        ArrayList result = new ArrayList();
        
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] children = dir.listFiles();
            
            if (children != null) {
                File[] files = children;
                int count = children.length;

                for(int i = 0; i < count; ++i) {
                    File child = files[i];
                    boolean accepted;
                    // A null filter accepts every entry.
                    if (filter != null) {
                        accepted = filter.accept(child);
                    } else {
                        accepted = true;
                    }

                    if (accepted) {
                        result.add(child.getAbsolutePath());
                    }

                    if (child.isDirectory()) {
                        result.addAll(IntentFileResolver.collectFiles(child, filter));
                    }
                }

                return result;
            } else {
                return result;
            }
        } else {
            return result;
        }
    }

    /**
     * Routes the URI by scheme. Content and file URIs are resolved on the calling thread and
     * reported at once, while http and https start an asynchronous download. Any other scheme
     * produces no callback.
     */
    private void dispatchUri(Intent intent, Uri uri, String mimeType, OpenCallback callback) throws OpenFailedException, GuessAmbiguousException {
        String scheme = uri.getScheme();
        
        if ("content".equals(scheme)) {
            // May throw OpenFailedException or GuessAmbiguousException, which openSharedFile turns
            // into a null result.
            String path = this.resolveContentPath(intent, uri);
            
            if (callback != null) {
                callback.onResult(path);
            }
        } else if ("file".equals(scheme)) {
            // On Android R file URIs are not resolved, and an empty string is reported instead of
            // a path.
            if (DeviceUtil.isAndroidR()) {
                callback.onResult("");
                return;
            }

            String path = this.resolveFilePath(intent, uri, mimeType);
            if (callback != null) {
                callback.onResult(path);
            }
        } else {
            if ("http".equals(scheme) || "https".equals(scheme)) {
                // The result arrives later through DownloadTask.onPostExecute; this method returns
                // before the download ends.
                DownloadTask task = new DownloadTask(this.activity, callback, uri.toString());
                this.downloadTask = task;
                task.execute(new Void[0]);
            }

        }
    }

    /**
     * True when the FILEPATH_URI extra points into the email attachment provider; such URIs are
     * read with queryLastColumnValue.
     */
    public static boolean hasEmailAttachment(Activity activity) {
        String uriString;
        Bundle extras = activity.getIntent().getExtras();
        
        if (extras != null) {
            uriString = extras.getString("FILEPATH_URI");
        } else {
           uriString = null;
        }

        return !TextUtils.isEmpty(uriString) ? uriString.startsWith("content://com.android.email.attachmentprovider/") : false;
    }

    /**
     * Used to test candidate lists that may be null, as in searchFileOnDisk when the search times
     * out.
     */
    private static boolean isNullOrEmpty(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    // Looks for the path in the emulated storage of other users; returns the last candidate if none exists
    private static File findInEmulatedStorage(String path) {
        // Starts from user 1, so for users 1 to 2400 the first existing
        // "/storage/emulated/<user>/<path>" wins; if none exists, the file for user 2400 comes
        // back.
        File found = new File("/storage/emulated/1/", path);
        int userId = 1;

        // Each of the 2400 iterations makes one exists() check, so a miss costs 2400 file-system
        // lookups.
        while (userId <= 2400) {
            File candidate = new File("/storage/emulated/" + userId + "/", path);
            
            if (candidate.exists()) {   
                found = candidate;
                return found;
            }

            ++userId;
            found = candidate;
        }

        return found;
    }

    /**
     * Maps an "/external" path of the providers matched by isWeChatProvider to the same path below
     * external storage, on Android N and above, and points the intent at it; it returns null
     * otherwise.
     */
    private static String resolveExternalProvider(Intent intent, Uri uri) {
        if (isWeChatProvider(uri.getAuthority()) && DeviceUtil.isAndroidN()) {
            String path = uri.getPath();

            if (path.startsWith("/external")) {
                // For example "/external/tencent/x.doc" becomes the storage root plus
                // "/tencent/x.doc".
                File target = new File(Environment.getExternalStorageDirectory(), path.replace("/external", ""));
                if (target.exists()) {
                    intent.setData(Uri.fromFile(target));
                    return target.getAbsolutePath();
                }
            }
        }
        return null;
    }

    /**
     * Cheap path guessing runs first; the slower disk search runs only if that finds nothing, and
     * it may throw GuessAmbiguousException.
     */
    private String guessPathWithResolvers(Intent intent, Uri uri) throws GuessAmbiguousException {
        
        String path = guessExistingPath(intent, uri);
        
        if (TextUtils.isEmpty(path)) {
            path = searchFileOnDisk(intent, uri);
        }

        return path;
    }

    /**
     * Exact match against two provider authorities, the second carrying a "0@" user prefix.
     */
    private static boolean isWeChatProvider(String authority) {
        return "com.tencent.mm.external.fileprovider".equals(authority) || "0@com.tencent.mm.external.fileprovider".equals(authority);
    }

    /**
     * Checks the URI path against several storage roots, dropping one leading segment per round. A
     * found file is attached to the intent through attachFile, and null is returned when nothing
     * matches.
     */
    private static String guessExistingPath(Intent intent, Uri uri) {

        String path = uri.getPath();
        
        if (TextUtils.isEmpty(path)) {
            return null;
        }
       
        // Attempts run from 3 down to 0, so at most four rounds of shortening are tried.
        int attempts = 3;
        File target = null;
        
        for(; attempts >= 0; --attempts) {
            
            // First candidate: the path below the current user's external storage root.
            target = new File(Environment.getExternalStorageDirectory(), path);
            
            if (target.exists()) {
                break;
            }
            
            // Second candidate: the same path in other users' emulated storage, which checks up to
            // 2400 directories.
            target = IntentFileResolver.findInEmulatedStorage(path);

            if (target.exists()) {
                break;
            }
            
            // An absolute emulated-storage path is checked as it is; other paths are tried below
            // storage "Android" and then "Android/data".
            if (path.startsWith("/storage/emulated")) {
                target = new File(path);
            } 
            else {
                File androidDir = new File(Environment.getExternalStorageDirectory(), "Android");
                target = new File(androidDir, path);
                
                if (!target.exists()) {
                    androidDir = new File(androidDir, "/data/");
                    target = new File(androidDir, path);
                }
            }

            if (target.exists()) {
                break;
            }
            
            // Cuts before the second slash. With no further slash the index becomes 0, so later
            // rounds repeat the same path.
            int index = path.indexOf("/", 1);
            
            if (index < 0 || index > path.length()) {
                index = 0;
            }

            path = path.substring(index);
        }

        // target holds the last candidate tried, so this reports a file only if a round ended on
        // an existing one.
        if (target.exists()) {
            return IntentFileResolver.attachFile(intent, target);
        }
        return null;
    }

    /**
     * Looser than isWeChatProvider: any authority containing the provider string counts, including
     * user-prefixed forms such as "999@...".
     */
    private static boolean isWeChatAuthority(String authority) {
        return !TextUtils.isEmpty(authority) && authority.contains("com.tencent.mm.external.fileprovider");
    }

    /**
     * Runs findCandidates on its own thread and waits at most five seconds. One hit is attached to
     * the intent and returned. Several hits are thrown, newest first, as GuessAmbiguousException.
     * No hits or a timeout gives null.
     */
    private String searchFileOnDisk(Intent intent, Uri uri) throws GuessAmbiguousException {
        
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        FutureTask result = new FutureTask(new Callable() {
            private List<String> search() {
                // A concurrent list is used, and the result is copied into a new list before
                // sorting, because the search thread may still be adding entries after the wait
                // times out.
                CopyOnWriteArrayList found = new CopyOnWriteArrayList();
                try {
                    IntentFileResolver.this.findCandidates(found, uri);
                } catch (Exception e) {
                }
                return found;
            }

           
            public final Object call() throws Exception {
                return search();
            }
        });
        executorService.execute((Runnable) result);
        ArrayList candidates = null;
        try {
            // A timeout, interruption or execution error is swallowed, leaving candidates null so
            // the method returns null.
            List<String> arr = (List)result.get(5, TimeUnit.SECONDS);
            
            if(arr != null) {
                candidates = new ArrayList(arr);
            }
            executorService.shutdown();
        } 
        
        catch (Exception e) {}

        // An empty or missing list skips both the ambiguity check and the single-file case.
        if (!IntentFileResolver.isNullOrEmpty((Collection)candidates) ) {
            if (candidates.size() != 1) {
                // Newest files first
                Collections.sort(candidates, new Comparator() {
                    
                    // Newer last-modified times sort first; if either file is missing or the times
                    // are equal, the two entries are left in their order.
                    public final int compare(Object p1, Object p2) {
                        String candidate1 = (String)p1;
                        String candidate2 =  (String)p2;
                        if (ParserFileUtil.exists(candidate1) && ParserFileUtil.exists(candidate2)) {
                            long l1 = new File(candidate1).lastModified();
                            long l2 = new File(candidate2).lastModified();
                            if (l1 != l2) {
                                if (l1 > l2) {
                                    return -1;
                                }
                                return 1;
                            }
                        }
                        return 0;
                    }
                });
                
                // Several candidates are never resolved automatically; the caller receives the
                // sorted list instead.
                throw new GuessAmbiguousException("guess find more than one file, please pick it!", (List<String>)candidates);
            }
            
            // The single match becomes the intent data, as the other resolving steps do.
            File file = new File((String)candidates.get(0));
            intent.setData(Uri.fromFile(file));
            String path = file.getAbsolutePath();
            // An extension-less match with no MIME type is copied under its detected format by
            // resolveFileForType.
            if (TextUtils.isEmpty(ParserFileUtil.getExtension(file))) {
                path = IntentFileResolver.resolveFileForType(file, intent.getType());
            }
            return path;
        }
        return null;
    }

    // True for paths in the emulated storage of a user other than 0
    private static boolean isEmulatedStoragePath(String path) {
        try {
            // find() is unanchored, so the pattern can match anywhere in the path.
            // "/storage/emulated/10/a.doc" gives true, while user 0 or a path without a file part
            // gives false.
            Matcher matcher = Pattern.compile("/storage/emulated/(\\d+)/.+").matcher(path);
            if (matcher.find()) {
                // A user number too large for an int throws, and the catch then returns false.
                return Integer.parseInt(matcher.group(1)) > 0;
            }
            return matcher.find();
        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Fills candidates with files whose name equals the URI path's last segment. The stages run in
     * order, and each later stage runs only if the earlier ones found nothing. It returns quietly
     * when path, authority, name or storage root is missing.
     */
    protected final void findCandidates(List<String> candidates, Uri uri) {
        String path = uri.getPath();
        final String authority = uri.getAuthority();
        final String fileName = ParserFileUtil.getFileName(path);
        File storageRoot = Environment.getExternalStorageDirectory();

        if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(authority) && !TextUtils.isEmpty(fileName) && storageRoot != null) {
            // Matches only existing regular files whose name equals the requested file name
            // exactly.
            FileFilter nameFilter = new FileFilter() {
                public final boolean accept(File file) {
                    return file != null && file.exists() && file.isFile() ? fileName.equals(ParserFileUtil.getName(file)) : false;
                }
            };
            boolean noRules = TextUtils.isEmpty(PROVIDER_RULES);
            if (!noRules) {
                // Empty entries, such as the one after the trailing ';', are skipped, and each
                // entry must split into exactly an authority and a directory.
                String[] rules = PROVIDER_RULES.split(";");
                if (rules.length > 0) {
                    for (int i = 0; i < rules.length; i++) {
                        if (!TextUtils.isEmpty(rules[i])) {
                            String[] parts = rules[i].split("#");
                            if (parts != null && parts.length == 2) {
                                String ruleAuthority = parts[0];
                                String ruleDir = parts[1];
                                // The directory is relative to the external storage root and is
                                // searched recursively.
                                if (!TextUtils.isEmpty(ruleAuthority) && !TextUtils.isEmpty(ruleDir) && authority.equals(ruleAuthority)) {
                                    candidates.addAll(IntentFileResolver.collectFiles(new File(storageRoot, ruleDir), nameFilter));
                                    // Only the first rule whose authority matches is used, even if
                                    // a later entry has the same authority.
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            // A hit in a rule directory ends the search before any broader scan.
            if (!IntentFileResolver.isNullOrEmpty((Collection)candidates)) {
                return;
            }

            File root = Environment.getExternalStorageDirectory();
            // Drops the provider's leading segment, for example "/external/Download/x/a.doc"
            // becomes "/Download/x/a.doc" below storage.
            String subPath = path.substring(path.indexOf("/", 1));
            File current = new File(root, subPath);
            File parent = current.getParentFile();
            // If that parent folder does not exist, one more leading segment is dropped, giving
            // "/x/a.doc" in the example.
            if (parent == null || !parent.exists()) {
                String shorterPath = subPath.substring(subPath.indexOf("/", 1));
                current = new File(root, shorterPath);
                parent = current.getParentFile();
            }

            if (parent != null && parent.exists()) {
                // Walk up towards the storage root, scanning each level except the branch already searched
                while (parent != null && parent.getPath() != null && !parent.getPath().equals(root.getPath())) {
                    // In the example, storage/Download/x is scanned first, then storage/Download
                    // without its x branch; the storage root itself is not scanned at this stage.
                    candidates.addAll(IntentFileResolver.collectMatchingFiles(parent, current, nameFilter));
                    File next = parent.getParentFile();
                    current = parent;
                    parent = next;
                }
            }

            if (IntentFileResolver.isNullOrEmpty((Collection)candidates)) {
                File dataDir = new File(root, "/Android/data");
                if (!dataDir.exists() || !dataDir.isDirectory()) {
                    return;
                }

                // Selects app folders under Android/data whose base name occurs inside the
                // authority, for example "com.foo" for "com.foo.fileprovider".
                File[] appDirs = dataDir.listFiles(new FileFilter() {
                    public final boolean accept(File file) {
                        return authority.contains(ParserFileUtil.getBaseName(file));
                    }
                });
                if (appDirs == null || appDirs.length == 0) {
                    return;
                }

                for (File appDir : appDirs) {
                    candidates.addAll(IntentFileResolver.collectFiles(appDir, nameFilter));
                }
            }

            if (IntentFileResolver.isNullOrEmpty((Collection)candidates)) {
                // Last stage: every top-level folder of storage except "Android" is searched
                // recursively, and top-level files with the requested name are added.
                File[] topLevel = root.listFiles();
                if (topLevel != null && topLevel.length != 0) {
                    for (File entry : topLevel) {
                        if (entry != null && entry.exists()) {
                            // "Android" is skipped here because its data folders were covered by
                            // the previous stage.
                            if (entry.isDirectory() && !"Android".equals(ParserFileUtil.getName(entry))) {
                                candidates.addAll(IntentFileResolver.collectFiles(entry, nameFilter));
                            }

                            if (entry.isFile() && ParserFileUtil.getName(entry).equals(fileName)) {
                                candidates.add(entry.getAbsolutePath());
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Stops a running download and forgets it. Because of cancel(true) the callback is not invoked
     * for that download; with no download pending this does nothing.
     */
    public final void cancelDownload() {
        DownloadTask task = this.downloadTask;
        if (task != null) {
            // true lets the running thread be interrupted during the HTTP transfer.
            task.cancel(true);
            this.downloadTask = null;
        }

    }

    /**
     * Resolves the launching intent's document and reports one result through the callback. A null
     * result means nothing usable was found or resolution failed. For http or https URIs the
     * result arrives later from the download task.
     */
    public final void openSharedFile(OpenCallback callback) {
        
        String filePath;
        
        try {
            Intent intent = this.activity.getIntent();
            Bundle extras = intent.getExtras();
            
            if (extras != null) {
                filePath = extras.getString("FILEPATH");
            } else {
                filePath = null;
            }
            
            String file;
            if (extras != null) {
                file = extras.getString("FILEPATH_URI");
            } else {
                file = null;
            }

            // An existing file named by the FILEPATH extra takes priority over every URI source
            // and is reported directly below.
            if (TextUtils.isEmpty(filePath) || !(new File(filePath)).exists()) {
                
                // Email attachment URIs skip the dispatcher and are answered with the last column
                // of the provider's first row.
                if (IntentFileResolver.hasEmailAttachment(this.activity)){
                    try {
                        // file holds the FILEPATH_URI extra; if the query throws, null is reported
                        // instead.
                        filePath = this.queryLastColumnValue(file);
                        callback.onResult(filePath);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(null);
                    }
                    return;
                }
                else if (!TextUtils.isEmpty(file)) {
                    
                    // A FILEPATH_URI extra that is not an email attachment is dispatched with the
                    // intent's own MIME type.
                    String type = intent.getType();
                    
                    this.dispatchUri(intent, Uri.parse(file), type, callback);
                    return;
                }
                else {
                    Uri data = intent.getData();
                    
                    String type = intent.getType();
                    
                    // A SEND intent without data carries its URI in the EXTRA_STREAM extra.
                    if (data == null && "android.intent.action.SEND".equals(intent.getAction())) {
                        Bundle streamExtras = intent.getExtras();
                        
                        if (streamExtras != null) {
                            data = (Uri)streamExtras.get("android.intent.extra.STREAM");
                        }
                    }

                    // With no URI from either source, null is reported at once.
                    if (data == null) {
                        callback.onResult(null);
                        return;
                    }

                    this.dispatchUri(intent, data, type, callback);
                    return;
                }
            }

            // Reached only when FILEPATH names an existing file.
            if (!TextUtils.isEmpty(filePath)) {
                callback.onResult(filePath);
                return;
            }
        } catch (OpenFailedException e) {
            callback.onResult(null);
        } catch (GuessAmbiguousException e) {
            callback.onResult(null);
        }
    }
}
