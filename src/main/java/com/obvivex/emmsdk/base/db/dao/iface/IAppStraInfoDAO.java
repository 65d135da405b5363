/*
 * Declares storage operations for records that tie one app to one app strategy. Records can be
 * looked up or deleted by package name, app id, strategy id, strategy number or strategy type, and
 * AppStraInfoModel carries those keys.
 */
package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.AppStraInfoModel;

import java.util.List;

public interface IAppStraInfoDAO {

    void truncate();

    void close();

    boolean addAppStraInfo(AppStraInfoModel appStraInfo);

    List<AppStraInfoModel> findByPackageName(String object);

    List<AppStraInfoModel> findByStraId(int stra_id);

    List<AppStraInfoModel> findByStraNo(int stra_no);

    /**
     * The single-result lookups take a strategy type alongside the app key, unlike
     * findByPackageName(String), which returns a list.
     */
    AppStraInfoModel findByAppId(int app_id, int stra_type);

    AppStraInfoModel findByPackageName(String appPackageName, int stra_type);

    boolean deleteByStraId(int stra_id);

    boolean deleteByStraNo(int stra_no);

    boolean delete(String appPackageName, int stra_type);

    /**
     * 根据策略类型查询
     *
     * @return
     */
    List<AppStraInfoModel> findByStraType(int stra_type);

    /**
     * Returns a count for the type rather than the records themselves.
     */
    int findStraCountByStraType(int stra_type);

    List<AppStraInfoModel> findByStraTypeAndStraNo(int stra_type, int stra_no);

    /**
     * 根据主键查询对象。
     *
     * @return
     */
    AppStraInfoModel findById(int id);

    List<AppStraInfoModel> findAll();

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    boolean insert(AppStraInfoModel object);

    /**
     * 更新数据。
     *
     * @param object
     * @return
     */
    boolean update(AppStraInfoModel object);

    List<AppStraInfoModel> findByPackageNameAndStraType(String packageName, int straType);

}
