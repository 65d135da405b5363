/*
 * Declares storage operations for PushAppInfoModel records: lookup by package name or id, add,
 * update, and deletion by package name, model or id. Unlike the AppInfoModel store, it declares no
 * lookup by status.
 */
package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.PushAppInfoModel;

import java.util.List;

public interface IPushAppliInfoTipDAO {
    void truncate();

    void close();

    /**
     * 根据包名查询对象。
     *
     * @return
     */
    PushAppInfoModel findByPackageName(String object);

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    boolean addAppInfo(PushAppInfoModel object);

    /**
     * 更新数据。
     *
     * @param object
     * @return
     */
    boolean update(PushAppInfoModel object);

    /**
     * 删除一条记录。
     *
     * @param pkgName
     * @return
     */
    boolean delete(String pkgName);

    List<PushAppInfoModel> findAll();

    PushAppInfoModel findById(int id);

    boolean insert(PushAppInfoModel appInfoModel);

    boolean delete(PushAppInfoModel object);

    boolean delete(int id);
}
