/*
 * Checks installed packages against app list rules. A rule with condition id 301 flags listed
 * packages that are installed, and a rule with condition id 302 flags installed packages missing
 * from its list. parsePackageList reads a rule's package names from its embedded JSON or from the
 * strategy tables. queryViolatingPackages leaves out this app, packages recorded by
 * LocalAppManager, supported app configs and the SDK's own prefixes, and its result goes into
 * violatingPackages for getViolationValue. onPackageChanged reruns the stored rules for one added
 * or removed package, then reports or calls executeActions for each matching rule.
 */
package com.obvivex.emmsdk.dgec.dgeo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.obvivex.emmsdk.base.db.dao.DaoFactory;
import com.obvivex.emmsdk.base.db.dao.iface.IAppStraDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IAppStraInfoDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IProcessStrategyDAO;
import com.obvivex.emmsdk.base.db.dao.iface.IViolationDAO;
import com.obvivex.emmsdk.base.model.AppConfigModel;
import com.obvivex.emmsdk.base.model.AppStraInfoModel;
import com.obvivex.emmsdk.base.model.AppStraModel;
import com.obvivex.emmsdk.base.model.BlackWhiteListStra;
import com.obvivex.emmsdk.base.model.LocalAppInstalledModel;
import com.obvivex.emmsdk.base.model.ProcessStrategyModel;
import com.obvivex.emmsdk.base.model.ViolationModel;
import com.obvivex.emmsdk.component.net.response.info.AppInfo;
import com.obvivex.emmsdk.consts.NsLog;
import com.obvivex.emmsdk.util.AppConfigUtil;
import com.obvivex.emmsdk.dgec.dgec.LocalAppManager;
import com.obvivex.emmsdk.business.push.PushJsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 黑白名单
 *
 */
public class BlackAndWhiteListViolation extends ViolationHandler {

    /**
     * Packages found by the last check. Each isViolating call and each onPackageChanged rule
     * overwrites it, and getViolationValue reads it.
     */
    private List<String> violatingPackages;

    public BlackAndWhiteListViolation(Context context, ViolationModel violationModel, List<ProcessStrategyModel> processModels) {
        super(context, violationModel, processModels);
    }

    public BlackAndWhiteListViolation(Context context) {
        super(context);
    }


    @Override
    protected String getComplianceValue() {
        // The compliance value is the rule's raw condition value, which parsePackageList also
        // parses as the strategy number when the rule has no embedded list.
        return violationModel.getCondition_value();
    }

