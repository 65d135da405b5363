package com.obvivex.emmsdk.base.db.dao.iface;

import com.obvivex.emmsdk.base.model.AppStraModel;

import java.util.List;

/**
 * Contract for storing AppStraModel records. addAppStra and insert report an int, while both
 * delete overloads report only success or failure.
 */
public interface IAppStraDAO {

    void truncate();

    void close();

    int addAppStra(AppStraModel appStra);

    List<AppStraModel> findByType(int stra_type);

    /**
     * Returns one model rather than a list, so callers expect at most one record for each type and
     * number pair.
     */
    AppStraModel findOnlyByStraNo(int stra_type, int sraNo);

    List<AppStraModel> findAll();

    /**
     * 根据主键查询对象。
     *
     * @return
     */
    AppStraModel findById(int id);

    /**
     * 添加一条数据。
     *
     * @param object
     * @return
     */
    int insert(AppStraModel object);

    /**
     * 更新数据。
     *
     * @param object
     * @return
     */
    int update(AppStraModel object);

    /**
     * 删除一条记录。
     *
     * @param id
     * @return
     */
    boolean delete(int id);

    /**
     * 删除
     *
     * @param object
     * @return
     */
    boolean delete(AppStraModel object);
}
