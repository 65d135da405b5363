/*
 * Builds localized feedback mail subjects and a parenthesized suffix describing the device and
 * app. getSubject picks the subject by the AppLocale language prefix and appends that suffix;
 * getReportInfo returns the same suffix for any locale.
 */
package cn.norvavio.moffice.plugin.app.crash;

import android.os.Build;

import cn.norvavio.moffice.common.klayout.util.InflaterHelper;
import cn.norvavio.moffice.plugin.app.AppInfo2;
import cn.norvavio.moffice.plugin.app.AppLocale;

import java.util.TimeZone;

/**
 * 反馈邮件相关的辅助类
 *
 */
public final class FeedbackHelper {
    /**
     * Each subject array is ordered Japanese, Simplified Chinese, Traditional Chinese, then
     * default, and getSubject indexes them by that order.
     */
    private final static String[] feedbackSubjects = new String[]{
        "feedback_subject_jp",
        "feedback_subject_zh",
        "feedback_subject_tw",
        "feedback_subject"};

    private final static String[] suggestionSubjects = new String[]{
        "feedback_suggestion_subject_jp",
        "feedback_suggestion_subject_zh",
        "feedback_suggestion_subject_tw",
        "feedback_suggestion_subject"};

    private final static String[] displaySubjects = new String[]{
        "feedback_display_subject_jp",
        "feedback_display_subject_zh",
        "feedback_display_subject_tw",
        "feedback_display_subject"};

    private final static String[] otherSubjects = new String[]{
        "feedback_other_subject_jp",
        "feedback_other_subject_zh",
        "feedback_other_subject_tw",
        "feedback_other_subject"};

    private final static String[] saveSubjects = new String[]{
        "feedback_save_subject_jp",
        "feedback_save_subject_zh",
        "feedback_save_subject_tw",
        "feedback_save_subject"};

    private final static String[] notFoundSubjects = new String[]{
        "feedback_nofound_subject_jp",
        "feedback_nofound_subject_zh",
        "feedback_nofound_subject_tw",
        "feedback_nofound_subject"};

    private final static String[] notOpenSubjects = new String[]{
        "feedback_noopen_subject_jp",
        "feedback_noopen_subject_zh",
        "feedback_noopen_subject_tw",
        "feedback_noopen_subject"};

    public static String subjectType = "DEFAULT";

    public static String getSubject() {
        String type = subjectType;
        String language = AppLocale.language;
        subjectType.equals(type);
        String subject;
        // The zh_tw and zh_hk tests come before the plain zh test, so a language such as zh_hk
        // selects index 2 instead of index 1. Anything unmatched uses index 3.
        if (language.startsWith("jp")) {
            subject = InflaterHelper.parseString(feedbackSubjects[0]);
        } else if (language.startsWith("zh_tw") || language.startsWith("zh_hk")) {
            subject = InflaterHelper.parseString(feedbackSubjects[2]);
        } else if (language.startsWith("zh")) {
            subject = InflaterHelper.parseString(feedbackSubjects[1]);
        } else {
            subject = InflaterHelper.parseString(feedbackSubjects[3]);
        }

        return subject + buildReportInfo(language);

    }

    /**
     * Public wrapper giving callers the same suffix that getSubject appends.
     */
    public static final String getReportInfo(String locale) {
        return buildReportInfo(locale);
    }

    /**
     * 生成report信息
     * @return
     */
    private static String buildReportInfo(String locale) {
        //系统版本号与应用版本号
        StringBuilder version = new StringBuilder("(");
        // Fields are joined with semicolons inside parentheses, for example
        // (RELEASE;app_version;locale;phone;version info;time zone id).
        version.append(Build.VERSION.RELEASE).append(";").append(InflaterHelper.parseString("app_version"));
        //语言信息
        if (locale != null) {
            // With a null locale, both the locale and the phone fields are omitted, giving
            // (RELEASE;app_version;version info;time zone id).
            version.append(";").append(locale).append(";phone");
        }
        //应用版本信息
        AppInfo2 appInfo = AppInfo2.getInstance();
        version.append(";").append(appInfo.getVersionInfo());

        //添加时区信息
        version.append(";").append(TimeZone.getDefault().getID());
        version.append(")");
        return version.toString();
    }

}
