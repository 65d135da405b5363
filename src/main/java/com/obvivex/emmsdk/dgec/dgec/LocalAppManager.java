/*
 * Keeps one LocalAppInstalledDao for records of installed apps, looked up by package name. The
 * singleton is built with the first context passed to getInstance; later contexts are ignored.
 * Lookups, deletes and saves each query the DAO by package name first, then act on the id found.
 */
package com.obvivex.emmsdk.dgec.dgec;

import android.content.Context;

import com.obvivex.emmsdk.base.db.dao.LocalAppInstalledDao;
import com.obvivex.emmsdk.base.model.LocalAppInstalledModel;

import java.util.List;

/**
 * Local app manager
 *
 */
public class LocalAppManager {

    private LocalAppInstalledDao dao;
    private static LocalAppManager instance;

    private LocalAppManager(Context context){
        this.dao = new LocalAppInstalledDao(context);
    }

    public static LocalAppManager getInstance(Context context){
        if (instance == null){
            instance = new LocalAppManager(context);
        }
        return instance;
    }


    public LocalAppInstalledModel getByPkgName(String pkgName){
        return this.dao.findByPkgName(pkgName);
    }


    public List<LocalAppInstalledModel> findAll(){
        return this.dao.findAll();
    }

    /**
     * Clear all
     */
    public void clearAll(){
        this.dao.deleteAll();
    }

    /**
     * Get record id by package name.
     * Returns -1 if not exist
     */
    public int getIdByPkgName(String pkgName){
        LocalAppInstalledModel model = this.dao.findByPkgName(pkgName);
        if (model == null) {
            return  -1;
        }
        return model.getId();
    }

    public boolean deleteByPkgName(String pkgName){
        LocalAppInstalledModel model = this.dao.findByPkgName(pkgName);

        // When no record exists, delete is still called with id -1; the result is whatever the DAO
        // returns for that id.
        int id = -1;
        if (model != null) {
            id = model.getId();
        }
        return this.dao.delete(id);
    }

    public boolean saveOrUpdate(String pkgName, int appClass, int domainType){
        // The new model carries only package name, class and domain type; it has no id, for either
        // insert or update.
        LocalAppInstalledModel model = new LocalAppInstalledModel();
        model.setPkg_name(pkgName);
        model.setAppClass(appClass);
        model.setDomainType(domainType);

        LocalAppInstalledModel localAppInstalledModel = this.dao.findByPkgName(pkgName);

        int id = -1;
        if (localAppInstalledModel != null) {
            id = localAppInstalledModel.getId();
        }
        // A missing record or an id of zero or below leads to insert; a positive id leads to
        // update.
        if (id <= 0) {
            return this.dao.insert(model);
        } else {
            return this.dao.update(model);
        }

    }

    /**
     * Closes the DAO, but the singleton instance is kept and keeps referring to it.
     */
    public void close(){
        this.dao.close();
    }

}
