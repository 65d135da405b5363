package com.obvivex.emmsdk.business.app;

import android.content.Context;

import com.obvivex.emmsdk.base.db.dao.LocalAppInstalledDao;
import com.obvivex.emmsdk.base.model.LocalAppInstalledModel;

/**
 * The table of the apps the server handed down (package, class, domain type): the
 * LOCAL_APP_INSTALLED table of LocalAppInstalledDao, read and written by package name.
 */
public class PackageDao extends LocalAppInstalledDao {

    public PackageDao(Context context) {
        super(context);
    }

    public static PackageDao getInstance(Context context) {
        return new PackageDao(context);
    }

    /** The row id of the package, -1 when it is not stored. */
    public int getPackageId(String packageName) {
        LocalAppInstalledModel model = findByPkgName(packageName);
        return model == null ? -1 : model.getId();
    }

    public boolean insertPackage(String packageName, int appClass, int domainType) {
        LocalAppInstalledModel model = new LocalAppInstalledModel();
        model.setPkg_name(packageName);
        model.setAppClass(appClass);
        model.setDomainType(domainType);
        return insert(model);
    }

    /** Removes every row stored for the package; true when one was there. */
    public boolean deletePackage(String packageName) {
        return getDatabase().delete("LOCAL_APP_INSTALLED", "PKG_NAME=?", new String[] {packageName}) > 0;
    }

    public void clearAll() {
        deleteAll();
    }

    public void close() {
        // The database is the shared one of SQLiteManager and stays open, as for the other DAOs.
    }
}
