/*
 * Decides, for each outgoing Intent of the sandboxed app, whether it may launch, and rewrites or
 * replaces it when the policy requires. filterIntent is the entry point: chooser intents go
 * through resolveChooserIntent, which records the packages offered as initial intents and then
 * judges the wrapped EXTRA_INTENT, while other intents go straight to matchIntentAction through
 * matchIntentActionSafely. matchIntentAction returns 0 to block, 1 to allow or 2 to continue, and
 * it may leave a replacement in the shared static redirectIntent, which filterIntent clones and
 * clears. The share mode, whitelist and control-share list are static state set by the setters,
 * the broadcast handler and add/removeControlShareData, and blocking decisions post a numeric
 * message code to the main-thread handler.
 */
package com.nq.sandbox.jni;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import app.watermark.SandboxConfigManager;
import sandbox.core.util.common.Logger2;
import app.coral.control.CoralController;
import com.nq.model.ControlShareData;
import com.nq.sandboxImpl.jni.H;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ShareIntentFilter {

    // 0: only control share data may pass, 1: whitelist, 2: everything may pass, 3: no bluetooth targets
    private static int shareMode = 2;
    /**
     * Built on the main looper, so the empty messages sent on each denial are handled on the UI
     * thread whichever thread runs the filter.
     */
    private static PolicyMessageHandler handler = new PolicyMessageHandler(Looper.getMainLooper());
    /**
     * Package names allowed in mode 1; when null, mode 1 instead requires the target app to
     * declare "cs_app" metadata.
     */
    private static List whitelist;
    /**
     * Package of the sandbox host context; intents aimed at it are allowed. It is resolved again
     * lazily if the static initializer could not get it.
     */
    private static String hostPackage;
    /**
     * Packages taken from a chooser's EXTRA_INITIAL_INTENTS; when non-empty, modes 1 and 3 keep
     * only targets in this list. It is cleared after each app-filter pass.
     */
    private static List initialPackages = null;
    /**
     * Replacement produced while deciding; filterIntent returns a clone of it instead of the
     * caller's intent and then resets it to null.
     */
    private static Intent redirectIntent = null;
    /**
     * ResolvedTarget entries that passed the app filter in the current call; the same list object
     * is reused and cleared each time.
     */
    private static List mMatchList = null;
    /**
     * toString forms of ControlShareData entries; in mode 0 an intent passes only if a key built
     * from its component and MIME type equals one of them.
     */
    private static List mShareDataList = null;

    static {
        // The context may not be ready at class load; the failure is swallowed and the setters and
        // filterIntent resolve the host package later.
        try {
            hostPackage = H.getContext().getPackageName();
        } catch (Exception e) {

        }
    }

    public static void setEnableShare(int flag) {
        Logger2.log("CoralShare", "setEnableShare: " + flag);
        // Any non-zero flag becomes mode 2 and the whitelist is dropped, so flag 1 here means
        // allow-all, not whitelist mode.
        shareMode = (flag == 0) ? 0 : 2;
        whitelist = null;
        if (hostPackage == null) {
            hostPackage = H.getContext().getPackageName();
        }
    }

    /**
     * Points an APK view intent at the sandbox-mapped copy of its file, but only when the original
     * path exists. On N and later a FileProvider content URI with the original authority is built,
     * since file URIs may not be exposed to other apps there. If mapping or URI building throws,
     * the data keeps its old URI, yet the APK MIME type is still set.
     */
    private static Intent redirectInstallApk(Intent intent) {
        Logger2.log("CoralShare", "===changeInstallApkPath===");
        Uri data = intent.getData();
        if (data != null) {
            String path = data.getPath();
            File file = new File(path);
            if (file.exists()) {
                try {
                    path = H.JniGetCoralFileName(path);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        data = FileProvider.getUriForFile(H.getContext(), data.getAuthority(), new File(path));
                    } else {
                        data = Uri.fromFile(new java.io.File(path));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                intent.setDataAndType(data, "application/vnd.android.package-archive");
            }
        }
        return intent;
    }

    /**
     * Used for camera capture: the file at the requested EXTRA_OUTPUT path is deleted and
     * recreated empty, then the extra is replaced by a file URI of the sandbox-mapped path. If the
     * mapping throws, the original URI is put back. If there are no extras or no output URI, the
     * exception is caught and the intent is returned as it was.
     */
    private static Intent changeToSandboxFile(Intent intent) {
        try {
            Logger2.log("CoralShare", "===changeToSandboxFile===");
            Uri dataUri = (Uri) intent.getExtras().get(MediaStore.EXTRA_OUTPUT);
            String uriPath = dataUri.getPath();

            File file = new File(uriPath);

            if (file.exists()) {
                file.delete();
            }

            file.createNewFile();

            try {
                File sandboxFile;
                String sandboxPath = H.JniGetCoralFileName(uriPath);
                sandboxFile = new File(sandboxPath);
                dataUri = Uri.fromFile(sandboxFile);
            } catch (Throwable t) {
                Logger2.logError("CoralShare", "===changeToSandboxFile===exception: " + t);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, dataUri);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return intent;
    }

    /**
     * Returns null to block, the caller's intent to allow, or a clone of the redirect built during
     * the decision; a null intent yields null.
     */
    public static Intent filterIntent(Intent intent) {
        if (intent == null) {
            return null;
        }

        try {
            Logger2.log("CoralShare", "intentFilter: " + shareMode + "," + intent.toString());
            if (intent.getExtras() != null) {
                Logger2.log("CoralShare", "extras:" + intent.getExtras());
            }
            // Cleared so a redirect left by an earlier call cannot be returned for this intent.
            redirectIntent = null;

            int result;
            // The mode is read once, so a setter called meanwhile cannot change it partway through
            // one decision.
            int type = shareMode;
            String mIntent = intent.toString();

            try {
                if (hostPackage == null || hostPackage.equals("")) {
                    hostPackage = H.getContext().getPackageName();
                }
                // Chooser detection is a substring test on the intent's string form: it needs an
                // action prefix and the word "CHOOSER" anywhere in it.
                if ((mIntent.contains("android.intent.action")
                        || mIntent.contains("com.huawei.intent.action"))
                        && mIntent.contains("CHOOSER")) {
                    result = resolveChooserIntent(intent, type);
                } else {
                    // Only 0 blocks in the end; 1 and 2 both let the intent or its redirect
                    // through, so other values are folded into 1.
                    result = matchIntentActionSafely(intent, type, false);
                    if ((result != 2)
                            && (result != 0)) {
                        result = 1;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while deciding lets the intent pass.
                result = 1;
            }

            if (result == 0) {
                return null;
            }

            if (redirectIntent == null) {
                return intent;
            } else {
                Intent dstIntent = null;
                // Cloned before the static is cleared, so the caller gets its own copy and the
                // next call starts clean.
                dstIntent = (Intent) redirectIntent.clone();
                redirectIntent = null;
                return dstIntent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when logging or cloning throws; the original intent then passes.
        return intent;
    }

    /**
     * Flag 0 gives mode 0, 1 gives mode 1 and anything else gives mode 2. A non-null list is
     * copied into the existing whitelist object, while null drops it, so mode 1 falls back to the
     * "cs_app" metadata check.
     */
    public static void setEnableShareWithWhitelist(int flag, List list) {
        Logger2.log("CoralShare", "setEnableShare with whitelist: " + flag);
        if (hostPackage == null) {
            hostPackage = H.getContext().getPackageName();
        }
        shareMode = (flag == 0) ? 0 : (flag == 1) ? 1 : 2;
        if (list != null) {
            Logger2.log("CoralShare", "setEnableShare whitelist: " + list.toString());
            if (whitelist == null) {
                whitelist = new ArrayList();
            } else {
                whitelist.clear();
            }
            whitelist.addAll(list);
        } else {
            whitelist = null;
        }
    }

    /**
     * Runs in stages: quick allow rules by action, an extras and host-package check, per-action
     * permission switches, and then, for still undecided intents, the inner-scheme list and the
     * mode-specific filter. isChooser is true for a chooser's wrapped intent, so the resolve query
     * ignores its explicit package and component.
     */
    private static int matchIntentAction(Intent intent, int type, boolean isChooser) {
        Logger2.log("CoralShare", "matchIntentAction: " + intent.toString() + "  type: " + type + "   isChooser: " + isChooser);

        // 0 blocks the intent, 1 lets it pass, 2 leaves the decision to the checks below
        int result;
        try {
            String mIntent = intent.toString();
            if (intent.getAction() != null) {
                // Intents whose string form mentions none of these platform prefixes are allowed
                // at once, without further checks.
                if (!mIntent.contains("android.intent")
                        && !mIntent.contains("android.media")
                        && !mIntent.contains("android.print")
                        && !mIntent.contains("com.android.camera.action")) {
                    return 1;
                }
                // MAIN is allowed for home launches or when aimed at the host package by package
                // or component; other MAIN intents fall through.
                if (intent.getAction().equals(Intent.ACTION_MAIN)) {
                    if ((intent.getCategories() != null
                            && intent.getCategories().contains(Intent.CATEGORY_HOME))
                            || (intent.getPackage() != null
                                && intent.getPackage().equals(hostPackage))
                            || (intent.getComponent() != null
                                && intent.getComponent().getPackageName().equals(hostPackage))) {
                        return 1;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
                    String type2 = intent.getType();
                    // APK installs are redirected to the sandbox copy and allowed.
                    if (type2 != null && type2.equals("application/vnd.android.package-archive")) {
                        redirectIntent = redirectInstallApk(intent);
                        return 1;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_DELETE)) {
                    return 1;
                }
            }

            Bundle extras = intent.getExtras();
            // Nested ternary: extras whose string contains a configured share URL (checkUrl false)
            // give 0. An intent package equal to the host gives 1. A component package equal to
            // the host or to com.android.systemui gives 1. Anything else, including a null
            // component, host or component package, gives 2. Example: no package and component
            // com.android.systemui/.X gives 1.
            result = (extras != null && !checkUrl(extras.toString())) ? 0 : (!(hostPackage != null && intent.getPackage() != null && hostPackage.equals(intent.getPackage()))) ?
                    (intent.getComponent() == null || hostPackage == null || intent.getComponent().getPackageName() == null) ?
                            2 :
                            hostPackage.equals(intent.getComponent().getPackageName()) || intent.getComponent().getPackageName().equals("com.android.systemui") ?
                                    1 :
                                    2
                    : 1;

        } catch (Exception e) {
            e.printStackTrace();
            // A failure here leaves the intent undecided, not allowed.
            result = 2;
        }

        if ((result != 1) && (result != 0)) {
            String mIntent2 = intent.getAction();
            Logger2.log("CoralShare", "===matchIntentAction===action:" + mIntent2);

            // Intents with no action are judged by target package. pkgResult starts at 1 (allow)
            // and becomes 2 only for an installed package without "cs_app" metadata, other than
            // the VPN dialogs package, while the mode is not 2. Unknown packages stay allowed.
            if (mIntent2 == null) {
                String pkgName = intent.getPackage();

                if (pkgName == null) {
                    ComponentName component = intent.getComponent();
                    if (component != null) {
                        pkgName = component.getPackageName();
                    }
                }

                Logger2.log("CoralShare", "===pkgName==="+ pkgName);
                int pkgResult = 1;
                if (pkgName != null) {

                    PackageManager pm = H.getContext().getPackageManager();
                    ApplicationInfo appInfo = null;
                    try {
                        appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    if (appInfo != null) {
                        Logger2.log("CoralShare", "appInfo not null");
                        Bundle bundle = appInfo.metaData;
                        if (bundle == null || (bundle.getString("cs_app") == null)) {
                            if ("com.android.vpndialogs".equals(pkgName)) {
                                Logger2.log("CoralShare", "处理vpn确认页面" + pkgName);
                            } else if (shareMode != 2) {
                                pkgResult = 2;
                            }
                        }
                    }
                }

                // pkgResult is only ever 1 or 2 here, so 2 falls through to the later checks.
                if (pkgResult == 1 || pkgResult == 0) {
                    return pkgResult;
                }

            } else {
                String action = intent.getAction();
                // Call, call-button, dial and tel: view intents skip this branch and are governed
                // only by the call switch in the else branch.
                if (!Intent.ACTION_CALL.equals(intent.getAction())
                        && !Intent.ACTION_CALL_BUTTON.equals(intent.getAction())
                        && !Intent.ACTION_DIAL.equals(intent.getAction())
                        && !(Intent.ACTION_VIEW.equals(intent.getAction())
                        && intent.getData() != null && intent.getData().toString().startsWith("tel:"))) {
                    if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                            && intent.getData().toString().startsWith("file://") && shareMode == 2) {
                        return 1;
                    } else if (action.contains("android.media.action.IMAGE_CAPTURE")
                            || action.contains("android.media.action.VIDEO_CAPTURE")
                            || action.contains("android.media.action.VIDEO_CAMERA")) {
                        Logger2.log("CoralShare", "====enable camera==="
                                + CoralController.isCameraEnabled()
                                + " isDDUsingCamera "
                                + CoralController.isCameraRequested());
                        // The requested-camera flag takes priority over the camera switch: the
                        // capture is allowed and its output is moved to the sandbox path even when
                        // the camera is disabled.
                        if (CoralController.isCameraRequested()) {
                            //判断钉钉是否在使用相机 钉钉正在使用会有这样的一个flag
                            Logger2.log("CoralShare", "钉钉正在强行使用相机" + CoralController.isCameraRequested());
                            redirectIntent = changeToSandboxFile(intent);
                            return 1;
                        } else if (!CoralController.isCameraEnabled()) {
                            Logger2.log("CoralShare", "deny cam");
                            handler.sendEmptyMessage(10005);
                            return 0;
                        } else {
                            redirectIntent = changeToSandboxFile(intent);
                            return 1;
                        }
                    } else if (Intent.ACTION_PICK.equals(intent.getAction())
                            && (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                            || MediaStore.Video.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                            || MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                            || MediaStore.Images.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                            || MediaStore.Video.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                            || MediaStore.Audio.Media.INTERNAL_CONTENT_URI.equals(intent.getData())
                            || (intent.getType() != null
                                && (intent.getType().contains("image/") || intent.getType().contains("video/") || intent.getType().contains("audio/"))))
                            || Intent.ACTION_GET_CONTENT.equals(intent.getAction())
                            || Intent.ACTION_OPEN_DOCUMENT.equals(intent.getAction())) {

                        // Reached for picks of MediaStore media URIs or image, video or audio
                        // types, and for any GET_CONTENT or OPEN_DOCUMENT regardless of type; all
                        // of these are governed only by the media-store switch.
                        Logger2.log("CoralShare", "====enable media store===" + CoralController.isMediaStoreEnabled());
                        if (CoralController.isMediaStoreEnabled()) {
                            return 1;
                        }

                        handler.sendEmptyMessage(10017);
                        return 0;
                    } else {
                        // A PICK not matched above is blocked only when its string mentions
                        // "contacts" and contacts are disabled; otherwise it is allowed.
                        if (intent.getAction().equals(Intent.ACTION_PICK)) {
                            if (intent.toString().contains("contacts")) {
                                if (!CoralController.isContactsEnabled()) {
                                    handler.sendEmptyMessage(10020);
                                    return 0;
                                }
                            }
                            return 1;
                        } else if (action.equals(Intent.ACTION_INSERT_OR_EDIT) || action.equals(Intent.ACTION_INSERT) || action.equals(Intent.ACTION_EDIT)) {
                            // Insert and edit actions are decided solely by the contacts switch.
                            if (!CoralController.isContactsEnabled()) {
                                handler.sendEmptyMessage(10020);
                                return 0;
                            } else {
                                return 1;
                            }
                        } else if (action.equals(Intent.ACTION_GET_CONTENT)) {
                            if (!CoralController.isContactsEnabled()) {
                                handler.sendEmptyMessage(10020);
                                return 0;
                            } else {
                                return 1;
                            }
                        } else if (action.equals(Intent.ACTION_SEND)
                                || action.equals(Intent.ACTION_SEND_MULTIPLE)
                                || action.equals(Intent.ACTION_SENDTO)
                                || action.equals(Intent.ACTION_VIEW)) {
                            // For send and view actions, "sms" or "mms" in the intent's string
                            // form, or else in its extras, makes the SMS switch decide. Without
                            // that, mode 2 allows and other modes continue with 2.
                            Logger2.log("CoralShare", "===matchSms===");
                            boolean needSmsPermission = false;
                            String actinStr = intent.toString();
                            Bundle extras = intent.getExtras();
                            if (actinStr.contains("sms")
                                    || actinStr.contains("mms")) {
                                needSmsPermission = true;
                            } else if (extras != null) {
                                actinStr = extras.toString();
                                if (actinStr.contains("sms")
                                        || actinStr.contains("mms")) {
                                    needSmsPermission = true;
                                }
                            }
                            if (needSmsPermission) {
                                if (!CoralController.isSmsSendEnabled()) {
                                    result = 0;
                                } else {
                                    result = 1;
                                }
                            } else {
                                result = 2;
                            }
                            if (result == 0) {
                                handler.sendEmptyMessage(10018);
                            } else if (result != 1) {
                                result = (shareMode == 2)
                                        ? 1
                                        : 2;
                            }
                        } else {
                            // Other actions stay undecided and go on to the scheme and mode
                            // checks.
                            result = 2;
                        }
                    }
                } else {
                    // Call-type actions ignore the share mode entirely.
                    Logger2.log("CoralShare", "====enable call===" + CoralController.isCallEnabled());
                    if (CoralController.isCallEnabled()) {
                        return 1;
                    } else {
                        handler.sendEmptyMessage(10016);
                        return 0;
                    }
                }
            }

            if (result == 1
                    || result == 0) {
                return result;
            }

            // An undecided intent with data is allowed if its trimmed, lowercased data string
            // contains any configured inner scheme, as a case-insensitive substring match rather
            // than a prefix match.
            if (intent.getData() != null && intent.getData().toString() != null) {
                Logger2.log("CoralShare","verify white list");

                String url = intent.getData().toString();
                List innerWhiteList = SandboxConfigManager.getInnerSchemeWhiteList(H.getContext());
                if (innerWhiteList != null) {
                    Logger2.log("CoralShare","SANDBOX_INNER_SCHEMES:" + TextUtils.join(",", innerWhiteList) + " *** url:" + url);
                    for (Object s : innerWhiteList) {
                        String innerScheme = (String) s;
                        Logger2.log("CoralShare","SANDBOX_INNER_SCHEME:" + innerScheme + " *** url:" + url);
                        if (url.trim().toLowerCase().contains(innerScheme.trim().toLowerCase())) {
                            Logger2.log("CoralShare","SANDBOX_INNER_SCHEME return ALLOW");
                            return 1;
                        }
                    }
                }
            }

            // Mode 0 allows only targets listed as control share data and blocks everything else.
            if (type == 0) {
                Logger2.log("CoralShare", "verify control share data list: " + mShareDataList);
                if (mShareDataList != null && !mShareDataList.isEmpty()) {
                    String mime = intent.getType();
                    ComponentName componentName = intent.getComponent();
                    String pkg = null;
                    String cls = null;
                    if (componentName != null) {
                        pkg = componentName.getPackageName();
                        cls = componentName.getClassName();
                    }

                    Logger2.log("CoralShare", "verify control share mime:" + mime + " pkg:" + pkg + " cls:" + cls);
                    // try package, package + class, package + class + mime and package + mime entries
                    ControlShareData tmp = new ControlShareData();
                    // Matching compares toString results, so an entry hits only when its toString
                    // equals that of this partly filled object at one of the four steps.
                    tmp.packageName = pkg;
                    if (mShareDataList.contains(tmp.toString())) {
                        return 1;
                    }

                    tmp.className = cls;
                    if (mShareDataList.contains(tmp.toString())) {
                        return 1;
                    }

                    tmp.mimeType = mime;
                    if (mShareDataList.contains(tmp.toString())) {
                        return 1;
                    }

                    tmp.className = null;
                    if (mShareDataList.contains(tmp.toString())) {
                        return 1;
                    }
                }

                // Reached when the list is empty or no key matched.
                handler.sendEmptyMessage(10004);
                return 0;

            } else if (type == 1 || type == 3) {
                try {
                    Logger2.log("CoralShare", "====appFilter===");

                    // The query intent carries only the action, data, type and flags, not extras
                    // or categories; for a chooser the package and component are left out so every
                    // handler resolves.
                    Intent targetIntent = new Intent(intent.getAction());
                    targetIntent.setDataAndType(intent.getData(), intent.getType());
                    targetIntent.addFlags(intent.getFlags());

                    String packageName = intent.getPackage();
                    ComponentName componentName = intent.getComponent();
                    if (!isChooser) {
                        if (packageName != null) {
                            targetIntent.setPackage(intent.getPackage());
                        }

                        if (componentName != null) {
                            targetIntent.setComponent(intent.getComponent());
                        }
                    }

                    if (mMatchList == null) {
                        mMatchList = new ArrayList();
                    } else {
                        mMatchList.clear();
                    }

                    PackageManager pm = null;
                    pm = H.getContext().getPackageManager();
                    List<ResolveInfo> resolveinfoList = pm.queryIntentActivities
                            (targetIntent, 0);
                    if (!resolveinfoList.isEmpty()) {
                        for (ResolveInfo resolveInfo : resolveinfoList) {
                            ActivityInfo activityInfo = resolveInfo.activityInfo;
                            if (type == 0) {
                                continue;
                            } else if (type == 1) {
                                // With a whitelist, a target must be listed and, when the chooser
                                // supplied initial packages, also be among them.
                                if (whitelist != null) {
                                    if (!whitelist.contains(activityInfo.packageName)) {
                                        continue;
                                    }

                                    if (initialPackages != null && initialPackages.size() > 0 && !initialPackages.contains(activityInfo.packageName)) {
                                        continue;
                                    }
                                } else {
                                    // Without a whitelist, a target must declare "cs_app"
                                    // metadata. A lookup failure jumps to the catch below, ending
                                    // the scan with the targets gathered so far.
                                    ApplicationInfo ai = pm.getApplicationInfo(activityInfo.packageName, PackageManager.GET_META_DATA);
                                    if (ai != null) {
                                        if (ai.metaData == null || ai.metaData.getString("cs_app") == null) {
                                            continue;
                                        }
                                        Bundle bundle = ai.metaData;
                                        if (bundle.getString("cs_app") != null) {
                                            if (initialPackages != null && initialPackages.size() > 0 && !initialPackages.contains(activityInfo.packageName)) {
                                                continue;
                                            }
                                        }
                                    }
                                }
                            } else if (type == 3) {
                                // Mode 3 drops targets whose package or activity name contains
                                // "bluetooth", then applies the initial-package restriction.
                                if (activityInfo.packageName.contains("bluetooth") || activityInfo.name.contains("bluetooth")) {
                                    continue;
                                }

                                if (initialPackages != null && initialPackages.size() > 0 && !initialPackages.contains(activityInfo.packageName)) {
                                    continue;
                                }
                            }

                            Logger2.log("CoralShare", "appFilter packageName: " + activityInfo.packageName);

                            ResolvedTarget item = new ResolvedTarget(activityInfo.packageName, activityInfo.name);
                            mMatchList.add(item);
                        }
                    }

                } catch (Exception e) {
                    // Whatever was added to mMatchList before the failure is still used below.
                    e.printStackTrace();
                }

                // Cleared so a chooser's initial packages restrict only this decision.
                if (initialPackages != null) {
                    initialPackages.clear();
                }

                // No allowed target means the intent is blocked.
                if (mMatchList == null || mMatchList.size() <= 0) {
                    handler.sendEmptyMessage(10004);
                    return 0;
                } else {


                    // With exactly one target, an explicit intent to it is built with the original
                    // data, type, clip data, extras and categories, plus NEW_TASK and, on N and
                    // later, URI read/write grants. The original flags are not copied. Returning 2
                    // makes filterIntent substitute it.
                    if (mMatchList.size() == 1) {
                        redirectIntent = new Intent(intent.getAction());
                        redirectIntent.setDataAndType(intent.getData(), intent.getType());
                        redirectIntent.setClipData(intent.getClipData());
                        ResolvedTarget tg = (ResolvedTarget) mMatchList.get(0);
                        redirectIntent.setComponent(new ComponentName(tg.packageName, tg.className));
                        if (intent.getExtras() != null) {
                            redirectIntent.putExtras(intent.getExtras());
                        }
                        Set<String> categories = null;
                        categories = intent.getCategories();
                        if (categories != null) {
                            for (String category : categories) {
                                redirectIntent.addCategory(category);
                            }
                        }
                        redirectIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            redirectIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            redirectIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }


                        return 2;
                    }

                    // With several targets, a chooser is built whose first target is the main
                    // intent and the rest are initial intents; for example, three targets give one
                    // main intent and two initial intents.
                    Logger2.log("CoralShare", "createChooserIntent");

                    Intent chooser = null;
                    try {
                        if (mMatchList != null && mMatchList.size() > 0) {
                            List<Intent> targetIntentListTmp = new ArrayList<>();
                            for (ResolvedTarget item : (List<ResolvedTarget>) mMatchList) {
                                Intent targetIntent = new Intent(intent.getAction());
                                targetIntent.setDataAndType(intent.getData(),
                                        intent.getType());

                                if (intent.getExtras() != null) {
                                    targetIntent.putExtras(intent.getExtras());
                                }
                                targetIntent.addFlags(intent.getFlags());
                                targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                targetIntent.setComponent(new ComponentName(item.packageName, item.className));
                                targetIntentListTmp.add(targetIntent);
                            }

                            chooser = Intent.createChooser(targetIntentListTmp.remove(0), " 沙箱应用列表");
                            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntentListTmp.toArray(new Parcelable[0]));

                        } else {
                            Logger2.log("CoralShare", "mMatchList: " + null);
                            chooser = Intent.createChooser(new Intent(), " 沙箱应用列表");
                        }
                    } catch (Exception e) {
                        // If an exception leaves chooser null, redirectIntent becomes null and
                        // filterIntent passes the original intent through.
                        e.printStackTrace();
                    }

                    redirectIntent = chooser;
                    return 2;
                }
            }
            // Mode 2, or any mode other than 0, 1 and 3, allows an intent that is still undecided.
            return 1;
        } else {
            // result is 0 or 1 here.
            return result;
        }
    }

    /**
     * Reads the "shareFile" string extra. A single character is a flag for setEnableShare, so "1"
     * gives mode 2. Otherwise the format is "flag|pkg,pkg", for example "1|a.b,c.d", which gives
     * mode 1 with whitelist [a.b, c.d]. A missing extra, a non-numeric flag or a missing "|" part
     * throws and resets the mode to 2.
     */
    public static void handleShareFileBroadcast(Intent intent) {
        String content = intent.getStringExtra("shareFile");
        Logger2.log("CoralShare", "broadcastReceiverCallback: " + content);
        try {
            if (content.length() == 1) {
                setEnableShare(Integer.parseInt(content));
            } else {
                String[] temp = content.split("\\|");
                List allowList = null;
                // The fixed-size list from Arrays.asList is copied by setEnableShareWithWhitelist,
                // which owns its own whitelist object.
                allowList = Arrays.asList(temp[1].split(","));
                setEnableShareWithWhitelist(Integer.parseInt(temp[0]), allowList);
            }
        } catch (Exception e) {
            setEnableShare(2);
            e.printStackTrace();
        }
    }

    /**
     * Returns false (deny) only when the mode is not 2 and the string contains a non-empty entry
     * of the comma-separated local share-URL list, and it posts a denial message in that case.
     * Example: the list "a.com,,b.org" and a string containing "b.org" give false. Mode 2, a null
     * string, no match or any exception give true.
     */
    public static boolean checkUrl(String url) {
        Logger2.log("CoralShare", "checkUrl uri: " + url + " ==mEnableShare: " + shareMode);

        boolean result = false;

        try {
            if (shareMode == 2) {
                result = false;
            } else {
                if (url == null) {
                    result = false;
                } else {
                    boolean isShareUrl = false;
                    String lines = SandboxConfigManager.loadShareUrlsFromLocal(H.getContext());
                    String[] urls = lines.split(",");
                    for (String tmpUrl : urls) {
                        if (TextUtils.isEmpty(tmpUrl)) {
                            continue;
                        }
                        if (url.contains(tmpUrl)) {
                            isShareUrl = true;
                            break;
                        }
                    }
                    result = isShareUrl;
                }
            }

            if (result) {
                handler.sendEmptyMessage(10004);
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Any exception from matchIntentAction is logged and treated as allow.
     */
    private static int matchIntentActionSafely(Intent intent, int type, boolean isChooser) {
        try {
            return matchIntentAction(intent, type, isChooser);
        } catch (Exception e) {
            String stackTrace = Log.getStackTraceString(e);
            Logger2.logWarning("CoralShare", "matchIntentAction err: " + stackTrace);
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Records the packages of the chooser's initial intents whose app info resolves, then judges
     * the wrapped EXTRA_INTENT as a chooser target. Returns 1 (allow) when there are no extras or
     * no wrapped intent.
     */
    private static int resolveChooserIntent(Intent intent, int type) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Parcelable[] intetArr = intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
            if (intetArr != null) {
                if (initialPackages == null) {
                    initialPackages = new ArrayList<String>();
                } else {
                    initialPackages.clear();
                }
                PackageManager pm = H.getContext().getPackageManager();

                ApplicationInfo appInfo = null;
                for (int i = 0; i < intetArr.length; i++) {
                    if (intetArr[i] instanceof Intent) {
                        ComponentName componentName = ((Intent) intetArr[i]).getComponent();
                        try {
                            // An initial intent without a component, or with an unknown package,
                            // throws here and is skipped without being recorded.
                            appInfo = pm.getApplicationInfo(componentName.getPackageName(), PackageManager.GET_META_DATA);
                            if (appInfo != null) {
                                initialPackages.add(componentName.getPackageName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Logger2.log("CoralShare", "Intent.EXTRA_INITIAL_INTENTS null");
            }

            // A value that is not an Intent throws a ClassCastException, which filterIntent
            // catches and treats as allow.
            Intent extraIntent = (Intent) extras.get(Intent.EXTRA_INTENT);
            if (extraIntent != null) {
                Logger2.log("CoralShare", "extra_in: " + extraIntent.toString());
                /**
                 * the modified parameter extraIntent is mIntent inside,
                 * so the intent that you take in will be changed
                 */
                return matchIntentActionSafely(extraIntent, type, true);
            } else {
                Logger2.log("CoralShare", "Intent.EXTRA_INTENT null");
            }
        }
        return 1;
    }

    /**
     * Stores the entry's toString, which is the form matchIntentAction compares; adding the same
     * entry twice stores it twice.
     */
    public static void addControlShareData(ControlShareData shareDataBuffer) {
        if (mShareDataList == null) {
            mShareDataList = new ArrayList();
            Logger2.log("CoralShare", "new controlShareDataList");
        }
        Logger2.log("CoralShare", "addShareData controlShareData=" + shareDataBuffer.toString());
        mShareDataList.add(shareDataBuffer.toString());
    }

    /**
     * Removes a single stored copy of the entry's toString, so an entry added twice needs two
     * removals.
     */
    public static void removeControlShareData(ControlShareData shareDataBuffer) {
        if (mShareDataList != null && !mShareDataList.isEmpty()) {
            if (mShareDataList.contains(shareDataBuffer.toString())) {
                mShareDataList.remove(shareDataBuffer.toString());
            }
        }
    }

    /**
     * Package and activity class of one resolved handler, used to build explicit ComponentNames
     * for the redirect or the chooser.
     */
    static class ResolvedTarget {
        public String packageName;
        public String className;

        public ResolvedTarget(String packageName, String className) {
            this.packageName = packageName;
            this.className = className;
        }
    }

}