    @Override
    protected String getViolationValue() {
        // Stays empty when the last check found nothing or returned null.
        String details = "";
        if (violatingPackages != null && violatingPackages.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String name : violatingPackages) {

                sb.append(name + ",");
            }
            // Each name is followed by a comma and the last comma is dropped, so ["a.b", "c.d"]
            // gives "a.b,c.d".
            details = sb.deleteCharAt(sb.length() - 1).toString();
        }
        return details;
    }

    /*
     * 判断是否违规
     */
    @Override
    public boolean checkViolation() {
        ViolationModel violationModel = this.violationModel;

        // May be null when the rule has no list; queryViolatingPackages then returns null and no
        // violation is reported.
        List<String> list = parsePackageList(violationModel);

        // The packages installed on the device are the ones checked against the list.
        List<String> packages = new ArrayList<>();
        // Flag 0 asks PackageManager for basic package info; only the package names are used.
        for (PackageInfo installed : context.getPackageManager().getInstalledPackages(0)) {
            packages.add(installed.packageName);
        }

        synchronized (this) {
            return isViolating(list, packages);
        }
    }

    /**
     * 检测是否违规
     *
     * @param list
     * @param packages
     * @return
     */
    private synchronized boolean isViolating(List<String> list, List<String> packages) {
        // Kept in the field so getViolationValue reports exactly the packages this check found.
        violatingPackages = queryViolatingPackages(violationModel.getCondition_id(), list, packages);
        // 有违规安装包
        return violatingPackages != null && violatingPackages.size() > 0;
    }

    /**
     * 应用配置中是否存在
     *
     * @param pkgName
     */
    @SuppressWarnings("boxing")
    private boolean isWhiteListed(String pkgName) {
        List<AppConfigModel> whitelist = AppConfigUtil.getSupportedAppConfigs(context);
        for (AppConfigModel model : whitelist) {
            if (pkgName.equals(model.getPkgName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取违规的包
     *
     * @param conditonId  301 或 302
     * @param targetApps  名单中的App列表
     * @param installedPg 待检查的App列表
     * @return List<String>
     */
    private List<String> queryViolatingPackages(int conditonId, List<String> targetApps, List<String> installedPg) {
        // Stays null for a null list or for a condition id other than 301 or 302; otherwise an
        // empty list means no violation.
        List<String> violatePg = null;
        NsLog.d("BlackAndWhiteListViolat", "黑白名单类型 ：" + conditonId);
        switch (conditonId) {
            case 301:
                if (targetApps != null) {
                    // Read once per call, before the loop, and passed to isInstalled for every
                    // name.
                    List<LocalAppInstalledModel> localApps = LocalAppManager.getInstance(context).findAll();
                    violatePg = new ArrayList<>();
                    for (String name : targetApps) {
                        if (context.getPackageName().equals(name)) {
                            continue; // 本应用不处理
                        }
                        // A listed package counts only when it is installed and passes all three
                        // exclusions below, in that order.
                        if (installedPg.contains(name)) {
                            if (!isInstalled(name, localApps)) {
                                if (!isWhiteListed(name)) {
                                    // 自有应用不做违规处理
                                    if (!isSystemPackage(name)) {

                                        violatePg.add(name);
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 302:
                if (targetApps != null) {
                    violatePg = new ArrayList<>();
                    List<LocalAppInstalledModel> localApps = LocalAppManager.getInstance(context).findAll();
                    // Here the installed packages are walked instead, so every installed package
                    // not on the list is a candidate.
                    for (String name : installedPg) {
                        if (context.getPackageName().equals(name)) {
                            continue; // 本应用不处理
                        }
                        // Listed packages, packages recorded by LocalAppManager, supported app
                        // configs and SDK-prefixed packages are all allowed.
                        if (targetApps.contains(name) || isInstalled(name, localApps) || isWhiteListed(name)
                                || isSystemPackage(name)) {
                            continue;
                        }
                        // 已命中 301 名单的包不再重复计入
                        IViolationDAO violationDAOImpl = DaoFactory.getViolationDAOImpl(context);
                        boolean isBreak = false;

                        // A new DAO is fetched for each candidate. The candidate is checked alone
                        // against every stored 301 rule by a nested 301 call, which cannot nest
                        // further, and the first hit skips it.
                        if (violationDAOImpl != null) {
                            List<ViolationModel> violationBlackList = violationDAOImpl.findByConditionId(301);
                            List<String> packages = new ArrayList<>();
                            packages.add(name);
                            for (Iterator iterator = violationBlackList.iterator(); iterator.hasNext(); ) {
                                ViolationModel violationModel = (ViolationModel) iterator.next();
                                List<String> packageList = parsePackageList(violationModel);
                                List<String> violatingPackages = queryViolatingPackages(301, packageList, packages);
                                if (violatingPackages != null && violatingPackages.size() > 0) {
                                    isBreak = true;
                                    break;
                                }
                            }
                            violationDAOImpl.close();
                        }

                        if (isBreak) {
                            continue;
                        }
                        violatePg.add(name);
                    }
                }
                break;
        }

        return violatePg;
    }

    @Override
    public void initTag() {
        tag = "black and white list violation :";
    }

    /**
     * 获取应用黑白名单包名列表
     *
     * @param violation ViolationModel
     * @return List
     */
    private List<String> parsePackageList(ViolationModel violation) {
        // Returns null for a null rule.
        if (null == violation) {
            return null;
        }
        BlackWhiteListStra blackwhitelist = null;

        String jsonStrStrategy = violation.getBlackAndWhiteList();
        // 违规项中没有黑白名单策略时，从数据库中获取
        if (TextUtils.isEmpty(jsonStrStrategy)) {
            IAppStraDAO appstraDao = null;
            IAppStraInfoDAO appStraInfoDao = null;
            try {
                appstraDao = DaoFactory.getAppStraDAOImpl(context);
                appStraInfoDao = DaoFactory.getAppStraInfoDAOImpl(context);
                AppStraModel appstraModel;
                if (appstraDao != null && appStraInfoDao != null) {
                    // Rules with condition id 301 look up strategies with conflict type 2 and all
                    // others with type 1. A non-numeric condition value makes parseInt throw
                    // NumberFormatException, which the catch below turns into a null result.
                    int conflictType = (violation.getCondition_id() == 301) ? 2 : 1;
                    appstraModel = appstraDao.findOnlyByStraNo(Integer.parseInt(violation.getCondition_value()), conflictType);

                    // A missing strategy, a negative id or an empty set of rows all lead to null,
                    // which callers treat as no list.
                    if (appstraModel != null && appstraModel.getId() >= 0) {
                        List<AppStraInfoModel> modelList = appStraInfoDao.findByStraId(appstraModel.getId());
                        if (modelList != null && modelList.size() > 0) {
                            List<String> list = new ArrayList<>();
                            for (AppStraInfoModel appstrainfoModel : modelList) {
                                list.add(appstrainfoModel.getPak_name());
                            }
                            return list;
                        }
                    } else {
                        NsLog.d("BlackAndWhiteListViolat", "黑白名单不存在，取消违规判断");

                    }
                    return null;
                }
            } catch (Exception e) {
                NsLog.e("BlackAndWhiteListViolat", "exception:" + e);

            } finally {
                // Both DAOs are closed on every path out of the try, including the early returns.
                if (appstraDao != null)
                    appstraDao.close();
                if (appStraInfoDao != null) {
                    appStraInfoDao.close();
                }
            }
            // Reached when a DAO is missing or the lookup threw.
            return null;
        } else if (!TextUtils.isEmpty(jsonStrStrategy)) {
            JSONObject json;
            try {
                json = new JSONObject(jsonStrStrategy);
                BlackWhiteListStra parsed = new BlackWhiteListStra();
                // applisttype and applistid are optional. A missing applist array makes
                // getJSONArray throw JSONException, and so does invalid JSON; the method then
                // returns null.
                if (!json.isNull("applisttype")) {
                    parsed.applisttype = json.getInt("applisttype");
                }
                if (!json.isNull("applistid")) {
                    parsed.applistid = json.getInt("applistid");
                }
                String applistStr = json.getJSONArray("applist").toString();
                // PushJsonUtil.dealAppList turns the array text into AppInfo entries, and only
                // their package names are kept below.
                parsed.applist = Arrays.asList(PushJsonUtil.dealAppList(applistStr));
                blackwhitelist = parsed;

            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }
        List<AppInfo> temList = blackwhitelist.applist;
        List<String> packageNames = new ArrayList<>();
        // 取出应用对应的包名
        for (AppInfo appinfo : temList) {
            packageNames.add(appinfo.packageName);
        }

        return packageNames;
    }

    /**
     * Check an app installation status
     *
     * @param packageName Package id of the app
     * @param installed   A list of installed application
     */
    private boolean isInstalled(String packageName, List<LocalAppInstalledModel> installed) {
        // Matches by exact package name against the records from LocalAppManager; a match excludes
        // the package from both rule types.
        for (LocalAppInstalledModel model : installed)
            if (model.getPkg_name().equals(packageName))
                return true;
        return false;
    }

    /**
     * 过滤自有应用包名
     */
    @SuppressWarnings("RedundantIfStatement")
    private boolean isSystemPackage(String packageName) {
        // Uses substring matching, so a name containing either prefix anywhere is excluded, not
        // only names that start with it.
        if (packageName.contains("com.nq") || packageName.contains("com.obvivex")) {
            return true;
        }
        return false;
    }

    /**
     * Same scan as checkViolation; used to recheck rules after a package is removed.
     */
    private List<String> getInstalledPackageNames() {
        List<String> names = new ArrayList<>();
        for (PackageInfo installed : context.getPackageManager().getInstalledPackages(0)) {
            names.add(installed.packageName);
        }
        return names;
    }


    /**
     * 包状态变化
     *
     * @param packageName String
     * @param appStatus   String
     */
    public void onPackageChanged(String packageName, String appStatus) {

        // Only ACTION_PACKAGE_ADDED and ACTION_PACKAGE_REMOVED are handled; any other status does
        // nothing.
        boolean isTrue = Intent.ACTION_PACKAGE_ADDED.equals(appStatus);
        if (isTrue) {

            boolean isBreak = false;
            IViolationDAO violationDAOImpl = DaoFactory.getViolationDAOImpl(context);
            IProcessStrategyDAO processStrategyDAOImpl = DaoFactory.getProcessStrategyDAOImpl(context);

            // Nothing is checked unless both DAOs exist, and in that case the finally block closes
            // both.
            if (violationDAOImpl != null && processStrategyDAOImpl != null) {
                try {

                // The new package is checked on its own, so each rule can report at most this one
                // package.
                List<String> packages = new ArrayList<>();
                packages.add(packageName);

                List<ViolationModel> violationBlackList = violationDAOImpl.findByConditionId(301);
                for (Iterator iterator = violationBlackList.iterator(); iterator.hasNext(); ) {
                    ViolationModel violationModel = (ViolationModel) iterator.next();
                    List<String> packageList = parsePackageList(violationModel);
                    // The field is overwritten for each rule, so when reportViolation runs it
                    // holds the matching rule's result, and after the loop it holds the last
                    // rule's result.
                    List<String> violatingPackages = queryViolatingPackages(301, packageList, packages);

                    this.violatingPackages = violatingPackages;
                    if (violatingPackages != null && violatingPackages.size() > 0) {
                        isBreak = true;
                        // violationModel and processStrategies are switched to the matching rule
                        // before reporting. The loop goes on, so several 301 rules can each report
                        // the same package.
                        this.violationModel = violationModel;
                        List<ProcessStrategyModel> straList = processStrategyDAOImpl.findByViolationId(this.violationModel.getViolation_id());
                        this.processStrategies = straList;
                        reportViolation();
                    }
                }
                // 302 rules are tried only when no 301 rule matched the new package.
                if (!isBreak) {
                    List<ViolationModel> violationWhiteList = violationDAOImpl.findByConditionId(302);
                    for (Iterator iterator = violationWhiteList.iterator(); iterator.hasNext(); ) {
                        ViolationModel violationModel = (ViolationModel) iterator.next();
                        List<String> packageList = parsePackageList(violationModel);
                        List<String> violatingPackages = queryViolatingPackages(302, packageList, packages);

                        this.violatingPackages = violatingPackages;
                        if (violatingPackages != null && violatingPackages.size() > 0) {
                            this.violationModel = violationModel;
                            List<ProcessStrategyModel> straList = processStrategyDAOImpl.findByViolationId(this.violationModel.getViolation_id());
                            this.processStrategies = straList;
                            reportViolation();
                        }
                    }
                }
                } finally {
                    violationDAOImpl.close();
                    processStrategyDAOImpl.close();
                }
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(appStatus)) {


            boolean isBreak = false;
            IViolationDAO violationDAOImpl = DaoFactory.getViolationDAOImpl(context);
            IProcessStrategyDAO processStrategyDAOImpl = DaoFactory.getProcessStrategyDAOImpl(context);
            if (violationDAOImpl != null && processStrategyDAOImpl != null) {
                try {
                // On removal, each 301 rule whose list names the package is rechecked against what
                // is still installed.
                List<ViolationModel> violationBlackList = violationDAOImpl.findByConditionId(301);
                for (Iterator iterator = violationBlackList.iterator(); iterator.hasNext(); ) {
                    ViolationModel violationModel = (ViolationModel) iterator.next();
                    List<String> packages = parsePackageList(violationModel);
                    if (packages != null && packages.contains(packageName)) {
                        // parsePackageList builds a new list on each call, so removing the package
                        // here changes no stored rule and keeps the package out of the recheck.
                        packages.remove(packageName);
                        List<String> paList = new ArrayList<>();
                        paList.add(packageName);

                        this.violationModel = violationModel;
                        // The rule is re-checked against the installed packages. When it no longer
                        // reports a violation, handleViolation runs with the rule's strategies.
                        // isBreak is set either way.
                        if (!isViolating(packages, getInstalledPackageNames())) {
                            List<ProcessStrategyModel> straList = processStrategyDAOImpl.findByViolationId(this.violationModel.getViolation_id());
                            this.processStrategies = straList;
                            executeActions();
                        }
                        isBreak = true;
                    }
                }
                if (!isBreak) {
                    List<ViolationModel> violationWhiteList = violationDAOImpl.findByConditionId(302);
                    for (Iterator iterator = violationWhiteList.iterator(); iterator.hasNext(); ) {
                        ViolationModel violationModel = (ViolationModel) iterator.next();
                        List<String> packages = parsePackageList(violationModel);
                        // 302 rules are rechecked only when no 301 rule listed the package, and
                        // only those rules whose list does not name it.
                        if (packages != null && !packages.contains(packageName)) {

                            this.violationModel = violationModel;
                            // isViolating stores its result in violatingPackages before
                            // executeActions runs.
                            if (!isViolating(packages, getInstalledPackageNames())) {
                                List<ProcessStrategyModel> straList = processStrategyDAOImpl.findByViolationId(this.violationModel.getViolation_id());
                                this.processStrategies = straList;
                                executeActions();
                            }
                        }
                    }
                }

                } finally {
                    violationDAOImpl.close();
                    processStrategyDAOImpl.close();
                }
            }
        }
    }
}
