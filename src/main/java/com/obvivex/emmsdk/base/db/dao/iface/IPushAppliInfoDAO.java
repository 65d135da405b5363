/*
 * Declares storage operations for AppInfoModel records, looked up by package name, status or id.
 * Both addAppInfo and insert add a record, and delete accepts a package name, a model or an id.
 */
package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.AppInfoModel;

import java.util.List;

public interface IPushAppliInfoDAO {
    void truncate();

    void close();

    /**
     * 根据包名查询对象。
     *
     * @return
     */
    AppInfoModel findByPackageName(String object);

    List<AppInfoModel> findByStatus(int status);

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    boolean addAppInfo(AppInfoModel object);

    /**
     * 更新数据。
     *
     * @param object
     * @return
     */
    boolean update(AppInfoModel object);

    /**
     * 删除一条记录。
     *
     * @param pkgName
     * @return
     */
    boolean delete(String pkgName);

    List<AppInfoModel> findAll();

    AppInfoModel findById(int id);

    boolean insert(AppInfoModel appInfoModel);

    boolean delete(AppInfoModel object);

    boolean delete(int id);
}
